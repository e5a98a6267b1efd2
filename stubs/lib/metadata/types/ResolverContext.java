// Stands in for kotlin-reflect's LazyJavaResolverContext (components and typeParameterResolver are getters there).
package metadata.types;

import components.ClassLookup;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.TypeParameterResolver;

public final class ResolverContext {
    public final ClassLookup components;
    public final TypeParameterResolver typeParameterResolver;

    public ResolverContext(ClassLookup components, TypeParameterResolver typeParameterResolver) {
        this.components = components;
        this.typeParameterResolver = typeParameterResolver;
    }
}
