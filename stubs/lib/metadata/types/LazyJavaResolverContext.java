// Stands in for kotlin-reflect's LazyJavaResolverContext (components and typeParameterResolver are getters there).
package metadata.types;

import components.JavaResolverComponents;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.TypeParameterResolver;

/**
 * Lacks the typeResolver property that kotlin-reflect's class has.
 */
public final class LazyJavaResolverContext {
    public final JavaResolverComponents components;
    public final TypeParameterResolver typeParameterResolver;

    public LazyJavaResolverContext(JavaResolverComponents components, TypeParameterResolver typeParameterResolver) {
        this.components = components;
        this.typeParameterResolver = typeParameterResolver;
    }
}
