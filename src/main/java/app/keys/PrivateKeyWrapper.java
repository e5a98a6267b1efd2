/*
 * Exposes post-quantum private key parameters through the standard java.security.PrivateKey
 * interface. equals and hashCode both depend only on the contents of params.keyData, so they stay
 * consistent with each other. getAlgorithm reads the upper-cased name from the parameter set.
 * getEncoded builds a PKCS#8 PrivateKeyInfo from params plus the attribute set. params must be set
 * before any method other than getFormat is called.
 */
package app.keys;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.pqc.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.util.Strings;

import java.io.IOException;
import java.security.Key;
import java.security.PrivateKey;
import java.util.Arrays;

import keyinfo.PqcParameters;
import keyinfo.PqcPrivateKeyParameters;

public final class PrivateKeyWrapper implements PrivateKey, Key {
    public transient PqcPrivateKeyParameters params;
    public transient ASN1Set attributes;

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof PrivateKeyWrapper) {
            PrivateKeyWrapper that = (PrivateKeyWrapper) other;
            // Two wrappers are equal when their keyData arrays hold the same bytes in the same
            // order; any other class, or null, fails the instanceof test and gives false.
            return Arrays.equals(org.bouncycastle.util.Arrays.clone(this.params.keyData), org.bouncycastle.util.Arrays.clone(that.params.keyData));
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        // parameters must be a PqcParameters, otherwise this throws ClassCastException.
        return Strings.toUpperCase(((PqcParameters) this.params.parameters).name);
    }

    @Override
    public final byte[] getEncoded() {
        try {
            // An IOException during encoding is swallowed and reported as null, so callers must
            // check the result.
            return PrivateKeyInfoFactory.createPrivateKeyInfo(this.params, this.attributes).getEncoded();
        } catch (IOException unused) {
            return null;
        }
    }

    @Override
    public final String getFormat() {
        return "PKCS#8";
    }

    @Override
    public final int hashCode() {
        // Hashes the key bytes only, matching equals, so equal wrappers always share a hash code.
        return org.bouncycastle.util.Arrays.hashCode(org.bouncycastle.util.Arrays.clone(this.params.keyData));
    }
}
