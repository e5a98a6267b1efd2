/*
 * Direct byte buffer that caches the native memory address of its backing NIO buffer and reads or
 * writes by adding an index to that address and calling UnsafeByteBufUtil or PlatformDependent.
 * The address is refreshed whenever a new backing buffer is installed through setNioBuffer or
 * setDirectBuffer, so the accessors use the current memory. Public getters and setters check the
 * index and width first and then delegate to the underscore-prefixed methods, which touch memory
 * directly. Bulk copies hand both the absolute address and the buffer-relative index to
 * UnsafeByteBufUtil.
 */
package memory.buffer;

import io.netty.buffer.ByteBufAllocator;
import io.netty.util.internal.CleanableDirectBuffer;
import io.netty.util.internal.PlatformDependent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class DirectBuffer extends UnpooledDirectByteBuf {

    // The direct buffer full address.
    public long address;

    @Override
    public final void setDirectBuffer(CleanableDirectBuffer cleanableDirectBuf, boolean tryFree) {
        super.setDirectBuffer(cleanableDirectBuf, tryFree);
        // Must be recomputed after each replacement; otherwise the underscore accessors would keep
        // reading and writing the previous buffer's memory.
        address = PlatformDependent.directBufferAddress(cleanableDirectBuf.buffer());
    }

    @Override
    public final long memoryAddress() {
        // ensureAccessible runs first so a released buffer is rejected before its cached address
        // is returned.
        ensureAccessible();
        return address;
    }

    @Override
    public final void setNioBuffer(ByteBuffer buf) {
        super.setNioBuffer(buf);
        // Same refresh as in setDirectBuffer, here for a plain ByteBuffer.
        address = PlatformDependent.directBufferAddress(buf);
    }

    /**
     * address is assigned only in setDirectBuffer and setNioBuffer, not by these constructors.
     */
    public DirectBuffer(ByteBufAllocator alloc, int initialCapacity, int maxCapacity) {
        super(alloc, initialCapacity, maxCapacity);
    }

    public DirectBuffer(ByteBufAllocator alloc, ByteBuffer buffer, int maxCapacity) {
        super(alloc, buffer, maxCapacity);
    }

    /**
     * Always true, since storage is native memory reached through address.
     */
    @Override
    public final boolean isDirect() {
        return true;
    }

    /**
     * Picks UnsafeDirectSwappedByteBuf only where PlatformDependent reports unaligned access;
     * elsewhere the plain SwappedByteBuf is used.
     */
    @Override
    public final SwappedByteBuf newSwappedByteBuf() {
        if (PlatformDependent.isUnaligned()) {
            return new UnsafeDirectSwappedByteBuf(this, 0);
        }
        return new SwappedByteBuf(this);
    }

    @Override
    public final byte getByte(int index) {
        // checkIndex(index, 1) validates one byte before the unchecked read; getShort,
        // getUnsignedMedium, getInt and getLong below use widths 2, 3, 4 and 8 the same way.
        checkIndex(index, 1);
        return _getByte(index);
    }

    @Override
    public final byte _getByte(int index) {
        // Absolute address is the cached base plus index; e.g. base 4096 and index 10 read the
        // byte at 4106.
        long addr = address + index;
        boolean unaligned = UnsafeByteBufUtil.UNALIGNED;
        return PlatformDependent.getByte(addr);
    }

    @Override
    public final short _getShort(int index) {
        // No bounds check here; callers must already have validated index for the 2-byte width.
        return UnsafeByteBufUtil.getShort(address + index);
    }

    @Override
    public final short _getShortLE(int index) {
        // LE variants read the same bytes in little-endian order; bytes 01 02 give 0x0102 from
        // _getShort and 0x0201 from _getShortLE.
        return UnsafeByteBufUtil.getShortLE(address + index);
    }

    @Override
    public final int _getUnsignedMedium(int index) {
        // Three bytes read as an unsigned value, so the result lies in 0..16777215.
        return UnsafeByteBufUtil.getUnsignedMedium(address + index);
    }

    @Override
    public final int _getUnsignedMediumLE(int index) {
        return UnsafeByteBufUtil.getUnsignedMediumLE(address + index);
    }

    @Override
    public final int _getInt(int index) {
        return UnsafeByteBufUtil.getInt(address + index);
    }

    @Override
    public final int _getIntLE(int index) {
        return UnsafeByteBufUtil.getIntLE(address + index);
    }

    @Override
    public final long _getLong(int index) {
        return UnsafeByteBufUtil.getLong(address + index);
    }

    @Override
    public final long _getLongLE(int index) {
        return UnsafeByteBufUtil.getLongLE(address + index);
    }

    @Override
    public final ByteBuf setByte(int index, int value) {
        checkIndex(index, 1);
        _setByte(index, value);
        return this;
    }

    @Override
    public final void _setByte(int index, int value) {
        long addr = address + index;
        boolean unaligned = UnsafeByteBufUtil.UNALIGNED;
        // The cast keeps only the low 8 bits of value; e.g. 0x1FF is stored as 0xFF.
        PlatformDependent.putByte(addr, (byte) value);
    }

    @Override
    public final void _setShort(int index, int value) {
        UnsafeByteBufUtil.setShort(value, address + index);
    }

    @Override
    public final void _setShortLE(int index, int value) {
        UnsafeByteBufUtil.setShortLE(value, address + index);
    }

    @Override
    public final void _setMedium(int index, int value) {
        // A medium is three bytes, so only the low 24 bits of value are written.
        UnsafeByteBufUtil.setMedium(value, address + index);
    }

    @Override
    public final void _setMediumLE(int index, int value) {
        UnsafeByteBufUtil.setMediumLE(value, address + index);
    }

    @Override
    public final void _setInt(int index, int value) {
        UnsafeByteBufUtil.setInt(value, address + index);
    }

    @Override
    public final void _setIntLE(int index, int value) {
        UnsafeByteBufUtil.setIntLE(value, address + index);
    }

    /**
     * UnsafeByteBufUtil.setLong takes the address first and the value second, the reverse of setShort
     * and setInt above.
     */
    @Override
    public final void _setLong(int index, long value) {
        UnsafeByteBufUtil.setLong(address + index, value);
    }

    @Override
    public final ByteBuf getBytes(int index, ByteBuf dst, int dstIndex, int length) {
        // Bulk copy into another ByteBuf; both the absolute source address and the buffer-relative
        // index go to the helper.
        UnsafeByteBufUtil.readToByteBuf(this, address + index, index, dst, dstIndex, length);
        return this;
    }

    @Override
    public final ByteBuf setBytes(int index, ByteBuf src, int srcIndex, int length) {
        UnsafeByteBufUtil.writeFromByteBuf(this, address + index, index, src, srcIndex, length);
        return this;
    }

    @Override
    public final ByteBuf setBytes(int index, int srcIndex, byte[] src, int length) {
        UnsafeByteBufUtil.writeFromArray(this, address + index, index, src, srcIndex, length);
        return this;
    }

    @Override
    public final ByteBuf setBytes(int index, ByteBuffer src) {
        UnsafeByteBufUtil.writeFromNioBuffer(this, address + index, index, src);
        return this;
    }

    @Override
    public final int setBytes(InputStream in, int index, int length) throws IOException {
        return UnsafeByteBufUtil.writeFromStream(this, address + index, index, in, length);
    }

    @Override
    public final short getShort(int index) {
        checkIndex(index, 2);
        return _getShort(index);
    }

    @Override
    public final int getUnsignedMedium(int index) {
        checkIndex(index, 3);
        return _getUnsignedMedium(index);
    }

    @Override
    public final int getInt(int index) {
        checkIndex(index, 4);
        return _getInt(index);
    }

    @Override
    public final long getLong(int index) {
        checkIndex(index, 8);
        return _getLong(index);
    }

    @Override
    public final ByteBuf setShort(int index, int value) {
        checkIndex(index, 2);
        _setShort(index, value);
        return this;
    }

    @Override
    public final ByteBuf setMedium(int index, int value) {
        checkIndex(index, 3);
        _setMedium(index, value);
        return this;
    }

    @Override
    public final ByteBuf setInt(int index, int value) {
        checkIndex(index, 4);
        _setInt(index, value);
        return this;
    }

    @Override
    public final ByteBuf setLong(int index, long value) {
        checkIndex(index, 8);
        _setLong(index, value);
        return this;
    }

    @Override
    public final ByteBuf setZero(int index, int length) {
        // The whole range of length bytes is checked once, then zeroed in a single call.
        checkIndex(index, length);
        UnsafeByteBufUtil.setZero(length, address + index);
        return this;
    }

    @Override
    public final ByteBuf copy(int index, int length) {
        // Copies length bytes starting at index into a new buffer, leaving this one unchanged.
        return UnsafeByteBufUtil.copy(this, address + index, index, length);
    }

    @Override
    public final void getBytes(int index, boolean internal, byte[] dst, int dstIndex, int length) {
        UnsafeByteBufUtil.readToArray(this, address + index, index, dst, dstIndex, length);
    }

    @Override
    public final void getBytes(int index, ByteBuffer dst, boolean internal) {
        UnsafeByteBufUtil.readToNioBuffer(this, address + index, index, dst);
    }

    @Override
    public final void getBytes(int index, OutputStream out, int length, boolean internal) throws IOException {
        UnsafeByteBufUtil.readToStream(this, address + index, index, out, length);
    }

}
