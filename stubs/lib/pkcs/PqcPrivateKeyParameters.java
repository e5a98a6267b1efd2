// Stands in for a BouncyCastle PQC private key parameter class (e.g. BIKEPrivateKeyParameters; the code reads its parameters as a field).
package pkcs;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public final class PqcPrivateKeyParameters extends AsymmetricKeyParameter {
    public final PqcParameters parameters;
    private final byte[] key;

    public PqcPrivateKeyParameters(PqcParameters parameters, byte[] key) {
        super(true);
        this.parameters = parameters;
        this.key = key.clone();
    }

    public byte[] getEncoded() {
        return key.clone();
    }
}
