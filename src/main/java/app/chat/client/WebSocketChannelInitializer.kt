/*
 * Builds the Netty pipeline for each new chat client channel: TLS for wss URIs, then HTTP
 * encoding, the WebSocket handshake, a text frame filter and finally ChatFrameHandler with the
 * user id and callbacks. Inbound data passes through handlers in the order added, so TLS must come
 * first.
 */
package app.chat.client

import app.chat.handler.TextFrameFilter
import model.ChatMessage
import io.netty.channel.Channel
import io.netty.channel.ChannelInitializer
import io.netty.handler.codec.http.HttpClientCodec
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler
import io.netty.handler.ssl.SslContextBuilder
import java.net.URI

internal class WebSocketChannelInitializer(
    private val uri: URI,
    private val handshaker: WebSocketClientHandshaker,
    private val connection: ChatConnection,
    private val userId: Int,
    private val onConnected: ((Any?, Any?) -> Unit)?,
    private val onDisconnected: ((Any?) -> Unit)?,
    private val onMessage: ((ChatMessage) -> Unit)?,
) : ChannelInitializer<Channel>() {

    override fun initChannel(channel: Channel) {
        val pipeline = channel.pipeline()

        // Only "wss" gets TLS; any other scheme goes straight to plain HTTP.
        if (uri.scheme == "wss") {
            val sslContext = SslContextBuilder.forClient()
                .build()
            val host = uri.host
            val port = if (uri.port != -1) uri.port else 443
            pipeline.addLast(sslContext.newHandler(channel.alloc(), host, port))
        }

        pipeline.addLast(HttpClientCodec())
        // Joins the HTTP parts of the handshake response into one message of at most 8192 content
        // bytes.
        pipeline.addLast(HttpObjectAggregator(8192))
        // Passing true makes this handler deal with close frames itself.
        pipeline.addLast(WebSocketClientProtocolHandler(handshaker, true))
        pipeline.addLast(TextFrameFilter())
        pipeline.addLast(
            ChatFrameHandler(
                connection,
                userId,
                onConnected,
                onDisconnected,
                onMessage,
            ),
        )
    }
}
