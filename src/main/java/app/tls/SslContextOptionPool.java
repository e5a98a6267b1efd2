/*
 * Netty constant pool that creates SslContextOption instances, each with its own id and name.
 */
package app.tls;

import io.netty.util.Constant;
import io.netty.util.ConstantPool;

public final class SslContextOptionPool extends ConstantPool {
    @Override
    public final Constant newConstant(int id, String name) {
        return new SslContextOption(id, name);
    }
}
