// Stands in for a BouncyCastle PQC private key parameter class (e.g. BIKEPrivateKeyParameters; the code reads its parameters as a field).
package pkcs;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public final class PqcPrivateKeyParameters extends AsymmetricKeyParameter {
    public final PqcParameters algorithmId;
    private final byte[] key;

    public PqcPrivateKeyParameters(PqcParameters algorithmId, byte[] key) {
        super(true);
        this.algorithmId = algorithmId;
        this.key = key.clone();
    }

    public byte[] getEncoded() {
        return key.clone();
    }
}
