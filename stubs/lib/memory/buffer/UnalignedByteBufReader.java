// Stands in for io.netty.buffer.UnsafeDirectSwappedByteBuf (package-private in Netty).
package memory.buffer;

public final class UnalignedByteBufReader extends ByteBufReader {
    public UnalignedByteBufReader(AbstractByteBuf buf, int kind) {
        super(buf);
    }
}
