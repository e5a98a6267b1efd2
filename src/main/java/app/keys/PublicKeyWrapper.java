package app.keys;

import encoding.ConstantSupplier;

import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;
import java.util.Arrays;

import keyinfo.AlgorithmIdentifier;
import keyinfo.PublicKeyInfo;

import keyutil.ByteArrayUtils;
import keyutil.OidNames;

/**
 * Equality and hashing use only keyData, so equals and hashCode stay consistent; the algorithm is
 * not compared.
 */
public final class PublicKeyWrapper implements PublicKey, Key {
    public transient PublicKeyInfo publicKeyInfo;

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof PublicKeyWrapper) {
            PublicKeyWrapper that = (PublicKeyWrapper) other;
            return Arrays.equals(ByteArrayUtils.copy(this.publicKeyInfo.keyData), ByteArrayUtils.copy(that.publicKeyInfo.keyData));
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        // Throws ClassCastException unless algorithm is an AlgorithmIdentifier.
        return OidNames.getName(((AlgorithmIdentifier) this.publicKeyInfo.algorithm).identifier);
    }

    @Override
    public final byte[] getEncoded() {
        try {
            // An IOException yields null rather than an exception.
            return ConstantSupplier.encode(this.publicKeyInfo).getEncoded();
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
        return ByteArrayUtils.hash(ByteArrayUtils.copy(this.publicKeyInfo.keyData));
    }
}
