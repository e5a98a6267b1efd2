// Stands in for BouncyCastle's ML-KEM Ntt.nttZetas and Reduce.montgomeryReduce (package-private).
package transform;

public final class MlKemNtt {
    private static final int Q = 3329;
    private static final int QINV = 62209;

    // 2^16 * 17^bitrev7(i) mod q.
    public static final short[] zetas = new short[128];

    static {
        for (int i = 0; i < 128; i++) {
            int exponent = Integer.reverse(i) >>> 25;
            long value = 1L << 16;
            for (int e = 0; e < exponent; e++) {
                value = value * 17 % Q;
            }
            zetas[i] = (short) (value % Q);
        }
    }

    private MlKemNtt() {
    }

    public static short montgomeryReduce(int a) {
        short u = (short) (a * QINV);
        return (short) ((a - u * Q) >> 16);
    }
}
