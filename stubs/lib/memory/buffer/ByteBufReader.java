// Stands in for io.netty.buffer.SwappedByteBuf (the byte-order swapping view of a buffer).
package memory.buffer;

public class ByteBufReader {
    public final ByteBuf buf;

    public ByteBufReader(ByteBuf buf) {
        this.buf = buf;
    }
}
