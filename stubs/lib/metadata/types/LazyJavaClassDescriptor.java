// Stands in for kotlin-reflect's LazyJavaClassDescriptor, whose outerContext, jClass and c are private.
package metadata.types;

import java.util.List;

import descriptors.JavaClass;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.name.ClassId;

/**
 * Holds only the values it is given; unlike kotlin-reflect's descriptor, it resolves nothing
 * lazily from the Java class.
 */
public class LazyJavaClassDescriptor {
    public final LazyJavaResolverContext outerContext;
    public final JavaClass declaration;
    public final LazyJavaResolverContext typeContext;
    // Null for a local class.
    public final ClassId classId;
    public final List<TypeParameterDescriptor> typeParameters;

    public LazyJavaClassDescriptor(LazyJavaResolverContext outerContext, JavaClass declaration, LazyJavaResolverContext typeContext, ClassId classId, List<TypeParameterDescriptor> typeParameters) {
        this.outerContext = outerContext;
        this.declaration = declaration;
        this.typeContext = typeContext;
        this.classId = classId;
        this.typeParameters = typeParameters;
    }
}
