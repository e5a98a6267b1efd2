// Stands in for io.netty.buffer.SwappedByteBuf (the byte-order swapping view of a buffer).
package memory.buffer;

public class SwappedByteBuf {
    public final ByteBuf buf;

    public SwappedByteBuf(ByteBuf buf) {
        this.buf = buf;
    }
}
