package app.chat.client

import com.mirorex.proto.MessageProtos
import io.netty.buffer.ByteBufUtil
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler.ClientHandshakeStateEvent
import io.netty.handler.codec.http.websocketx.WebSocketFrame
import model.ChatMessage
import core.ServerConfig

/**
 * Last handler of the chat pipeline: completes the connection's handshakeFuture, turns binary frames
 * into ChatMessages with ChatConnection.parseMessage for onMessage, records the answers to check
 * frames and reports a closed channel to onDisconnected.
 */
class ChatFrameHandler(
    private val connection: ChatConnection,
    private val userId: Int,
    private val onConnected: ((Any?, Any?) -> Unit)?,
    private val onDisconnected: ((Any?) -> Unit)?,
    private val onMessage: ((ChatMessage) -> Unit)?,
) : SimpleChannelInboundHandler<WebSocketFrame>() {

    /** The text received so far of each streamed assistant reply, by reply id. */
    private val streamed = HashMap<String, String>()

    override fun userEventTriggered(ctx: ChannelHandlerContext, evt: Any) {
        when (evt) {
            ClientHandshakeStateEvent.HANDSHAKE_COMPLETE -> {
                connection.handshakeFuture?.complete(true)
                onConnected?.invoke(connection, userId)
            }
            ClientHandshakeStateEvent.HANDSHAKE_TIMEOUT -> connection.handshakeFuture?.complete(false)
            else -> Unit
        }
        super.userEventTriggered(ctx, evt)
    }

    override fun channelRead0(ctx: ChannelHandlerContext, frame: WebSocketFrame) {
        if (frame !is BinaryWebSocketFrame) return
        val bytes = ByteBufUtil.getBytes(frame.content())
        val message = ChatConnection.parseMessage(connection, bytes, userId)
        if (message == null) {
            onOtherFrame(bytes)
            return
        }
        // An assistant reply comes in pieces under one id; each piece is handed on with the whole
        // text so far, and the empty closing piece (done) ends the reply.
        val handed = if (message.senderId == ServerConfig.AGENT_ASSISTANT_ID && message.messageId.isNotBlank()) {
            val text = streamed[message.messageId].orEmpty() + message.content
            if (message.content.isEmpty()) streamed.remove(message.messageId) else streamed[message.messageId] = text
            message.copy(fullContent = text)
        } else {
            message
        }
        onMessage?.invoke(handed)
    }

    /** Frames parseMessage leaves out: the server's answer to a check frame says whether a user is online. */
    private fun onOtherFrame(bytes: ByteArray) {
        val wrapper = try {
            MessageProtos.MessageWrapper.parseFrom(bytes)
        } catch (e: Exception) {
            return
        }
        if (wrapper.payloadCase == MessageProtos.MessageWrapper.PayloadCase.CHECK) {
            ChatClient.chatSender.onCheckAnswer(wrapper.check)
        }
    }

    override fun channelInactive(ctx: ChannelHandlerContext) {
        connection.handshakeFuture?.complete(false)
        streamed.clear()
        onDisconnected?.invoke("连接已关闭")
        super.channelInactive(ctx)
    }

    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        println("[ChatClient] 连接异常: ${cause.message}")
        connection.handshakeFuture?.complete(false)
        ctx.close()
    }
}
