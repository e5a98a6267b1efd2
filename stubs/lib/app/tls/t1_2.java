// Stands in for io.netty.handler.ssl.SslHandler's package-private (SSLEngine, boolean, Executor, ResumptionController) constructor.
package app.tls;

import io.netty.handler.ssl.SslHandler;

import java.util.concurrent.Executor;

import javax.net.ssl.SSLEngine;

public final class t1_2 extends SslHandler {
    public final x0_2 resumptionController;

    public t1_2(SSLEngine engine, Executor delegatedTaskExecutor, x0_2 resumptionController) {
        super(engine, false, delegatedTaskExecutor);
        this.resumptionController = resumptionController;
    }
}
