/*
 * Tests ChatConnection.parseMessage on protobuf MessageWrapper frames for user 7, and its
 * reconnect timing. Chat, group and assistant frames come back as model messages or null.
 * Heartbeat and ack frames return null, but a heartbeat also writes a reply to the connection's
 * channel, captured here by a Netty EmbeddedChannel. The backoff test runs scheduleReconnect on a
 * TestScope's virtual clock and counts each change of connection.group as one attempt.
 */
package app.chat.client

import com.mirorex.proto.MessageProtos.AckMessage
import com.mirorex.proto.MessageProtos.AgentStreamMessage
import com.mirorex.proto.MessageProtos.ChatMessage
import com.mirorex.proto.MessageProtos.HeartbeatMessage
import com.mirorex.proto.MessageProtos.MessageType
import com.mirorex.proto.MessageProtos.MessageWrapper
import io.netty.buffer.ByteBufUtil
import io.netty.channel.embedded.EmbeddedChannel
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame
import com.mirorex.charroom.AppRunner
import kotlinx.coroutines.cancel
import kotlinx.coroutines.test.TestScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** ChatConnection.parseMessage per frame type, and the reconnect backoff (Robolectric: the test scheduler looks up the main dispatcher). */
@RunWith(AppRunner::class)
class ChatConnectionTest {
    /**
     * The local user id passed to every parse.
     */
    private val me = 7
    private val connection = ChatConnection()

    private fun parse(wrapper: MessageWrapper.Builder) = ChatConnection.parseMessage(connection, wrapper.build().toByteArray(), me)

    private fun chat(from: Int, to: Int, text: String, time: String) =
        ChatMessage.newBuilder().setUserId(from.toString()).setTargetClientId(to.toString()).setContent(text).setTimestamp(time)

    private fun stream(chunk: String, done: Boolean = false) =
        MessageWrapper.newBuilder().setType("agentStream").setAgentStream(AgentStreamMessage.newBuilder().setMessageId("r1").setChunk(chunk).setDone(done))

    @Test
    fun chatFramesBecomeMessagesOfTheirConversation() {
        val private = parse(MessageWrapper.newBuilder().setType("chat")
            .setChat(chat(8, me, "hi", "1000").setMessageType(MessageType.IMAGE).setFileUrl("u").setReplyToContent("q")))!!
        // Sender and receiver come from the string ids, and the timestamp from the string "1000".
        assertEquals(Triple(8, me, 1000L), Triple(private.senderId, private.receiverId, private.timestamp))
        assertEquals(listOf("hi", "u", "q"), listOf(private.content, private.fileUrl, private.replyToContent))
        // The protobuf IMAGE type maps to the model's own MessageType.IMAGE.
        assertEquals(model.MessageType.IMAGE, private.mediaType)
        assertFalse(private.isMine || private.isRecalled)

        val mine = parse(MessageWrapper.newBuilder().setType("chat").setChat(chat(me, 8, "x", "not a time")))!!
        // A message from me is marked mine, and an unreadable timestamp becomes some positive time
        // instead of being rejected.
        assertTrue(mine.isMine && mine.timestamp > 0)

        val group = parse(MessageWrapper.newBuilder().setType("groupChat").setGroupChat(chat(8, 12, "all", "2000")))!!
        // Group messages carry the group id negated as their receiver, so 12 becomes -12.
        assertEquals(Triple(8, -12, 2000L), Triple(group.senderId, group.receiverId, group.timestamp))
        assertFalse(group.isRecalled)
        val again = parse(MessageWrapper.newBuilder().setType("groupChat").setGroupChat(chat(8, 12, "all", "3000")))!!
        // The builder sets no message id, yet two group frames still end up with different ids.
        assertTrue(group.messageId != again.messageId)

        // Assistant chat with blank content is dropped, and so are bytes that are not a
        // MessageWrapper.
        assertNull(parse(MessageWrapper.newBuilder().setType("agentChat").setAgentChat(chat(8, me, "  ", "1"))))
        assertNull(ChatConnection.parseMessage(connection, byteArrayOf(1, 2, 3), me))
    }

    @Test
    fun assistantPiecesKeepTheirReplyIdAndOnlyTheClosingPieceMayBeEmpty() {
        val piece = parse(stream("Hello "))!!
        // Stream pieces come from sender 900000001 to me and keep the frame's message id.
        assertEquals(listOf(900000001, me), listOf(piece.senderId, piece.receiverId))
        assertEquals("r1" to "Hello ", piece.messageId to piece.content)
        // An empty chunk is dropped unless it closes the reply.
        assertNull(parse(stream("")))
        assertEquals("", parse(stream("", done = true))!!.content)
        val error = MessageWrapper.newBuilder().setType("agentStream")
            .setAgentStream(AgentStreamMessage.newBuilder().setMessageId("r2").setChunk("c").setError(true).setMessage("failed").setDone(true))
        // An error piece carries its error message as content, not its chunk.
        assertEquals("failed", parse(error)!!.content)
    }

    @Test
    fun aHeartbeatIsAnsweredAndAnAckIsNot() {
        val channel = EmbeddedChannel()
        // Frames written to the connection's channel stay readable in the EmbeddedChannel.
        connection.channel = channel
        assertNull(parse(MessageWrapper.newBuilder().setType("heartbeat").setHeartbeat(HeartbeatMessage.newBuilder().setTimestamp(1))))
        // The reply goes through the channel's event loop, so pending tasks run before the frame
        // is read.
        channel.runPendingTasks()
        val answer = channel.readOutbound<BinaryWebSocketFrame>()
        assertTrue(MessageWrapper.parseFrom(ByteBufUtil.getBytes(answer.content())).hasHeartbeat())
        // The reader releases the frame's buffer.
        answer.release()

        assertNull(parse(MessageWrapper.newBuilder().setType("ack").setAck(AckMessage.newBuilder().setMessageId("heartbeat"))))
        channel.runPendingTasks()
        // An ack leaves nothing outbound.
        assertNull(channel.readOutbound<BinaryWebSocketFrame>())
        channel.finishAndReleaseAll()
    }

    @Test
    fun failedReconnectsDoubleTheDelayUpToThirtySecondsAndKeepTrying() {
        val time = TestScope()
        // The reconnect loop runs on the test's virtual clock.
        connection.scope = time
        // An invalid token makes every attempt fail, so each failure schedules the next one.
        connection.token = "not-a-token"
        connection.userId = me
        connection.scheduleReconnect()
        try {
            // Doubling from 1000 would reach 32000 after 16000; it is held at 30000. The repeated
            // 30000 shows that retries go on past the cap.
            for (delay in listOf(1000L, 2000L, 4000L, 8000L, 16000L, 30000L, 30000L)) {
                val before = connection.group
                // One millisecond short of the delay no attempt has started; one more and
                // connection.group has been replaced.
                time.testScheduler.advanceTimeBy(delay - 1)
                time.testScheduler.runCurrent()
                assertSame("no attempt before $delay ms", before, connection.group)
                time.testScheduler.advanceTimeBy(1)
                time.testScheduler.runCurrent()
                assertNotSame("an attempt after $delay ms", before, connection.group)
                // With the stub server up (an earlier test class), a rejected handshake's channel closes on its own thread.
                connection.channel?.closeFuture()?.awaitUninterruptibly(5_000)
            }
        } finally {
            // Clean-up runs even after a failed assertion.
            connection.disconnect()
            time.cancel()
        }
    }
}
