// Stands in for BouncyCastle's ML-DSA Reduce.montgomeryReduce (package-private).
package lattice;

public final class Reduction {
    private static final int Q = 8380417;
    private static final int QINV = 58728449;

    private Reduction() {
    }

    public static int montgomeryReduce(long a) {
        int t = (int) (a * QINV);
        return (int) ((a - (long) t * Q) >> 32);
    }
}
