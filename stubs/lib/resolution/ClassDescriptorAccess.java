// Stands in for kotlin-reflect's DescriptorUtilsKt.getClassId, over the stand-in class descriptor.
package resolution;

import kotlin.reflect.jvm.internal.impl.name.ClassId;
import metadata.types.LazyJavaClassDescriptor;

public final class ClassDescriptorAccess {
    private ClassDescriptorAccess() {
    }

    public static ClassId findOwner(LazyJavaClassDescriptor descriptor) {
        return descriptor.classId;
    }
}
