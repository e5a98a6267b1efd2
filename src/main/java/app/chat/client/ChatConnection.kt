/*
 * Keeps one WebSocket connection to the chat server over Netty and turns incoming protobuf frames
 * into ChatMessage objects. connect opens the socket, waits for the handshake, sends a login frame
 * and starts a 30-second heartbeat; any failure, and any later close of the channel, goes through
 * scheduleReconnect, whose loop calls connect again with the saved token and callbacks after a
 * growing delay. disconnect sets closed first, so the close it causes starts no reconnect, then
 * tears down the channel, event loop group and coroutine scope. send queues a copied binary frame
 * on the channel's event loop, and parseMessage maps each payload case to a message or null.
 */
package app.chat.client

import androidx.core.view.ConnectionStateListener
import com.mirorex.proto.MessageProtos
import io.netty.bootstrap.Bootstrap
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelFutureListener
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.http.DefaultHttpHeaders
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory
import io.netty.handler.codec.http.websocketx.WebSocketVersion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.net.URI
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import model.ChatMessage
import model.MessageType
import core.ServerConfig

class ChatConnection {
    /**
     * Each connect shuts down the previous group and creates its own; disconnect shuts it down and
     * sets it to null.
     */
    var group: NioEventLoopGroup? = null
    /**
     * Set only after the TCP connect succeeds; send and the heartbeat read it each time, so they
     * use whichever channel is current.
     */
    var channel: Channel? = null
    /**
     * Created fresh by each connect, which waits on it for the handshake result; disconnect
     * completes it with false.
     */
    var handshakeFuture: CompletableFuture<Boolean>? = null
    var heartbeatJob: Job? = null
    var reconnectJob: Job? = null
    /**
     * Runs the heartbeat and reconnect loops; disconnect cancels it and puts a new one in its
     * place, because a cancelled scope would never run anything launched on it later.
     */
    var scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Token, user id, callbacks and listener are saved by connect so the reconnect loop can call
     * connect again with the same values.
     */
    var token: String? = null
    var userId: Int = 0
    var onMessage: ((ChatMessage) -> Unit)? = null
    var onConnected: ((Any?, Any?) -> Unit)? = null
    var onDisconnected: ((Any?) -> Unit)? = null
    /**
     * Set false by connect and true by disconnect; scheduleReconnect and its loop do nothing while
     * it is true.
     */
    var closed = false
    /**
     * Doubles after each failed reconnect, capped at maxReconnectDelay: 1000, 2000, 4000, 8000,
     * 16000, 30000, 30000 ms.
     */
    var reconnectDelay = 1000L
    val maxReconnectDelay = 30_000L
    var listener: ConnectionStateListener? = null
    
