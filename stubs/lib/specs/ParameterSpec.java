// Stands in for org.bouncycastle.crypto.digests.SHAKEDigest as built in FrodoParameters' static initializer.
package specs;

public final class ParameterSpec {
    public ParameterSpec(int bitLength) {
    }

    public ParameterSpec(int bitLength, int kind) {
    }
}
