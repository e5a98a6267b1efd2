// Stands in for kotlin-reflect's JavaResolverComponents (cache = its private javaModuleResolver).
package components;

public final class ClassLookup {
    public final Object cache;

    public ClassLookup(Object cache) {
        this.cache = cache;
    }
}
