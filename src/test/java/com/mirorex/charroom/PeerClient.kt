/*
 * Connects a second user to the stub server over a TLS WebSocket with Netty, so a test can chat as
 * that user while the app runs as another. The constructor opens a session in Store and connects
 * with its bearer token. It waits for the handshake, sends a login frame, and blocks until the
 * server reports the user online; send and sendText can be used only after that. Incoming binary
 * frames are parsed on the event-loop thread into a queue, which nextChat drains on the test
 * thread. close releases the channel and its one-thread loop, so instances are meant for use {}.
 */
package com.mirorex.charroom

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import app.chat4.ChatMessageEncoder
import chat.ChatDependencies
import com.mirorex.proto.MessageProtos.LoginMessage
import com.mirorex.proto.MessageProtos.MessageWrapper
import io.netty.bootstrap.Bootstrap
import io.netty.buffer.ByteBufUtil
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.http.DefaultHttpHeaders
import io.netty.handler.codec.http.HttpClientCodec
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler
import io.netty.handler.codec.http.websocketx.WebSocketVersion
import io.netty.handler.ssl.SslContextBuilder
import java.net.URI
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import stubs.server.Store
import stubs.server.StubServer

/**
 * The other side of a chat test: a plain WebSocket client of the stub server for [userId], sending the
 * frames the app's ChatMessageEncoder builds and keeping the frames it receives.
 */
class PeerClient(private val userId: Int) : AutoCloseable {
    /**
     * A single event-loop thread serves the one channel.
     */
    private val group = NioEventLoopGroup(1)
    /**
     * The event loop fills this queue and nextChat reads it; the blocking queue hands frames
     * between the two threads.
     */
    private val received = LinkedBlockingQueue<MessageWrapper>()
    private val channel: Channel

    init {
        // One token authenticates both the handshake header and the login frame.
        val token = synchronized(Store) { Store.newSession(userId).accessToken }
        val uri = URI("wss://chat.example/ws")
        val headers = DefaultHttpHeaders().add("Authorization", "Bearer $token")
        // The arguments are: no subprotocol, extensions allowed, the bearer header, and a
        // 65536-byte maximum frame size.
        val handshaker = WebSocketClientHandshakerFactory.newHandshaker(uri, WebSocketVersion.V13, null, true, headers, 65536)
        // A default client TLS context. Its handler is created per channel in initChannel.
        val ssl = SslContextBuilder.forClient().build()
        channel = Bootstrap().group(group).channel(NioSocketChannel::class.java).handler(object : ChannelInitializer<Channel>() {
            override fun initChannel(ch: Channel) {
                // Pipeline order matters: TLS first, then the HTTP codec and aggregator for the
                // upgrade response, then WebSocket framing, and finally the frame consumer.
                ch.pipeline().addLast(ssl.newHandler(ch.alloc(), uri.host, 443), HttpClientCodec(), HttpObjectAggregator(65536),
                    WebSocketClientProtocolHandler(handshaker, true), object : SimpleChannelInboundHandler<BinaryWebSocketFrame>() {
                        override fun channelRead0(ctx: ChannelHandlerContext, frame: BinaryWebSocketFrame) {
                            // Each binary frame's bytes are parsed as a MessageWrapper. A frame
                            // that fails to parse throws on the event loop and is not queued.
                            received += MessageWrapper.parseFrom(ByteBufUtil.getBytes(frame.content()))
                        }
                    })
            }
        }).connect(uri.host, 443).sync().channel()
        // One 10-second deadline covers both the handshake wait and the online wait.
        val deadline = System.currentTimeMillis() + 10_000
        while (!handshaker.isHandshakeComplete) { check(System.currentTimeMillis() < deadline) { "no handshake" }; Thread.sleep(20) }
        // The login frame can only be written once the handshake is complete.
        send(MessageWrapper.newBuilder().setType("login").setLogin(LoginMessage.newBuilder().setToken(token)).build().toByteArray())
        // Until the server marks the user online, messages from the test might not be routed, so
        // the constructor returns only after this.
        while (!StubServer.isOnline(userId)) { check(System.currentTimeMillis() < deadline) { "not online" }; Thread.sleep(20) }
    }

    fun send(bytes: ByteArray) {
        // sync blocks until the write completes, so the frame has gone out when send returns.
        channel.writeAndFlush(BinaryWebSocketFrame(Unpooled.wrappedBuffer(bytes))).sync()
    }

    /** A private text message to [to], or to the group [to] when [group] is set. */
    fun sendText(to: Int, text: String, group: Boolean = false) {
        // Uses the app's own encoder, so the server receives exactly the format the app sends.
        val bytes = ChatMessageEncoder.encodeChatMessage(to.toString(), text, userId, System.currentTimeMillis(), null, null, null, 0, null, null, null)
        if (!group) return send(bytes)
        // For a group, the encoded chat payload is rewrapped with type "groupChat" in the
        // groupChat field.
        val chat = MessageWrapper.parseFrom(bytes).chat
        send(MessageWrapper.newBuilder().setType("groupChat").setGroupChat(chat).build().toByteArray())
    }

    /** The next frame received with a chat or group chat payload. */
    fun nextChat(timeoutSeconds: Long = 15): MessageWrapper {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(timeoutSeconds)
        while (true) {
            // Polls with the time still left. Once past the deadline the remainder is negative, so
            // an empty poll returns null at once and the call fails.
            val frame = received.poll(deadline - System.nanoTime(), TimeUnit.NANOSECONDS) ?: error("no chat frame for user $userId")
            // Frames without a chat or group chat payload are dropped.
            if (frame.hasChat() || frame.hasGroupChat()) return frame
        }
    }

    override fun close() {
        channel.close().awaitUninterruptibly()
        // A zero quiet period and a 1-second timeout keep close from waiting Netty's default
        // shutdown delay.
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).awaitUninterruptibly()
    }
}

/** Logs the app's session out the way the settings and profile dialogs do (tokens, form, chat connection). */
internal fun AndroidComposeTestRule<*, *>.logout() {
    // The same Koin logout FriendJobsTest uses; it then waits for the login form.
    runBlocking { GlobalContext.get().get<ChatDependencies>().logout() }
    waitForText("账号")
}
