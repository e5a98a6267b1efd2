// Stands in for a BouncyCastle PQC public key parameter class (e.g. HQCPublicKeyParameters; the code reads its fields).
package keyinfo;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public final class PqcPublicKeyParameters extends AsymmetricKeyParameter {
    public final Object parameters;
    public final byte[] keyData;

    public PqcPublicKeyParameters(Object parameters, byte[] keyData) {
        super(false);
        this.parameters = parameters;
        this.keyData = keyData;
    }
}
