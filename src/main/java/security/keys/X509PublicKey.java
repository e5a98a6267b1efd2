/*
 * Adapts post-quantum public key parameters to the JCA PublicKey interface, reporting the
 * parameter-set name in upper case as the algorithm and X.509 as the format.
 */
package security.keys;

import org.bouncycastle.pqc.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.util.Strings;

import pkcs.PqcPublicKeyParameters;

import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;
import java.util.Arrays;

/**
 * Equality and hashing look only at params.keyData, not the parameter set.
 */
public final class X509PublicKey implements PublicKey, Key {
    /**
     * Transient, so default Java serialization skips it.
     */
    public transient PqcPublicKeyParameters params;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof X509PublicKey) {
            X509PublicKey other = (X509PublicKey) obj;
            // Compares copies of the raw key bytes by content.
            return Arrays.equals(org.bouncycastle.util.Arrays.clone(this.params.keyData), org.bouncycastle.util.Arrays.clone(other.params.keyData));
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        return Strings.toUpperCase(this.params.parameters.name);
    }

    @Override
    public final byte[] getEncoded() {
        try {
            // Encodes the key as a SubjectPublicKeyInfo structure; an IOException makes this
            // return null instead of throwing.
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
        return org.bouncycastle.util.Arrays.hashCode(org.bouncycastle.util.Arrays.clone(this.params.keyData));
    }
}
