// Stands in for io.netty.buffer.UnsafeDirectSwappedByteBuf (package-private in Netty).
package memory.buffer;

public final class UnsafeDirectSwappedByteBuf extends SwappedByteBuf {
    public UnsafeDirectSwappedByteBuf(UnpooledDirectByteBuf buf, int kind) {
        super(buf);
    }
}
