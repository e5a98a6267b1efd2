// Stands in for BouncyCastle's PicnicPrivateKeyParameters (gone from bcprov 1.86; the code reads its key as a field).
package picnicparams;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public final class PicnicPrivateKeyParameters extends AsymmetricKeyParameter {
    public final byte[] keyData;

    public PicnicPrivateKeyParameters(byte[] keyData) {
        super(true);
        this.keyData = keyData;
    }
}
