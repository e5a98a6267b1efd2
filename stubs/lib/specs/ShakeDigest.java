// Stands in for org.bouncycastle.crypto.digests.SHAKEDigest as built in FrodoParameters' static initializer.
package specs;

public final class ShakeDigest {
    public ShakeDigest(int bitLength) {
    }

    public ShakeDigest(int bitLength, int kind) {
    }
}
