/*
 * Base for SSL contexts that build Netty handlers with session resumption support. Subclasses
 * supply the session context and create SSLEngines. newHandler wraps a fresh engine in a
 * ResumableSslHandler, passing ImmediateExecutor so work given to that executor runs on the
 * calling thread, and shares this context's ResumptionController. One X.509 CertificateFactory is
 * created at class load and shared by all instances.
 */
package app.tls;

import io.netty.buffer.ByteBufAllocator;

import io.netty.util.DefaultAttributeMap;
import io.netty.util.concurrent.ImmediateExecutor;

import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSessionContext;

public abstract class SslContextBase {
    public static final CertificateFactory X509_FACTORY;
    public final ResumptionController resumptionController;

    static {
        try {
            X509_FACTORY = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            // Throwing from the static initializer makes class loading fail if the platform has no
            // X.509 factory.
            throw new IllegalStateException("unable to instance X.509 CertificateFactory", e);
        }
    }

    public SslContextBase(ResumptionController resumptionController) {
        new DefaultAttributeMap();
        this.resumptionController = resumptionController;
    }

    public abstract SSLSessionContext sessionContext();

    public abstract SSLEngine newEngine(ByteBufAllocator alloc, String peerHost, int peerPort);

    public ResumableSslHandler newHandler(ByteBufAllocator alloc, String peerHost, int peerPort) {
        return new ResumableSslHandler(newEngine(alloc, peerHost, peerPort), ImmediateExecutor.INSTANCE, this.resumptionController);
    }
}
