// Stands in for a BouncyCastle PQC key parameter base class (e.g. FrodoKeyParameters(boolean isPrivate, FrodoParameters)).
package keyparams;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public class KeyParameters extends AsymmetricKeyParameter {
    public final Object parameters;

    public KeyParameters(boolean isPrivate, Object parameters) {
        super(isPrivate);
        this.parameters = parameters;
    }
}
