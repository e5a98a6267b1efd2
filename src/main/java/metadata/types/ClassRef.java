package metadata.types;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import constants.KotlinClassLookupResult;

/**
 * Lookup result holding one ClassDescriptor; passes 0 to the superclass.
 */
public final class ClassRef extends KotlinClassLookupResult {
    public final ClassDescriptor descriptor;

    public ClassRef(ClassDescriptor descriptor) {
        super(0);
        this.descriptor = descriptor;
    }
}
