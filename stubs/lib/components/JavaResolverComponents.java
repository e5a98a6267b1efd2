// Stands in for kotlin-reflect's JavaResolverComponents (cache = its private javaModuleResolver).
package components;

public final class JavaResolverComponents {
    public final Object cache;

    public JavaResolverComponents(Object cache) {
        this.cache = cache;
    }
}
