/*
 * Exposes Picnic private key parameters through the java.security PrivateKey interface. getEncoded
 * builds a PKCS#8 structure from params and attributes using Bouncy Castle's
 * PrivateKeyInfoFactory. equals and hashCode look only at the key bytes in params. No constructor
 * sets either field, so params must be assigned before equals with another object, hashCode or
 * getEncoded runs.
 */
package app.crypto.picnic;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.pqc.crypto.util.PrivateKeyInfoFactory;

import java.io.IOException;
import java.security.Key;
import java.security.PrivateKey;
import java.util.Arrays;

import picnicparams.PicnicPrivateKeyParameters;

public final class PicnicPrivateKey implements PrivateKey, Key {
    /**
     * transient, so default Java serialization leaves both fields out and a deserialized instance
     * has them null.
     */
    public transient PicnicPrivateKeyParameters params;
    /**
     * Encoded alongside params but ignored by equals and hashCode.
     */
    public transient ASN1Set attributes;

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof PicnicPrivateKey) {
            PicnicPrivateKey that = (PicnicPrivateKey) other;
            // Only the key bytes are compared, and attributes take no part, so keys that differ only
            // there are equal.
            return Arrays.equals(org.bouncycastle.util.Arrays.clone(this.params.keyData), org.bouncycastle.util.Arrays.clone(that.params.keyData));
        } else {
            return false;
        }
    }

    @Override
    public String getAlgorithm() {
        return "Picnic";
    }

    @Override
    public byte[] getEncoded() {
        try {
            // params and attributes are read at call time, so later changes to either field change
            // the encoding.
            return PrivateKeyInfoFactory.createPrivateKeyInfo(this.params, this.attributes).getEncoded();
        } catch (IOException e) {
            // An encoding failure returns null instead of throwing, so callers must check for
            // null.
            return null;
        }
    }

    @Override
    public String getFormat() {
        return "PKCS#8";
    }

    @Override
    public int hashCode() {
        // Hashes the same bytes that equals compares, so equal keys give equal hashes.
        return org.bouncycastle.util.Arrays.hashCode(org.bouncycastle.util.Arrays.clone(this.params.keyData));
    }
}
