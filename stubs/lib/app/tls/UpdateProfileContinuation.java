// Stands in for io.netty.handler.ssl.OpenSslX509TrustManagerWrapper (package-private; only its LOGGER is read).
package app.tls;

import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

public final class UpdateProfileContinuation {
    public static final InternalLogger logger = InternalLoggerFactory.getInstance(UpdateProfileContinuation.class);

    private UpdateProfileContinuation() {
    }
}
