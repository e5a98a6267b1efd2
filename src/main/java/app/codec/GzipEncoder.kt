/*
 * Wraps a sink so that bytes written to it leave as a gzip stream. The constructor buffers a fixed
 * header. Each write first updates a CRC32 over the uncompressed bytes and then passes them to a
 * raw-deflate sink. close finishes the compression and appends the CRC and the input size as the
 * trailer. The CRC must be read before deflaterSink.write, because that call consumes the source
 * buffer.
 */
package app.codec

import java.util.zip.CRC32
import java.util.zip.Deflater
import okio.Buffer
import okio.RealBufferedSink
import okio.Sink
import okio.Timeout

class GzipEncoder(sink: Sink) : Sink {
    private val bufferedSink: RealBufferedSink
    private var closed: Boolean
    private val crc: CRC32
    private val deflater: Deflater
    private val deflaterSink: DeflaterSink

    init {
        this.closed = false
        this.bufferedSink = RealBufferedSink(sink)
        // The true flag selects raw deflate with no zlib header or checksum, since gzip supplies
        // its own header and trailer.
        this.deflater = Deflater(Deflater.DEFAULT_COMPRESSION, true)
        this.deflaterSink = DeflaterSink(bufferedSink, deflater)
        this.crc = CRC32()
        // gzip header: magic, deflate method, flags, mtime, extra flags, OS
        val buffer = bufferedSink.buffer
        buffer.writeShort(0x1f8b)
        buffer.writeByte(Deflater.DEFLATED)
        buffer.writeByte(0)
        buffer.writeInt(0)
        buffer.writeByte(0)
        buffer.writeByte(0)
    }

    override fun close() {
        if (closed) return
        var thrown: Throwable? = null
        try {
            // finish() marks the end of input so the following deflate call can emit the final
            // compressed block before the trailer.
            deflaterSink.deflater.finish()
            deflaterSink.deflate(false)
            val crcValue = crc.value.toInt()
            val buffer = bufferedSink.buffer
            if (bufferedSink.closed) {
                throw IllegalStateException("closed")
            }
            // okio writes ints big-endian while gzip stores them little-endian, so a CRC of
            // 0x12345678 goes out as the bytes 78 56 34 12.
            buffer.writeInt(Integer.reverseBytes(crcValue))
            bufferedSink.emitCompleteSegments()
            // toInt keeps the low 32 bits, matching gzip's size-modulo-2^32 rule. A 5 GiB input
            // (5368709120 bytes) is recorded as 1073741824.
            val totalIn = deflater.bytesRead.toInt()
            if (bufferedSink.closed) {
                throw IllegalStateException("closed")
            }
            buffer.writeInt(Integer.reverseBytes(totalIn))
            bufferedSink.emitCompleteSegments()
        } catch (t: Throwable) {
            thrown = t
        }
        // The deflater is ended and the sink is closed even if the trailer failed. Only the first
        // error is kept and rethrown.
        try {
            deflater.end()
        } catch (t: Throwable) {
            if (thrown == null) thrown = t
        }
        try {
            bufferedSink.close()
        } catch (t: Throwable) {
            if (thrown == null) thrown = t
        }
        // closed is set even when an error is rethrown, so a second close returns at once.
        closed = true
        if (thrown != null) throw thrown
    }

    override fun flush() = deflaterSink.flush()

    override fun timeout(): Timeout = bufferedSink.sink.timeout()

    override fun write(source: Buffer, byteCount: Long) {
        if (byteCount < 0L) {
            throw IllegalArgumentException("byteCount < 0: " + byteCount)
        }
        if (byteCount == 0L) return
        // source must hold at least byteCount bytes, because this loop follows segments without
        // checking for the end of the chain.
        var segment = source.head!!
        var remaining = byteCount
        while (remaining > 0L) {
            // Segments are read without being consumed. For example, with byteCount 10000 over
            // segments of 8192 bytes, the CRC covers 8192 bytes and then 1808.
            val count = minOf(remaining, (segment.limit - segment.pos).toLong()).toInt()
            crc.update(segment.data, segment.pos, count)
            remaining -= count.toLong()
            segment = segment.next!!
        }
        deflaterSink.write(source, byteCount)
    }
}
