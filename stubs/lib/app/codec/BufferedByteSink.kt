// Stands in for okio.RealBufferedSink (internal in okio).
package app.codec

import okio.Buffer
import okio.Sink

class BufferedByteSink(@JvmField val sink: Sink) {
    @JvmField val buffer = Buffer()
    @JvmField var closed = false

    fun emitCompleteSegments() {
        check(!closed) { "closed" }
        val byteCount = buffer.completeSegmentByteCount()
        if (byteCount > 0L) sink.write(buffer, byteCount)
    }

    fun flush() {
        check(!closed) { "closed" }
        if (buffer.size > 0L) sink.write(buffer, buffer.size)
        sink.flush()
    }

    fun close() {
        if (closed) return
        var thrown: Throwable? = null
        try {
            if (buffer.size > 0L) sink.write(buffer, buffer.size)
        } catch (e: Throwable) {
            thrown = e
        }
        try {
            sink.close()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }
        closed = true
        if (thrown != null) throw thrown
    }
}
