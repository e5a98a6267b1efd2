// Stands in for BouncyCastle's ML-DSA Symmetric.ShakeSymmetric (package-private); primary is its SHAKE128 digest.
package app.proto.reader;

import digest.Shake;

public final class ProtoHolder {
    public final Object primary = new Shake(128);
}
