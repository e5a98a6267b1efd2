// Stands in for BouncyCastle's MLDSAEngine / MLKEMEngine parameters (package-private): size is K (ML-DSA) or polyVecBytes (ML-KEM), columns is L, rank is the ML-KEM K.
package lattice;

public final class LatticeParams {
    public final int size;
    public final int columns;
    public final int rank;

    public LatticeParams(int size, int columns, int rank) {
        this.size = size;
        this.columns = columns;
        this.rank = rank;
    }
}
