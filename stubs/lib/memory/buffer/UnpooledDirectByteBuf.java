// Stands in for io.netty.buffer.UnpooledDirectByteBuf (with AbstractByteBuf): its setByteBuffer (here setDirectBuffer and setNioBuffer), _get*/_set* and getBytes(..., internal) members are package-private.
package memory.buffer;

import io.netty.buffer.ByteBufAllocator;
import io.netty.util.internal.CleanableDirectBuffer;
import io.netty.util.internal.ObjectUtil;
import io.netty.util.internal.PlatformDependent;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public abstract class UnpooledDirectByteBuf extends ByteBuf {
    public final ByteBufAllocator alloc;
    public final int maxCapacity;
    public CleanableDirectBuffer cleanable;
    public ByteBuffer buffer;
    public int capacity;

    protected UnpooledDirectByteBuf(ByteBufAllocator alloc, int initialCapacity, int maxCapacity) {
        ObjectUtil.checkNotNull(alloc, "alloc");
        ObjectUtil.checkPositiveOrZero(initialCapacity, "initialCapacity");
        if (initialCapacity > maxCapacity) {
            throw new IllegalArgumentException("initialCapacity(" + initialCapacity + ") > maxCapacity(" + maxCapacity + ')');
        }
        this.alloc = alloc;
        this.maxCapacity = maxCapacity;
        setDirectBuffer(PlatformDependent.allocateDirect(initialCapacity), false);
    }

    protected UnpooledDirectByteBuf(ByteBufAllocator alloc, ByteBuffer initialBuffer, int maxCapacity) {
        ObjectUtil.checkNotNull(alloc, "alloc");
        if (!initialBuffer.isDirect()) {
            throw new IllegalArgumentException("initialBuffer is not a direct buffer.");
        }
        this.alloc = alloc;
        this.maxCapacity = maxCapacity;
        // Netty also rejects a read-only buffer, or one whose remaining bytes exceed maxCapacity;
        // this constructor accepts both.
        setNioBuffer(initialBuffer.slice());
    }

    // Netty's setByteBuffer(CleanableDirectBuffer, boolean tryFree).
    public void setDirectBuffer(CleanableDirectBuffer cleanable, boolean tryFree) {
        if (tryFree && this.cleanable != null) {
            this.cleanable.clean();
        }
        this.cleanable = cleanable;
        this.buffer = cleanable.buffer();
        this.capacity = this.buffer.remaining();
    }

    // Netty's setByteBuffer(ByteBuffer, boolean) for a buffer this object does not own.
    public void setNioBuffer(ByteBuffer buffer) {
        this.cleanable = null;
        this.buffer = buffer;
        this.capacity = buffer.remaining();
    }

    public void ensureAccessible() {
        // Netty tests the reference count here and throws IllegalReferenceCountException; this
        // stub fails only on a null buffer, with IllegalStateException.
        if (buffer == null) {
            throw new IllegalStateException("buffer released");
        }
    }

    public void checkIndex(int index, int fieldLength) {
        ensureAccessible();
        if (fieldLength < 0 || index < 0 || index > capacity - fieldLength) {
            throw new IndexOutOfBoundsException("index: " + index + ", length: " + fieldLength + " (expected: range(0, " + capacity + "))");
        }
    }

    public abstract SwappedByteBuf newSwappedByteBuf();

    public abstract byte _getByte(int index);

    public abstract short _getShort(int index);

    public abstract short _getShortLE(int index);

    public abstract int _getUnsignedMedium(int index);

    public abstract int _getUnsignedMediumLE(int index);

    public abstract int _getInt(int index);

    public abstract int _getIntLE(int index);

    public abstract long _getLong(int index);

    public abstract long _getLongLE(int index);

    public abstract void _setByte(int index, int value);

    public abstract void _setShort(int index, int value);

    public abstract void _setShortLE(int index, int value);

    public abstract void _setMedium(int index, int value);

    public abstract void _setMediumLE(int index, int value);

    public abstract void _setInt(int index, int value);

    public abstract void _setIntLE(int index, int value);

    public abstract void _setLong(int index, long value);

    // Netty's getBytes(index, dst, dstIndex, length, internal), with the flag second.
    public abstract void getBytes(int index, boolean internal, byte[] dst, int dstIndex, int length);

    public abstract void getBytes(int index, ByteBuffer dst, boolean internal);

    public abstract void getBytes(int index, OutputStream out, int length, boolean internal) throws IOException;
}
