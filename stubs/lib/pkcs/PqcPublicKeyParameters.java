// Stands in for a BouncyCastle PQC public key parameter class (e.g. BIKEPublicKeyParameters; the code reads its fields).
package pkcs;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public final class PqcPublicKeyParameters extends AsymmetricKeyParameter {
    public final PqcParameters parameters;
    public final byte[] keyData;

    public PqcPublicKeyParameters(PqcParameters parameters, byte[] keyData) {
        super(false);
        this.parameters = parameters;
        this.keyData = keyData;
    }
}
