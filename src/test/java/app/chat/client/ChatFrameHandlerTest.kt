/*
 * Feeds agentStream frames through ChatFrameHandler in an EmbeddedChannel and records each message
 * id with the full content the handler reports. The single test interleaves replies r1 and r2. It
 * checks that pieces accumulate per id, that a closing piece repeats the whole text, that a piece
 * after the close starts a new text, and that an error shows its message.
 */
package app.chat.client

import com.mirorex.charroom.AppRunner
import com.mirorex.proto.MessageProtos.AgentStreamMessage
import com.mirorex.proto.MessageProtos.MessageWrapper
import io.netty.buffer.Unpooled
import io.netty.channel.embedded.EmbeddedChannel
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The assistant's streamed pieces as the chat pipeline hands them on: the whole text so far per reply id. */
@RunWith(AppRunner::class)
class ChatFrameHandlerTest {
    private val shown = mutableListOf<Pair<String, String>>()
    /**
     * Runs as user 7; the last argument collects what the handler passes on.
     */
    private val channel = EmbeddedChannel(ChatFrameHandler(ChatConnection(), 7, null, null) { shown += it.messageId to it.fullContent })

    private fun piece(id: String, chunk: String, done: Boolean = false, error: String? = null) {
        val stream = AgentStreamMessage.newBuilder().setMessageId(id).setChunk(chunk).setDone(done)
        if (error != null) stream.setError(true).setMessage(error)
        // Frames go in as binary WebSocket frames holding a serialized MessageWrapper.
        channel.writeInbound(BinaryWebSocketFrame(Unpooled.wrappedBuffer(
            MessageWrapper.newBuilder().setType("agentStream").setAgentStream(stream).build().toByteArray())))
    }

    @Test
    fun piecesGrowTheirOwnReplyUntilDoneAndAnErrorShowsItsMessage() {
        piece("r1", "Hello ")
        piece("r2", "Other")
        piece("r1", "world")
        piece("r1", "", done = true)
        piece("r1", "Again")
        piece("r3", "", done = true, error = "assistant unavailable")
        assertEquals(listOf("r1" to "Hello ", "r2" to "Other", "r1" to "Hello world", "r1" to "Hello world", "r1" to "Again",
            "r3" to "assistant unavailable"), shown)
        // Releases any frames left in the channel.
        channel.finishAndReleaseAll()
    }
}
