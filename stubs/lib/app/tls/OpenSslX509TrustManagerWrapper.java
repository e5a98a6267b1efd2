// Stands in for io.netty.handler.ssl.OpenSslX509TrustManagerWrapper (package-private; only its LOGGER is read).
package app.tls;

import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

public final class OpenSslX509TrustManagerWrapper {
    public static final InternalLogger LOGGER = InternalLoggerFactory.getInstance(OpenSslX509TrustManagerWrapper.class);

    private OpenSslX509TrustManagerWrapper() {
    }
}
