/*
 * Compresses 25,003 characters of repeated text through GzipEncoder into an okio Buffer, closes
 * it, and checks that GZIPInputStream reads back the identical text.
 */
package app.codec

import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.zip.GZIPInputStream

class GzipEncoderTest {
    @Test
    fun outputReadsBackThroughGzipInputStream() {
        val text = "chat ".repeat(5000) + "end"
        val out = Buffer()
        GzipEncoder(out).apply { write(Buffer().writeUtf8(text), text.length.toLong()); close() }
        assertEquals(text, GZIPInputStream(out.inputStream()).readBytes().decodeToString())
    }
}
