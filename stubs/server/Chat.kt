// Stands in for the chat server's WebSocket: protobuf MessageWrapper frames, routing, online state and the assistant contact.
package stubs.server

import com.mirorex.proto.MessageProtos.AckMessage
import com.mirorex.proto.MessageProtos.AgentStreamMessage
import com.mirorex.proto.MessageProtos.ChatMessage
import com.mirorex.proto.MessageProtos.CheckMessage
import com.mirorex.proto.MessageProtos.MessageType
import com.mirorex.proto.MessageProtos.MessageWrapper
import com.mirorex.proto.MessageProtos.MessageWrapper.PayloadCase
import io.netty.buffer.ByteBufUtil
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.group.DefaultChannelGroup
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketFrameAggregator
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory
import io.netty.util.concurrent.GlobalEventExecutor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The least time between two acks on one connection; the client answers every ack with a heartbeat. */
const val ACK_INTERVAL_MS = 10_000L

object Chat {
    val channels = DefaultChannelGroup(GlobalEventExecutor.INSTANCE)
    val online = ConcurrentHashMap<Int, Channel>()
    private val replies = AtomicInteger()

    fun isOnline(userId: Int) = userId == ASSISTANT_ID || online[userId]?.isActive == true

    /** The handshake needs a known access token in Authorization: Bearer; then this channel speaks WebSocket. */
    fun upgrade(ctx: ChannelHandlerContext, req: FullHttpRequest): Boolean {
        Thread.sleep(StubServer.handshakeDelayMillis)
        val user = synchronized(Store) { Store.userOfToken(bearer(req.headers().get("Authorization"))) } ?: return false
        val handshaker = WebSocketServerHandshakerFactory("wss://$CHAT_HOST/ws", null, true, 65536).newHandshaker(req) ?: return false
        handshaker.handshake(ctx.channel(), req)
        ctx.pipeline().addAfter(ctx.name(), "wsAggregator", WebSocketFrameAggregator(65536))
        ctx.pipeline().addAfter("wsAggregator", "ws", WsHandler(handshaker, user.id))
        ctx.pipeline().remove(ctx.name())
        channels.add(ctx.channel())
        return true
    }

    fun send(channel: Channel, wrapper: MessageWrapper) {
        channel.writeAndFlush(BinaryWebSocketFrame(Unpooled.wrappedBuffer(wrapper.toByteArray())))
    }

    /** A private message: to the receiver's connection, else queued for /api/message/getOfflineMessage. */
    fun deliver(senderId: Int, chat: ChatMessage, type: String) {
        val receiverId = chat.targetClientId.trim().toIntOrNull() ?: return
        if (receiverId == ASSISTANT_ID) return assistantReply(senderId, chat.content)
        val stamped = chat.toBuilder().setUserId(senderId.toString())
            .setTimestamp(chat.timestamp.ifBlank { System.currentTimeMillis().toString() }).build()
        val channel = online[receiverId]?.takeIf { it.isActive }
        if (channel != null) return send(channel, MessageWrapper.newBuilder().setType(type).setChat(stamped).build())
        synchronized(Store) {
            if (receiverId !in Store.users) return
            Store.offline.getOrPut(receiverId) { mutableListOf() } += buildJsonObject {
                put("senderId", senderId)
                put("receiverId", receiverId)
                put("content", stamped.content)
                put("timestamp", stamped.timestamp.toLongOrNull() ?: System.currentTimeMillis())
                put("messageType", if (stamped.messageType == MessageType.UNRECOGNIZED) "TEXT" else stamped.messageType.name)
                stamped.fileUrl.ifEmpty { null }?.let { put("fileUrl", it) }
                stamped.fileName.ifEmpty { null }?.let { put("fileName", it) }
                if (stamped.fileSize > 0) put("fileSize", stamped.fileSize)
                stamped.replyToMessageId.ifEmpty { null }?.let { put("replyToMessageId", it) }
                stamped.replyToContent.ifEmpty { null }?.let { put("replyToContent", it) }
                stamped.replyToSender.ifEmpty { null }?.let { put("replyToSender", it) }
            }
        }
    }

