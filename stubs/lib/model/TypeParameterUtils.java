// Stands in for kotlin-reflect's TypeParameterUtilsKt.computeConstructorTypeParameters, over the stand-in class descriptor.
package model;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import metadata.types.LazyJavaClassDescriptor;

public final class TypeParameterUtils {
    private TypeParameterUtils() {
    }

    public static List<TypeParameterDescriptor> computeConstructorTypeParameters(LazyJavaClassDescriptor descriptor) {
        return descriptor.typeParameters;
    }
}
