package service

import app.chat.service.ChatService
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import model.ChatMessage

/**
 * Connects the chat service's WebSocket with the session's token and user id; the result is
 * whether the connection is up.
 */
class ChatServiceBlock(
    val chatService: ChatService,
    val token: String,
    val userId: Int,
    val onMessage: ((ChatMessage) -> Unit)?,
    val onConnected: ((Any?, Any?) -> Unit)?,
    val onDisconnected: ((Any?) -> Any?)?,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return chatService.connection.connect(
            token,
            userId,
            onMessage,
            onConnected,
            onDisconnected?.let { callback -> { reason: Any? -> callback(reason) } },
            null
        )
    }
}
