/*
 * Runs one of eight small chat or UI jobs as a suspend lambda, with label choosing the job and
 * first and second cast to whatever that job needs. The jobs route an incoming message, reset
 * code-sending state, set auth status text, start the chat client and its background loads,
 * refresh on a timer, start an application check, decode avatar bytes, and load a bitmap from
 * memory cache, then disk, then network. Only the bitmap job returns a value (the ImageBitmap or
 * null); the rest return Unit. Callers must pass slot values that match the label, or the casts
 * throw.
 */
package app.chat

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import app.chat.client.FetchRequestsBlock
import app.chat.client.connectChatClient
import app.chat.client.ChatClient
import app.chat4.ChatHistoryLoader
import app.chat3.IncomingMessageListener
import app.chat3.SessionRefreshTask
import app.chat3.TimerUtil
import app.storage.BitmapDiskCache
import app.ui.avatar.CheckNewApplicationsTask
import chat.ChatViewModel
import app.chat5.AppContext
import app.chat5.AuthLoadingState
import core.state.AuthState
import debug.Debug
import friend.FriendActionRunner
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlin.concurrent.withLock
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.ChatMessage
import core.ServerConfig

/**
 * The completion argument is accepted but not stored, so the result reaches callers only through
 * the invoke return value.
 */
class ChatLaunchBlock(
    val first: Any?,
    val second: Any?,
    completion: Continuation<*>?,
    val label: Int,
) : suspend (CoroutineScope) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (label) {
            0 -> {
                val msg = first as ChatMessage
                val chat = second as ChatViewModel
                // isMine is always recomputed from the chat's userId, overriding whatever the
                // incoming message carried.
                val message = if (msg.senderId == chat.userId) {
                    msg.copy(isMine = true)
                } else {
                    msg.copy(isMine = false)
                }
                // A message from the assistant with a non-blank messageId goes to
                // FriendActionRunner with its full content instead of handleMessage; a blank id
                // falls back to normal handling.
                if (message.senderId == ServerConfig.AGENT_ASSISTANT_ID && !message.messageId.isBlank()) {
                    val messageId = message.messageId
                    val content = message.fullContent
                    chat.scope.launch(block = FriendActionRunner(chat, content, messageId, null, 3))
                } else {
                    chat.handleMessage(message)
                }
                return Unit
            }
            1 -> {
                val sendingCode = first as MutableState<Boolean>
                val codeResult = second as MutableState<String?>
                // Both states are cleared together, so the sending flag and any earlier result
                // text are reset in one step.
                sendingCode.value = false
                codeResult.value = null
                return Unit
            }
            2 -> {
                val authText = second as MutableState<String?>
                val state = first as State<AuthState>
                // For any other auth state the current text is kept unchanged.
                authText.value = when (state.value) {
                    is AuthLoadingState -> "正在登录..."
                    is AuthState.Error -> (state.value as AuthState.Error).message
                    else -> authText.value
                }
                return Unit
            }
            3 -> {
                val chat = first as ChatViewModel
                val token = AppContext.currentToken()
                // The token is read again below. Connecting needs a non-blank token at both reads
                // and a non-zero userId; a null userId counts as 0.
                if (token != null && !token.isBlank()) {
                    println("[ChatApp] 准备启动WebSocket连接，token长度: ${token.length}, userId: ${AppContext.currentUserId()}")
                    Debug.log()
                    if (!ChatClient.connected) {
                        Debug.log()
                        val currentToken = AppContext.currentToken()
                        val userId = AppContext.currentUserId() ?: 0
                        if (currentToken != null && !currentToken.isBlank() && userId != 0) {
                            // The second connected check plus compareAndSet lets only one caller
                            // launch connectChatClient when several pass the outer check
                            // together.
                            if (!ChatClient.connected &&
                                ChatClient.started.compareAndSet(false, true)
                            ) {
                                ChatClient.scope.launch {
                                    connectChatClient(currentToken, userId)
                                }
                            }
                        } else {
                            // The list is expected to be empty here; any entry fails with ClassCastException.
                            val iterator = ChatClient.pendingListeners.iterator()
                            if (iterator.hasNext()) {
                                iterator.next()
                                throw ClassCastException()
                            }
                        }
                    }
                    Debug.log()
                    // The listener is registered whether or not this call started the client.
                    val listener = IncomingMessageListener(chat)
                    // The identity check on viewModel means repeated calls for the same chat add
                    // only one listener. Every existing entry is cast to IncomingMessageListener.
                    if (ChatClient.listeners.none { (it as IncomingMessageListener).viewModel === chat }) ChatClient.listeners.add(listener)
                    chat.refreshState()
                    // Three loads run on IO: history on the chat scope, session refresh on the
                    // scope passed in second, and friend requests on the chat scope.
                    chat.scope.launch(Dispatchers.IO, block = ChatHistoryLoader(chat, null))
                    (second as CoroutineScope).launch(Dispatchers.IO, block = SessionRefreshTask(chat, null, 0))
                    chat.scope.launch(Dispatchers.IO, block = FetchRequestsBlock(chat, null, 6))
                } else {
                    println("[ChatApp] 错误：启动WebSocket前token为空，请先登录")
                }
                return Unit
            }
            4 -> {
                val chat = first as ChatViewModel
                val state = second as MutableState<*>
                val elapsed = TimerUtil.elapsed(state)
                // Only a positive elapsed value refreshes the state; zero or negative leaves it
                // alone.
                if (elapsed > 0L) {
                    chat.refreshState()
                }
                return Unit
            }
            5 -> {
                (first as CoroutineScope).launch(
                    block = CheckNewApplicationsTask(second as MutableState<Boolean>, null, 2)
                )
                return Unit
            }
            6 -> {
                val decoded = BitmapFactory.decodeByteArray(first as ByteArray, 0, first.size)
                // decodeByteArray returns null for bytes it cannot decode, and in that case the
                // image state keeps its previous value.
                if (decoded != null) {
                    (second as MutableState<ImageBitmap?>).value = decoded.asImageBitmap()
                }
                return Unit
            }
            else -> {
                val url = second as String
                // Without an app context, no cache or network lookup happens and the result is
                // null.
                if (BitmapDiskCache.appContext != null) {
                    // A missing key becomes the lowercase hex MD5 of the UTF-8 url. Each of the 16
                    // digest bytes is written as two digits, so the key has 32 characters, and a
                    // byte of 0x0a becomes "0a".
                    val key = first as String? ?: run {
                        val bytes = MessageDigest.getInstance("MD5").digest(url.toByteArray(Charsets.UTF_8))
                        buildString { bytes.forEach { b -> append("%02x".format(b)) } }
                    }
                    BitmapDiskCache.memoryCacheLazy.value.get(key)?.let { cached ->
                        return cached
                    }
                    // The disk read holds the cache's read lock. A missing, empty, undecodable or
                    // failing file yields null and falls through to the network.
                    BitmapDiskCache.lock.readLock().withLock {
                        try {
                            val file = File(BitmapDiskCache.cacheDirLazy.value, key)
                            if (file.exists() && file.length() > 0) {
                                BitmapFactory.decodeFile(file.absolutePath)?.asImageBitmap()
                            } else null
                        } catch (e: Exception) {
                            null
                        }
                    }.let { disk ->
                        if (disk != null) {
                            // A disk hit is copied into the memory cache, so the next call for
                            // this key returns before the disk is touched.
                            BitmapDiskCache.memoryCacheLazy.value.put(key, disk)
                            return disk
                        }
                    }
                    // Released in finally, also when the status is an error or the bytes do not decode.
                    var connection: HttpURLConnection? = null
                    try {
                        connection = URL(url).openConnection() as HttpURLConnection
                        connection.doInput = true
                        connection.connect()
                        val bitmap: Bitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
                        val converted = bitmap.asImageBitmap()
                        // The downloaded image goes to the memory cache as an ImageBitmap, and the
                        // raw Bitmap goes to disk under the same key.
                        BitmapDiskCache.memoryCacheLazy.value.put(key, converted)
                        BitmapDiskCache.save(key, bitmap)
                        return converted
                    } catch (e: Exception) {
                        // Any failure in connecting or decoding is printed and ends in the null
                        // return below.
                        e.printStackTrace()
                    } finally {
                        connection?.disconnect()
                    }
                }
                return null
            }
        }
    }
}
