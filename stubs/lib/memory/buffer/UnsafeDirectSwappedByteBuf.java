// Stands in for io.netty.buffer.UnsafeDirectSwappedByteBuf (package-private in Netty).
package memory.buffer;

public final class UnsafeDirectSwappedByteBuf extends SwappedByteBuf {
    public UnsafeDirectSwappedByteBuf(AbstractByteBuf buf, int kind) {
        super(buf);
    }
}