    // 连接 WebSocket
    @Synchronized
    fun connect(
        token: String,
        userId: Int,
        onMessage: ((ChatMessage) -> Unit)?,
        onConnected: ((Any?, Any?) -> Unit)?,
        onDisconnected: ((Any?) -> Unit)?,
        listener: ConnectionStateListener?
    ): Boolean {
        // An active channel returns at once, so the saved token and callbacks are not replaced by
        // this call's arguments.
        if (channel?.isActive == true) {
            return true
        }
        
        // 保存参数
        this.token = token
        this.userId = userId
        this.onMessage = onMessage
        this.onConnected = onConnected
        this.onDisconnected = onDisconnected
        this.listener = listener
        closed = false
        
        val uri = URI("wss://chat.example/ws")
        // The old group is shut down before the new one is made, so a repeated attempt does not
        // leave an earlier event loop running.
        this.group?.shutdownGracefully()
        val group = NioEventLoopGroup()
        this.group = group
        
        handshakeFuture = CompletableFuture<Boolean>()
        
        val headers = DefaultHttpHeaders()
        headers.add("Host", "chat.example")
        // A blank token, such as the empty string the reconnect loop passes when token is null,
        // sends no Authorization header.
        if (token.isNotBlank()) {
            headers.add("Authorization", "Bearer $token")
        }
        headers.add("Origin", "https://chat.example")
        // Arguments are the target URI, protocol version 13, no subprotocol, extensions allowed,
        // the extra headers, and a maximum frame payload of 65536 bytes.
        val handshaker = WebSocketClientHandshakerFactory.newHandshaker(
            uri, WebSocketVersion.V13, null, true, headers, 65536
        )
        
        val bootstrap = Bootstrap()
            .group(group)
            .channel(NioSocketChannel::class.java)
            .handler(
                WebSocketChannelInitializer(
                    uri,
                    handshaker,
                    this,
                    userId,
                    onConnected,
                    onDisconnected,
                    onMessage
                )
            )
        
        try {
            // With no port in the URI, the wss scheme picks 443; for the address above that is the
            // port used.
            val channel = bootstrap.connect(uri.host, if (uri.port != -1) uri.port else if (uri.scheme == "wss") 443 else 80)
                .sync()
                .channel()
            this.channel = channel
            
            // Waits up to 10 seconds; a timeout throws and falls into the catch below, a false
            // result fails here, and a future already cleared to null also counts as failure.
            val handshakeOk = handshakeFuture?.get(10, TimeUnit.SECONDS) ?: false
            if (!handshakeOk) {
                channel.close(); group.shutdownGracefully()
                // Called from inside the reconnect loop, this returns at once because that loop's
                // job is still active, and the loop itself doubles the delay and tries again.
                scheduleReconnect()
                return false
            }

            // Registered only after a good handshake, so every later close of this channel, from
            // the server or from disconnect, goes through scheduleReconnect.
            channel.closeFuture().addListener {
                // 连接关闭后尝试重连
                scheduleReconnect()
            }
            
            // 发送登录消息
            val loginMessage = MessageProtos.LoginMessage.newBuilder()
                .setToken(token)
                .build()
            val loginWrapper = MessageProtos.MessageWrapper.newBuilder()
                .setType("login")
                .setLogin(loginMessage)
                .build()
            // Sent after the handshake, since send returns false and drops the bytes unless the
            // channel is active.
            send(loginWrapper.toByteArray())
            
            // 启动心跳
            heartbeatJob?.cancel()
            // The loop ends when the channel is gone or inactive, or when the job or its scope is
            // cancelled by a new connect or by disconnect.
            heartbeatJob = scope.launch {
                while (isActive) {
                    delay(30000) // 30秒心跳
                    val currentChannel = this@ChatConnection.channel ?: break
                    if (!currentChannel.isActive) break
                    send(buildHeartbeat())
                }
            }
            
            // 重置重连延迟
            reconnectDelay = 1000
            // Marks the listener's state as connected; this is done only on the success path.
            listener?.let { stateHolder ->
                stateHolder.state.connected = true
            }
        } catch (e: Exception) {
            // Covers a failed TCP connect, a handshake timeout and any exception from the login or
            // heartbeat setup, all of which end in a reconnect attempt.
            this.channel?.close(); group.shutdownGracefully()
            scheduleReconnect()
            return false
        }
        
        return true
    }

    /**
     * Setting closed ends the reconnect loop and blocks new ones.
     */
    fun disconnect() {
        closed = true
        heartbeatJob?.cancel()
        reconnectJob?.cancel()
        heartbeatJob = null
        reconnectJob = null
        
        try {
            // closed is already true here, so the closeFuture listener from connect calls
            // scheduleReconnect and returns without starting a loop.
            channel?.close()?.addListener(ChannelFutureListener.CLOSE)
        } catch (e: Exception) {
            // ignore
        }
        
        try {
            group?.shutdownGracefully()
        } catch (e: Exception) {
            // ignore
        } finally {
            channel = null
            group = null
            // A connect still waiting for its handshake stops waiting and fails.
            handshakeFuture?.complete(false)
            handshakeFuture = null
            // Cancelling the scope stops any heartbeat or reconnect coroutine still running in it.
            try { scope.cancel() } catch (e: Exception) { /* ignore */ }
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
            listener?.onClosed()
        }
    }

