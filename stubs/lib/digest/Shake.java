// Stands in for org.bouncycastle.crypto.digests.SHAKEDigest as BouncyCastle's ML-DSA code uses it (init and fixedOutputLength are not public); wraps the real digest.
package digest;

import org.bouncycastle.crypto.digests.SHAKEDigest;

public final class Shake {
    public int bitLength;
    private SHAKEDigest digest;

    public Shake(int bitLength) {
        init(bitLength);
    }

    public void init(int bitLength) {
        this.bitLength = bitLength;
        this.digest = new SHAKEDigest(bitLength);
    }

    public void update(byte[] in, int off, int len) {
        digest.update(in, off, len);
    }

    public void squeeze(int off, byte[] out, int len) {
        digest.doOutput(out, off, len);
    }
}
