// Stands in for a BouncyCastle PQC private key parameter class (e.g. BIKEPrivateKeyParameters; the code reads its parameters as a field).
package pkcs;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public final class PrivateKeyInfo extends AsymmetricKeyParameter {
    public final AlgorithmId algorithmId;
    private final byte[] key;

    public PrivateKeyInfo(AlgorithmId algorithmId, byte[] key) {
        super(true);
        this.algorithmId = algorithmId;
        this.key = key.clone();
    }

    public byte[] getEncoded() {
        return key.clone();
    }
}