    /**
     * Starts at most one loop: it returns while closed is true or while a previous reconnect job
     * is active.
     */
    fun scheduleReconnect() {
        if (closed || reconnectJob?.isActive == true) {
            return
        }
        reconnectJob = scope.launch {
            while (!closed) {
                // Waits before each attempt, so the first retry comes 1000 ms after the failure
                // when the delay has been reset.
                delay(reconnectDelay)
                // Another caller may have connected during the delay; the loop then stops without
                // connecting again.
                if (this@ChatConnection.channel?.isActive == true) {
                    break
                }
                val ok = try {
                    connect(
                        token = token.orEmpty(),
                        userId = userId,
                        onMessage = onMessage,
                        onConnected = onConnected,
                        onDisconnected = onDisconnected,
                        listener = listener
                    )
                } catch (e: Exception) {
                    false
                }
                if (ok) {
                    break
                }
                // Only failed attempts grow the delay: 1000 becomes 2000, and 16000 becomes 30000
                // instead of 32000.
                reconnectDelay = minOf(reconnectDelay * 2, maxReconnectDelay)
            }
        }
    }
    
    /**
     * Returns true once the write is queued on the channel's event loop, not when it reaches the
     * server; a null or inactive channel, or an execute call that throws, returns false.
     */
    fun send(bytes: ByteArray): Boolean {
        val currentChannel = channel
        if (currentChannel == null || !currentChannel.isActive) {
            return false
        }
        try {
            currentChannel.eventLoop().execute(SendTask(currentChannel, bytes))
        } catch (e: Exception) {
            return false
        }
        return true
    }

    private class SendTask(
        private val channel: Channel,
        private val data: ByteArray
    ) : Runnable {
        override fun run() {
            // The bytes are copied into a new buffer, so the caller's array is not tied to the
            // frame.
            channel.writeAndFlush(BinaryWebSocketFrame(Unpooled.copiedBuffer(data)))
        }
    }
    
