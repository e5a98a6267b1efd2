package app.chat.handler

import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame
import io.netty.util.ReferenceCountUtil

/**
 * Sits after the WebSocket protocol handler (which answers pings and closes): text frames carry
 * nothing for this client and are logged and dropped; every other frame goes on to the next handler.
 */
class TextFrameFilter : ChannelInboundHandlerAdapter() {
    override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
        if (msg is TextWebSocketFrame) {
            println("[ChatClient] 忽略文本帧: ${msg.text().take(100)}")
            ReferenceCountUtil.release(msg)
            return
        }
        ctx.fireChannelRead(msg)
    }
}
