package app.keys;

import asn1.EncodingParams;

import encoding.PrivateKeyEncoder;

import java.io.IOException;
import java.security.Key;
import java.security.PrivateKey;
import java.util.Arrays;

import keyinfo.AlgorithmIdentifier;
import keyinfo.PrivateKeyInfo;

import keyutil.ByteArrayUtils;
import keyutil.OidNames;

/**
 * Equality and hashing use only the key bytes, so wrappers with equal keyData match even when
 * algorithm or parameters differ.
 */
public final class PrivateKeyWrapper implements PrivateKey, Key {
    public transient PrivateKeyInfo privateKeyInfo;
    public transient EncodingParams parameters;

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof PrivateKeyWrapper) {
            PrivateKeyWrapper that = (PrivateKeyWrapper) other;
            return Arrays.equals(ByteArrayUtils.copy(this.privateKeyInfo.keyData), ByteArrayUtils.copy(that.privateKeyInfo.keyData));
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        // algorithm must be an AlgorithmIdentifier, otherwise this throws ClassCastException.
        return OidNames.getName(((AlgorithmIdentifier) this.privateKeyInfo.algorithm).identifier);
    }

    @Override
    public final byte[] getEncoded() {
        try {
            // Returns null instead of throwing when encoding fails, as Key.getEncoded allows.
            return PrivateKeyEncoder.encode(this.privateKeyInfo, this.parameters).getEncoded();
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
        return ByteArrayUtils.hash(ByteArrayUtils.copy(this.privateKeyInfo.keyData));
    }
}