    companion object {
        // 将收到的字节解析为 ChatMessage
        fun parseMessage(connection: ChatConnection, bytes: ByteArray, userId: Int): ChatMessage? {
            try {
                val wrapper = MessageProtos.MessageWrapper.parseFrom(bytes)
                
                return when (wrapper.payloadCase) {
                    MessageProtos.MessageWrapper.PayloadCase.CHAT -> {
                        val chat = wrapper.chat
                        // A user id that is not a number becomes 0.
                        val fromUserId = chat.userId.toIntOrNull() ?: 0
                        // A blank or non-numeric timestamp falls back to the local clock.
                        val timestamp = chat.timestamp.takeIf { it.isNotBlank() }?.toLongOrNull() ?: System.currentTimeMillis()
                        val isMine = fromUserId == userId
                        ChatMessage(
                            senderId = fromUserId,
                            content = chat.content,
                            isMine = isMine,
                            receiverId = userId,
                            timestamp = timestamp,
                            isSent = true,
                            messageId = "ws-${wrapper.type}-${fromUserId}-${timestamp}-${chat.content.hashCode()}"
                        ).withDetails(chat)
                    }
                    MessageProtos.MessageWrapper.PayloadCase.GROUPCHAT -> {
                        val groupChat = wrapper.groupChat
                        val fromUserId = groupChat.userId.toIntOrNull() ?: 0
                        // Group conversations get negative ids, e.g. group 12 becomes -12, apart
                        // from the positive ids used for direct chats.
                        val groupId = groupChat.targetClientId.toIntOrNull() ?: 0
                        val isMine = fromUserId == userId
                        ChatMessage(
                            senderId = fromUserId,
                            content = groupChat.content,
                            isMine = isMine,
                            receiverId = -groupId,
                            timestamp = groupChat.timestamp.toLongOrNull() ?: System.currentTimeMillis(),
                            isSent = true,
                            messageId = "ws-group-${fromUserId}-${groupChat.timestamp}-${groupChat.content.hashCode()}"
                        ).withDetails(groupChat)
                    }
                    MessageProtos.MessageWrapper.PayloadCase.AGENTCHAT -> {
                        val agentChat = wrapper.agentChat
                        // Agent chat frames with blank content are dropped, and this case skips
                        // withDetails.
                        if (agentChat.content.isBlank()) return null
                        val fromUserId = agentChat.userId.toIntOrNull() ?: 0
                        val timestamp = agentChat.timestamp.takeIf { it.isNotBlank() }?.toLongOrNull() ?: System.currentTimeMillis()
                        val isMine = fromUserId == userId
                        ChatMessage(
                            senderId = fromUserId,
                            content = agentChat.content,
                            isMine = isMine,
                            receiverId = userId,
                            timestamp = timestamp,
                            isSent = true,
                            messageId = "ws-${wrapper.type}-${fromUserId}-${timestamp}-${agentChat.content.hashCode()}"
                        )
                    }
                    MessageProtos.MessageWrapper.PayloadCase.AGENTSTREAM -> {
                        val agentStream = wrapper.agentStream
                        // A blank id becomes the empty string.
                        val messageId = agentStream.messageId.ifBlank { "" }
                        
                        val content = if (agentStream.error) {
                            // 如果是错误，优先显示 message 字段，如果 message 为空则使用 chunk
                            if (agentStream.message.isNotBlank()) {
                                agentStream.message
                            } else {
                                agentStream.chunk
                            }
                        } else {
                            agentStream.chunk
                        }
                        
                        // A blank chunk is dropped unless done is set, so a final frame with no
                        // text still yields a message.
                        if (content.isBlank() && !agentStream.done) {
                            return null
                        }
                        
                        // Stream pieces are always attributed to the agent assistant and never
                        // marked as mine, with the local receive time.
                        ChatMessage(
                            senderId = ServerConfig.AGENT_ASSISTANT_ID,
                            content = content,
                            isMine = false,
                            receiverId = userId,
                            timestamp = System.currentTimeMillis(),
                            isSent = true,
                            messageId = messageId
                        )
                    }
                    MessageProtos.MessageWrapper.PayloadCase.HEARTBEAT -> {
                        // A heartbeat is answered with a heartbeat; an ack (the server's answer to
                        // one) ends the exchange. Neither produces a message.
                        connection.send(buildHeartbeat())
                        null
                    }
                    MessageProtos.MessageWrapper.PayloadCase.ACK -> {
                        null
                    }
                    else -> null
                }
            } catch (e: Exception) {
                return null
            }
        }

        /** Adds the reply, media and recall fields of a chat frame. */
        private fun ChatMessage.withDetails(chat: MessageProtos.ChatMessage): ChatMessage = copy(
            replyToMessageId = chat.replyToMessageId.ifEmpty { null }, replyToContent = chat.replyToContent.ifEmpty { null },
            replyToSender = chat.replyToSender.ifEmpty { null }, mediaType = MessageType.entries.getOrElse(chat.messageTypeValue) { MessageType.TEXT },
            fileUrl = chat.fileUrl.ifEmpty { null }, fileName = chat.fileName.ifEmpty { null },
            fileSize = chat.fileSize.takeIf { it > 0 }, isRecalled = chat.recall,
        )

        /**
         * Wraps a heartbeat carrying the current time in a wrapper of type "heartbeat"; used both
         * by the 30-second loop and to answer a server heartbeat.
         */
        fun buildHeartbeat(): ByteArray {
            val heartbeat = MessageProtos.HeartbeatMessage.newBuilder()
                .setTimestamp(System.currentTimeMillis())
                .build()
            return MessageProtos.MessageWrapper.newBuilder()
                .setType("heartbeat")
                .setHeartbeat(heartbeat)
                .build()
                .toByteArray()
        }
    }
}
