// Stands in for BouncyCastle's ML-DSA PolyVecL (kind 1) and PolyVecK (package-private).
package lattice;

import poly.Polynomial;

public final class PolynomialVector {
    public final Polynomial[] polys;

    public PolynomialVector(LatticeParams params, int kind) {
        polys = new Polynomial[kind == 1 ? params.columns : params.size];
        for (int i = 0; i < polys.length; i++) {
            polys[i] = new Polynomial(params);
        }
    }
}