    /** A group message goes to every other connected member; the sender must be a member. */
    fun deliverGroup(senderId: Int, chat: ChatMessage) {
        val members = synchronized(Store) {
            Store.groups[chat.targetClientId.trim().toIntOrNull()]?.members?.toList()?.takeIf { senderId in it }
        } ?: return
        val wrapper = MessageWrapper.newBuilder().setType("groupChat")
            .setGroupChat(chat.toBuilder().setUserId(senderId.toString())).build()
        members.filter { it != senderId }.mapNotNull { online[it]?.takeIf(Channel::isActive) }.forEach { send(it, wrapper) }
    }

    /** The assistant's reply, built from the user's message, streamed as agentStream pieces and then done. */
    fun assistantReply(userId: Int, content: String) {
        val channel = online[userId] ?: return
        val messageId = "agent-${replies.incrementAndGet()}-${System.currentTimeMillis()}"
        val text = content.trim()
        val reply = "You wrote \"$text\": ${text.length} characters, ${text.split(Regex("\\s+")).count { it.isNotEmpty() }} words."
        val pieces = if (text.isEmpty()) emptyList() else Regex("\\S+\\s*").findAll(reply).map { it.value }.chunked(3) { it.joinToString("") }.toList()
        val frames = pieces.map { AgentStreamMessage.newBuilder().setMessageId(messageId).setChunk(it).build() } +
            AgentStreamMessage.newBuilder().setMessageId(messageId).setDone(true)
                .apply { if (text.isEmpty()) setError(true).setMessage("empty message") }.build()
        frames.forEachIndexed { i, frame ->
            channel.eventLoop().schedule({ send(channel, MessageWrapper.newBuilder().setType("agentStream").setAgentStream(frame).build()) },
                50L * (i + 1), TimeUnit.MILLISECONDS)
        }
    }
}

/** One WebSocket connection; the login frame binds it to its user. */
class WsHandler(private val handshaker: WebSocketServerHandshaker, private val authUserId: Int) : SimpleChannelInboundHandler<WebSocketFrame>() {
    private var userId = 0
    private var lastAck = 0L

    override fun channelRead0(ctx: ChannelHandlerContext, frame: WebSocketFrame) {
        when (frame) {
            is CloseWebSocketFrame -> handshaker.close(ctx.channel(), frame.retain())
            is PingWebSocketFrame -> ctx.writeAndFlush(PongWebSocketFrame(frame.content().retain()))
            is BinaryWebSocketFrame -> onWrapper(ctx.channel(), MessageWrapper.parseFrom(ByteBufUtil.getBytes(frame.content())))
            else -> Unit
        }
    }

    private fun onWrapper(channel: Channel, wrapper: MessageWrapper) {
        if (wrapper.payloadCase == PayloadCase.LOGIN) return login(channel, wrapper.login.token)
        val me = userId.takeIf { it != 0 } ?: return
        when (wrapper.payloadCase) {
            PayloadCase.CHAT -> Chat.deliver(me, wrapper.chat, "chat")
            PayloadCase.AGENTCHAT -> Chat.assistantReply(me, wrapper.agentChat.content)
            PayloadCase.GROUPCHAT -> Chat.deliverGroup(me, wrapper.groupChat)
            PayloadCase.CHECK -> {
                val target = wrapper.check.targetClientId
                val online = target.trim().toIntOrNull()?.let(Chat::isOnline) ?: false
                Chat.send(channel, MessageWrapper.newBuilder().setType("check")
                    .setCheck(CheckMessage.newBuilder().setTargetClientId(target).setOnline(online)).build())
            }
            PayloadCase.HEARTBEAT -> {
                val now = System.currentTimeMillis()
                if (now - lastAck < ACK_INTERVAL_MS) return
                lastAck = now
                Chat.send(channel, MessageWrapper.newBuilder().setType("ack").setAck(AckMessage.newBuilder().setMessageId("heartbeat")).build())
            }
            PayloadCase.LOGOUT -> {
                Chat.online.remove(me, channel)
                userId = 0
                channel.close()
            }
            else -> Unit
        }
    }

    private fun login(channel: Channel, token: String) {
        val id = if (token.isBlank()) authUserId else synchronized(Store) { Store.userOfToken(token)?.id }
        if (id == null) {
            channel.close()
            return
        }
        userId = id
        Chat.online[id] = channel
        println("[stub] user $id connected")
    }

    override fun channelInactive(ctx: ChannelHandlerContext) {
        if (userId != 0 && Chat.online.remove(userId, ctx.channel())) println("[stub] user $userId disconnected")
        ctx.fireChannelInactive()
    }

    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        println("[stub] websocket error: ${cause.message}")
        ctx.close()
    }
}
