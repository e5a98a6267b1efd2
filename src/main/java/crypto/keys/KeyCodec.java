/*
 * Turns parsed ASN.1 key structures (PKCS#8 private key info, X.509 subject public key info) into
 * JCA key objects, reporting decoding failures as IOException.
 */
package crypto.keys;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public interface KeyCodec {
    PrivateKey decodePrivateKey(PrivateKeyInfo privateKeyInfo) throws IOException;

    PublicKey decodePublicKey(SubjectPublicKeyInfo publicKeyInfo) throws IOException;
}
