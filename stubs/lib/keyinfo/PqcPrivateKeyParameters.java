// Stands in for a BouncyCastle PQC private key parameter class (e.g. HQCPrivateKeyParameters; the code reads its fields).
package keyinfo;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public final class PqcPrivateKeyParameters extends AsymmetricKeyParameter {
    public final Object parameters;
    public final byte[] keyData;

    public PqcPrivateKeyParameters(Object parameters, byte[] keyData) {
        super(true);
        this.parameters = parameters;
        this.keyData = keyData;
    }
}
