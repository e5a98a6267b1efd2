// Stands in for io.netty.handler.ssl.SslHandler's package-private (SSLEngine, boolean, Executor, ResumptionController) constructor.
package app.tls;

import io.netty.handler.ssl.SslHandler;

import java.util.concurrent.Executor;

import javax.net.ssl.SSLEngine;

public final class ResumableSslHandler extends SslHandler {
    public final ResumptionController resumptionController;

    public ResumableSslHandler(SSLEngine engine, Executor delegatedTaskExecutor, ResumptionController resumptionController) {
        super(engine, false, delegatedTaskExecutor);
        // Only stored here; Netty's SslHandler itself uses the controller.
        this.resumptionController = resumptionController;
    }
}
