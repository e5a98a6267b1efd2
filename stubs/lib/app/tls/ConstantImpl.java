// Stands in for io.netty.handler.ssl.SslContextOption (its (int, String) constructor is private).
package app.tls;

import io.netty.util.AbstractConstant;

public final class ConstantImpl extends AbstractConstant<ConstantImpl> {
    public ConstantImpl(int id, String name) {
        super(id, name);
    }
}
