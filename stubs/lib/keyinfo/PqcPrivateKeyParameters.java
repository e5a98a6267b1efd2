// Stands in for a BouncyCastle PQC private key parameter class (e.g. HQCPrivateKeyParameters; the code reads its fields).
package keyinfo;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public final class PqcPrivateKeyParameters extends AsymmetricKeyParameter {
    public final Object algorithm;
    public final byte[] keyData;

    public PqcPrivateKeyParameters(Object algorithm, byte[] keyData) {
        super(true);
        this.algorithm = algorithm;
        this.keyData = keyData;
    }
}
