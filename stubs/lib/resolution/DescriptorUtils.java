// Stands in for kotlin-reflect's DescriptorUtilsKt.getClassId, over the stand-in class descriptor.
package resolution;

import kotlin.reflect.jvm.internal.impl.name.ClassId;
import metadata.types.LazyJavaClassDescriptor;

public final class DescriptorUtils {
    private DescriptorUtils() {
    }

    public static ClassId getClassId(LazyJavaClassDescriptor descriptor) {
        return descriptor.classId;
    }
}
