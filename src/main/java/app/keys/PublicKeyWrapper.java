/*
 * Exposes post-quantum public key parameters through the standard java.security.PublicKey
 * interface. Equality and hashing compare only the raw keyData bytes, getAlgorithm reads the
 * upper-cased name of the parameter set, and getEncoded produces an X.509 SubjectPublicKeyInfo.
 * params must be set before any method other than getFormat is called.
 */
package app.keys;

import org.bouncycastle.pqc.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.util.Strings;

import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;
import java.util.Arrays;

import keyinfo.PqcParameters;
import keyinfo.PqcPublicKeyParameters;

public final class PublicKeyWrapper implements PublicKey, Key {
    public transient PqcPublicKeyParameters params;

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof PublicKeyWrapper) {
            PublicKeyWrapper that = (PublicKeyWrapper) other;
            // Equal only to another PublicKeyWrapper whose keyData holds the same bytes; null or
            // any other type gives false.
            return Arrays.equals(org.bouncycastle.util.Arrays.clone(this.params.keyData), org.bouncycastle.util.Arrays.clone(that.params.keyData));
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        // Throws ClassCastException unless parameters is a PqcParameters.
        return Strings.toUpperCase(((PqcParameters) this.params.parameters).name);
    }

    @Override
    public final byte[] getEncoded() {
        try {
            // The encoding failure is reported as null rather than thrown.
            return SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(this.params).getEncoded();
        } catch (IOException unused) {
            return null;
        }
    }

    @Override
    public final String getFormat() {
        return "X.509";
    }

    @Override
    public final int hashCode() {
        // Uses the same bytes as equals, so the equals and hashCode contract holds.
        return org.bouncycastle.util.Arrays.hashCode(org.bouncycastle.util.Arrays.clone(this.params.keyData));
    }
}
