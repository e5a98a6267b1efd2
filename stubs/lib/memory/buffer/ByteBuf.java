// Stands in for io.netty.buffer.ByteBuf: only the members memory.buffer.DirectBuffer overrides (two setBytes with their arguments in another order).
package memory.buffer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public abstract class ByteBuf {
    public abstract boolean isDirect();

    public abstract long memoryAddress();

    public abstract byte getByte(int index);

    public abstract short getShort(int index);

    public abstract int getUnsignedMedium(int index);

    public abstract int getInt(int index);

    public abstract long getLong(int index);

    public abstract ByteBuf setByte(int index, int value);

    public abstract ByteBuf setShort(int index, int value);

    public abstract ByteBuf setMedium(int index, int value);

    public abstract ByteBuf setInt(int index, int value);

    public abstract ByteBuf setLong(int index, long value);

    public abstract ByteBuf setZero(int index, int length);

    public abstract ByteBuf getBytes(int index, ByteBuf dst, int dstIndex, int length);

    public abstract ByteBuf setBytes(int index, ByteBuf src, int srcIndex, int length);

    /**
     * Netty's order is (index, src, srcIndex, length).
     */
    public abstract ByteBuf setBytes(int index, int srcIndex, byte[] src, int length);

    public abstract ByteBuf setBytes(int index, ByteBuffer src);

    /**
     * Netty's order is (index, in, length), returning -1 at stream end.
     */
    public abstract int setBytes(InputStream in, int index, int length) throws IOException;

    public abstract ByteBuf copy(int index, int length);
}
