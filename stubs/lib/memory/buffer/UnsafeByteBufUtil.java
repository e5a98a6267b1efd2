// Stands in for io.netty.buffer.UnsafeByteBufUtil (package-private in Netty), with the argument orders memory.buffer.DirectBuffer uses.
package memory.buffer;

import io.netty.util.internal.ObjectUtil;
import io.netty.util.internal.PlatformDependent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public final class UnsafeByteBufUtil {
    public static final boolean UNALIGNED = PlatformDependent.isUnaligned();

    private UnsafeByteBufUtil() {
    }

    private static int b(long address) {
        return PlatformDependent.getByte(address) & 0xff;
    }

    private static void put(long address, long value) {
        PlatformDependent.putByte(address, (byte) value);
    }

    public static short getShort(long address) {
        return (short) (b(address) << 8 | b(address + 1));
    }

    public static short getShortLE(long address) {
        return (short) (b(address) | b(address + 1) << 8);
    }

    public static int getUnsignedMedium(long address) {
        return b(address) << 16 | b(address + 1) << 8 | b(address + 2);
    }

    public static int getUnsignedMediumLE(long address) {
        return b(address) | b(address + 1) << 8 | b(address + 2) << 16;
    }

    public static int getInt(long address) {
        return b(address) << 24 | b(address + 1) << 16 | b(address + 2) << 8 | b(address + 3);
    }

    public static int getIntLE(long address) {
        return b(address) | b(address + 1) << 8 | b(address + 2) << 16 | b(address + 3) << 24;
    }

    public static long getLong(long address) {
        return (getInt(address) & 0xffffffffL) << 32 | (getInt(address + 4) & 0xffffffffL);
    }

    public static long getLongLE(long address) {
        return (getIntLE(address) & 0xffffffffL) | (getIntLE(address + 4) & 0xffffffffL) << 32;
    }

    public static void setShort(int value, long address) {
        put(address, value >>> 8);
        put(address + 1, value);
    }

    public static void setShortLE(int value, long address) {
        put(address, value);
        put(address + 1, value >>> 8);
    }

    public static void setMedium(int value, long address) {
        put(address, value >>> 16);
        put(address + 1, value >>> 8);
        put(address + 2, value);
    }

    public static void setMediumLE(int value, long address) {
        put(address, value);
        put(address + 1, value >>> 8);
        put(address + 2, value >>> 16);
    }

    public static void setInt(int value, long address) {
        put(address, value >>> 24);
        put(address + 1, value >>> 16);
        put(address + 2, value >>> 8);
        put(address + 3, value);
    }

    public static void setIntLE(int value, long address) {
        put(address, value);
        put(address + 1, value >>> 8);
        put(address + 2, value >>> 16);
        put(address + 3, value >>> 24);
    }

    public static void setLong(long address, long value) {
        setInt((int) (value >>> 32), address);
        setInt((int) value, address + 4);
    }

    public static void setZero(int length, long address) {
        PlatformDependent.setMemory(address, length, (byte) 0);
    }

    public static ByteBuf copy(UnpooledDirectByteBuf buf, long address, int index, int length) {
        buf.checkIndex(index, length);
        // Netty allocates the copy through buf's allocator and sets its reader index to 0 and
        // writer index to length; this stub constructs a DirectBuffer directly.
        DirectBuffer copy = new DirectBuffer(buf.alloc, length, buf.maxCapacity);
        PlatformDependent.copyMemory(address, copy.memoryAddress(), length);
        return copy;
    }

    public static void readToByteBuf(UnpooledDirectByteBuf buf, long address, int index, ByteBuf dst, int dstIndex, int length) {
        buf.checkIndex(index, length);
        // Netty then throws IndexOutOfBoundsException when dstIndex and length fall outside dst's
        // capacity; this stub skips that check.
        ObjectUtil.checkNotNull(dst, "dst");
        for (int i = 0; i < length; i++) {
            dst.setByte(dstIndex + i, PlatformDependent.getByte(address + i));
        }
    }

    public static void writeFromByteBuf(UnpooledDirectByteBuf buf, long address, int index, ByteBuf src, int srcIndex, int length) {
        buf.checkIndex(index, length);
        // Netty then checks srcIndex and length against src's capacity; this stub does not.
        ObjectUtil.checkNotNull(src, "src");
        for (int i = 0; i < length; i++) {
            PlatformDependent.putByte(address + i, src.getByte(srcIndex + i));
        }
    }

    public static void writeFromArray(UnpooledDirectByteBuf buf, long address, int index, byte[] src, int srcIndex, int length) {
        buf.checkIndex(index, length);
        // Netty also checks src for null and srcIndex and length against src.length; this stub
        // does not.
        PlatformDependent.copyMemory(src, srcIndex, address, length);
    }

    public static void writeFromNioBuffer(UnpooledDirectByteBuf buf, long address, int index, ByteBuffer src) {
        int length = src.remaining();
        buf.checkIndex(index, length);
        for (int i = 0; i < length; i++) {
            PlatformDependent.putByte(address + i, src.get());
        }
    }

    public static int writeFromStream(UnpooledDirectByteBuf buf, long address, int index, InputStream in, int length) throws IOException {
        buf.checkIndex(index, length);
        byte[] tmp = new byte[length];
        int read = in.read(tmp);
        if (read > 0) {
            PlatformDependent.copyMemory(tmp, 0, address, read);
        }
        return read;
    }

    public static void readToArray(UnpooledDirectByteBuf buf, long address, int index, byte[] dst, int dstIndex, int length) {
        buf.checkIndex(index, length);
        // Netty also checks dst for null and dstIndex and length against dst.length; this stub
        // does not.
        PlatformDependent.copyMemory(address, dst, dstIndex, length);
    }

    public static void readToNioBuffer(UnpooledDirectByteBuf buf, long address, int index, ByteBuffer dst) {
        int length = dst.remaining();
        buf.checkIndex(index, length);
        for (int i = 0; i < length; i++) {
            dst.put(PlatformDependent.getByte(address + i));
        }
    }

    public static void readToStream(UnpooledDirectByteBuf buf, long address, int index, OutputStream out, int length) throws IOException {
        buf.checkIndex(index, length);
        byte[] tmp = new byte[length];
        PlatformDependent.copyMemory(address, tmp, 0, length);
        out.write(tmp);
    }
}
