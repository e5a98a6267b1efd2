// Stands in for BouncyCastle's ML-KEM Poly (package-private).
package requests;

import lattice.LatticeParams;

public final class MlKemPoly {
    private static final int Q = 3329;

    public final LatticeParams params;
    public Object coeffs = new short[256];

    public MlKemPoly(LatticeParams params) {
        this.params = params;
    }

    // Barrett reduction of every coefficient.
    public void reduce() {
        short[] c = (short[]) coeffs;
        short v = (short) (((1 << 26) + Q / 2) / Q);
        for (int i = 0; i < c.length; i++) {
            short t = (short) ((v * c[i] + (1 << 25)) >> 26);
            c[i] = (short) (c[i] - (short) (t * Q));
        }
    }
}
