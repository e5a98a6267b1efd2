package security.keys;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.pqc.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.util.Strings;

import pkcs.PqcPrivateKeyParameters;

import java.io.IOException;
import java.security.Key;
import java.security.PrivateKey;
import java.util.Arrays;

/**
 * Equality and hashing both use the bytes of params.getEncoded() and ignore attributes, so two keys
 * differing only in attributes are equal and hash alike.
 */
public final class Pkcs8PrivateKey implements PrivateKey, Key {
    public transient ASN1Set attributes;
    public transient PqcPrivateKeyParameters params;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Pkcs8PrivateKey) {
            Pkcs8PrivateKey other = (Pkcs8PrivateKey) obj;
            // Compares full encodings, so keys with the same key material but a different
            // algorithm identifier are not equal.
            return Arrays.equals(this.params.getEncoded(), other.params.getEncoded());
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
            // Encodes with attributes; any IOException makes this return null instead of throwing.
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
        // Hashes the same bytes equals compares, so equal keys always hash alike.
        return org.bouncycastle.util.Arrays.hashCode(this.params.getEncoded());
    }
}
