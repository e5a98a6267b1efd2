// Stands in for the R8-outlined hash step of kotlin-reflect's LazyJavaScope.MethodSignatureData.hashCode.
package hashing;

public final class HashUtil {
    private HashUtil() {
    }

    public static int combineBoolean(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }
}
