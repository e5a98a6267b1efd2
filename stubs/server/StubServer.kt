// Stands in for the chat server: one TLS port for messenger.example (REST), service.example (files) and chat.example (WebSocket).
package stubs.server

import io.netty.bootstrap.ServerBootstrap
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.EventLoopGroup
import io.netty.channel.MultiThreadIoEventLoopGroup
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioIoHandler
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpHeaderValues
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpServerCodec
import io.netty.handler.codec.http.HttpUtil
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http.QueryStringDecoder
import io.netty.handler.ssl.SslContext
import io.netty.handler.ssl.SslContextBuilder
import java.io.FileInputStream
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit

const val REST_HOST = "messenger.example"
const val SERVICE_HOST = "service.example"
const val CHAT_HOST = "chat.example"

object StubServer {
    private const val KEYSTORE_PASSWORD = "changeit"
    private const val KEY_ALIAS = "stub"
    private var boss: EventLoopGroup? = null
    private var workers: EventLoopGroup? = null
    private var channel: Channel? = null

    /** Listens on 127.0.0.1:[port] with the key pair of the PKCS12 [keystore]; a second call while running does nothing. */
    @Synchronized
    fun start(port: Int = 443, keystore: String = System.getProperty("stub.keystore") ?: error("system property stub.keystore is not set")) {
        if (channel != null) return
        val ssl = sslContext(keystore)
        boss = MultiThreadIoEventLoopGroup(1, NioIoHandler.newFactory())
        workers = MultiThreadIoEventLoopGroup(NioIoHandler.newFactory())
        channel = ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel::class.java)
            .childHandler(object : ChannelInitializer<SocketChannel>() {
                override fun initChannel(ch: SocketChannel) {
                    ch.pipeline().addLast(ssl.newHandler(ch.alloc()), HttpServerCodec(), HttpObjectAggregator(16 shl 20), HttpHandler())
                }
            })
            .bind("127.0.0.1", port).sync().channel()
        println("[stub] listening on 127.0.0.1:$port for $REST_HOST, $SERVICE_HOST and $CHAT_HOST")
    }

    @Synchronized
    fun stop() {
        Chat.channels.close().awaitUninterruptibly()
        Chat.online.clear()
        channel?.close()?.awaitUninterruptibly()
        boss?.shutdownGracefully(0, 1, TimeUnit.SECONDS)?.awaitUninterruptibly()
        workers?.shutdownGracefully(0, 1, TimeUnit.SECONDS)?.awaitUninterruptibly()
        channel = null; boss = null; workers = null
    }

    /** How long each WebSocket handshake waits before its token is checked, as on a slow network; reset sets 0. */
    @Volatile var handshakeDelayMillis = 0L

    /** Forgets every user, token, group, request, file and message (the assistant stays). */
    fun reset() = synchronized(Store) { Store.reset(); handshakeDelayMillis = 0 }

    /** The last verification code issued for [email] and not yet used, or null. */
    fun lastCode(email: String): String? = synchronized(Store) { Store.codes[email.trim()] }

    /** What the version check offers to any lower versionCode; null = no newer version (the default). */
    fun setLatestVersion(version: VersionRecord?) = synchronized(Store) { Store.latestVersion = version }

    /** A user who can log in with the returned id or [email] and [password]. */
    fun createUser(username: String, password: String, email: String): Int = synchronized(Store) { Store.createUser(username, password, email).id }

    /** A group owned by [ownerId], who is its first member. */
    fun createGroup(ownerId: Int, name: String): Int = synchronized(Store) { Store.createGroup(ownerId, name).id }

    fun addMember(groupId: Int, userId: Int) = synchronized(Store) { Store.groups.getValue(groupId).members.add(userId) }

    fun makeFriends(a: Int, b: Int) = synchronized(Store) { Store.makeFriends(a, b) }

    /** Makes every access token of [userId] invalid, so the client has to refresh. */
    fun expireAccessTokens(userId: Int) = synchronized(Store) { Store.byAccess.values.removeIf { it.userId == userId } }

    /** Closes every WebSocket connection; clients see a server-side drop. */
    fun dropConnections() {
        Chat.channels.close().awaitUninterruptibly()
    }

    /** True while [userId] has a WebSocket bound by its login frame (always for the assistant). */
    fun isOnline(userId: Int): Boolean = Chat.isOnline(userId)

    @JvmStatic
    fun main(args: Array<String>) {
        start(System.getProperty("stub.port")?.toInt() ?: 443)
        channel?.closeFuture()?.sync()
    }

    private fun sslContext(path: String): SslContext {
        val store = KeyStore.getInstance("PKCS12")
        FileInputStream(path).use { store.load(it, KEYSTORE_PASSWORD.toCharArray()) }
        val key = store.getKey(KEY_ALIAS, KEYSTORE_PASSWORD.toCharArray()) as PrivateKey
        val chain = store.getCertificateChain(KEY_ALIAS).map { it as X509Certificate }
        return SslContextBuilder.forServer(key, *chain.toTypedArray()).build()
    }
}

/** Routes by path; a request that names one of the three hosts must name the one the path belongs to. */
private class HttpHandler : SimpleChannelInboundHandler<FullHttpRequest>() {
    override fun channelRead0(ctx: ChannelHandlerContext, req: FullHttpRequest) {
        val uri = QueryStringDecoder(req.uri())
        val path = uri.path()
        val host = req.headers().get(HttpHeaderNames.HOST)?.substringBefore(':')?.lowercase()
        fun at(expected: String) = host == null || host !in setOf(REST_HOST, SERVICE_HOST, CHAT_HOST) || host == expected
        when {
            path == "/ws" && at(CHAT_HOST) -> if (!Chat.upgrade(ctx, req)) respond(ctx, req, fail(401, "websocket needs a valid Bearer token", 401))
            path == "/api/file/upload" && at(SERVICE_HOST) ->
                respond(ctx, req, if (req.method().name() == "POST") Rest.upload(req) else fail(405, "method not allowed", 405))
            path.startsWith("/files/") && at(SERVICE_HOST) -> {
                val file = Rest.file(path.removePrefix("/files/"))
                if (file == null) respond(ctx, req, fail(404, "no such file", 404))
                else write(ctx, req, 200, file.contentType, file.bytes)
            }
            path.startsWith("/api/") && at(REST_HOST) -> {
                val query = uri.parameters().mapValues { it.value.first() }
                val body = req.content().toString(Charsets.UTF_8)
                respond(ctx, req, Rest.handle(req.method().name(), path, query, req.headers().get(HttpHeaderNames.AUTHORIZATION), body))
            }
            else -> respond(ctx, req, fail(404, "not found: $path", 404))
        }
    }

    private fun respond(ctx: ChannelHandlerContext, req: FullHttpRequest, reply: Reply) =
        write(ctx, req, reply.status, "application/json; charset=UTF-8", reply.body.toString().toByteArray())

    private fun write(ctx: ChannelHandlerContext, req: FullHttpRequest, status: Int, type: String, bytes: ByteArray) {
        val res = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(status), Unpooled.wrappedBuffer(bytes))
        res.headers().set(HttpHeaderNames.CONTENT_TYPE, type).setInt(HttpHeaderNames.CONTENT_LENGTH, bytes.size)
        val keepAlive = HttpUtil.isKeepAlive(req)
        if (keepAlive) res.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE)
        val future = ctx.writeAndFlush(res)
        if (!keepAlive) future.addListener(ChannelFutureListener.CLOSE)
    }

    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        println("[stub] http error: ${cause.message}")
        ctx.close()
    }
}
