/*
 * Turns a plain X509TrustManager into an X509ExtendedTrustManager by letting the SunJSSE provider
 * wrap it. A TLS SSLContext is initialised with the manager alone. Two field offsets supplied by
 * the caller are then used to read the context's internal SPI object, and from it the wrapping
 * trust manager. If either read yields nothing usable, the original manager is returned unchanged.
 */
package app.tls;

import io.netty.util.internal.PlatformDependent;
import io.netty.util.internal.logging.InternalLogger;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

public final class TrustManagerUnwrapper implements TrustManagerDecorator {
    public final long contextFieldOffset;
    public final long delegateFieldOffset;

    public TrustManagerUnwrapper(long contextFieldOffset, long delegateFieldOffset) {
        this.contextFieldOffset = contextFieldOffset;
        this.delegateFieldOffset = delegateFieldOffset;
    }

    @Override
    public final X509TrustManager decorate(X509TrustManager manager) {
        // A manager that is already extended needs no wrapping.
        if (manager instanceof X509ExtendedTrustManager) {
            return manager;
        }
        try {
            InternalLogger internalLogger = OpenSslX509TrustManagerWrapper.LOGGER;
            SSLContext sslContext = SSLContext.getInstance("TLS", "SunJSSE");
            sslContext.init(null, new TrustManager[]{manager}, null);
            // Reads the wrapped trust manager out of the context's internals by field offset.
            Object contextSpi = PlatformDependent.getObject(sslContext, this.contextFieldOffset);
            // The delegate is returned only if it is extended; otherwise the input comes back as
            // it was.
            if (contextSpi != null) {
                Object delegate = PlatformDependent.getObject(contextSpi, this.delegateFieldOffset);
                if (delegate instanceof X509ExtendedTrustManager) {
                    return (X509TrustManager) delegate;
                }
            }
            return manager;
        } catch (NoSuchAlgorithmException | NoSuchProviderException | KeyManagementException e) {
            // throwException rethrows the checked exception without declaring it, so the return
            // below is never reached.
            PlatformDependent.throwException(e);
            return manager;
        }
    }
}
