// Stands in for kotlin-reflect's LazyJavaPackageScope.KotlinClassLookupResult (package-private there).
package constants;

public abstract class KotlinClassLookupResult {
    protected KotlinClassLookupResult(int kind) {
    }
}
