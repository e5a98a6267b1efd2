// Stands in for kotlin-reflect's JavaResolverComponents (javaModuleResolver is private there).
package components;

public final class JavaResolverComponents {
    public final Object javaModuleResolver;

    public JavaResolverComponents(Object javaModuleResolver) {
        this.javaModuleResolver = javaModuleResolver;
    }
}
