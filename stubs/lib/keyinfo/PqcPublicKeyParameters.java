// Stands in for a BouncyCastle PQC public key parameter class (e.g. HQCPublicKeyParameters; the code reads its fields).
package keyinfo;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public final class PqcPublicKeyParameters extends AsymmetricKeyParameter {
    public final Object algorithm;
    public final byte[] keyData;

    public PqcPublicKeyParameters(Object algorithm, byte[] keyData) {
        super(false);
        this.algorithm = algorithm;
        this.keyData = keyData;
    }
}
