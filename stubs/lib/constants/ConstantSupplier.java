// Stands in for kotlin-reflect's LazyJavaPackageScope.KotlinClassLookupResult (package-private there).
package constants;

public abstract class ConstantSupplier {
    protected ConstantSupplier(int kind) {
    }
}
