// Stands in for okio.DeflaterSink (its deflater and deflate(Boolean) are private in okio).
package app.codec

import java.util.zip.Deflater
import okio.Buffer
import okio.BufferedSink

class DeflaterSink(private val sink: BufferedSink, @JvmField val deflater: Deflater) {
    fun write(source: Buffer, byteCount: Long) {
        // Unlike okio, write copies input into one array rather than deflating segments in place.
        deflater.setInput(source.readByteArray(byteCount))
        deflate(false)
    }

    fun deflate(syncFlush: Boolean) {
        val out = ByteArray(8192)
        while (true) {
            val deflated = if (syncFlush) deflater.deflate(out, 0, out.size, Deflater.SYNC_FLUSH) else deflater.deflate(out)
            if (deflated > 0) {
                sink.buffer.write(out, 0, deflated)
                sink.emitCompleteSegments()
            } else if (deflater.needsInput()) {
                return
            }
        }
    }

    fun flush() {
        deflate(true)
        sink.flush()
    }
}
