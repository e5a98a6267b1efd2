/*
 * Rejects, by throwing CertificateException, every client and server certificate chain checked
 * through it, so a TLS handshake that relies on it always fails.
 */
package app.tls;

import io.netty.util.internal.EmptyArrays;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Rejects every certificate chain: both checks always throw, and no issuers are accepted.
 */
public final class RejectingTrustManager implements X509TrustManager {
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The exception carries no message and no cause.
        throw new CertificateException();
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException();
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Netty's shared empty array is returned, not a new array on each call.
        return EmptyArrays.EMPTY_X509_CERTIFICATES;
    }
}
