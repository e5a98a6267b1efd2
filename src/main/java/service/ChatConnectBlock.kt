package service

import app.chat.service.ChatSender
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import model.ChatMessage

/**
 * Connects the chat sender's WebSocket with the session's token and user id; the result is
 * whether the connection is up.
 */
class ChatConnectBlock(
    val chatSender: ChatSender,
    val token: String,
    val userId: Int,
    val onMessage: ((ChatMessage) -> Unit)?,
    val onConnected: ((Any?, Any?) -> Unit)?,
    val onDisconnected: ((Any?) -> Any?)?,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return chatSender.connection.connect(
            token,
            userId,
            onMessage,
            onConnected,
            onDisconnected?.let { callback -> { reason: Any? -> callback(reason) } },
            null
        )
    }
}
