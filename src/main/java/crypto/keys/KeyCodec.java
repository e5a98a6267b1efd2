package crypto.keys;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

import privatekey.PrivateKeyInfo;
import publickey.PublicKeyInfo;

/**
 * Turns encoded key info into JCA keys; decoding failures surface as IOException.
 */
public interface KeyCodec {
    PrivateKey decodePrivateKey(PrivateKeyInfo privateKeyInfo) throws IOException;

    PublicKey decodePublicKey(PublicKeyInfo publicKeyInfo) throws IOException;
}
