// Stands in for io.netty.handler.ssl.SslContextOption (its (int, String) constructor is private).
package app.tls;

import io.netty.util.AbstractConstant;

public final class SslContextOption extends AbstractConstant<SslContextOption> {
    public SslContextOption(int id, String name) {
        super(id, name);
    }
}
