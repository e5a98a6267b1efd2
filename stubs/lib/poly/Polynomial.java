// Stands in for BouncyCastle's ML-DSA Poly (package-private).
package poly;

import app.proto.reader.ShakeSymmetric;
import lattice.LatticeParams;

public final class Polynomial {
    private static final int Q = 8380417;

    /**
     * Always a new ShakeSymmetric; BouncyCastle's Poly takes its symmetric from its engine.
     */
    public final Object symmetric = new ShakeSymmetric();
    public Object coeffs = new int[256];
    public final Object params;

    public Polynomial(LatticeParams params) {
        this.params = params;
    }

    public static int rejectUniform(Polynomial poly, int off, int len, byte[] buf, int buflen) {
        int[] coeffs = (int[]) poly.coeffs;
        int ctr = 0;
        int pos = 0;
        while (ctr < len && pos + 3 <= buflen) {
            int t = (buf[pos] & 0xff) | (buf[pos + 1] & 0xff) << 8 | (buf[pos + 2] & 0xff) << 16;
            pos += 3;
            t &= 0x7fffff;
            if (t < Q) {
                coeffs[off + ctr++] = t;
            }
        }
        return ctr;
    }
}
