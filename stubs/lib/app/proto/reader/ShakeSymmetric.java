// Stands in for BouncyCastle's ML-DSA Symmetric.ShakeSymmetric (package-private); digest128 is its SHAKE128 digest.
package app.proto.reader;

import digest.Shake;

public final class ShakeSymmetric {
    public final Object digest128 = new Shake(128);
}
