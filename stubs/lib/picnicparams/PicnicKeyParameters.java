// Stands in for BouncyCastle's PicnicPrivateKeyParameters (gone from bcprov 1.86; the code reads its key as a field).
package picnicparams;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public final class PicnicKeyParameters extends AsymmetricKeyParameter {
    public final byte[] keyData;

    public PicnicKeyParameters(byte[] keyData) {
        super(true);
        this.keyData = keyData;
    }
}
