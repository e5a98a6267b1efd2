package app.chat

import app.chat.client.connectChatClient
import app.chat.client.ChatClient
import app.chat5.AppContext
import app.chat5.LoginSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The background side of the chat, run by the foreground service: keeps the logged-in session's
 * chat connection up and reports the messages that arrive on it as events.
 */
class ChatService(val repository: ChatRepository) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The messages that arrive over the chat connection (model.ChatMessage). */
    val events: SharedFlow<Any> = incoming

    /** Connects the chat of every session that logs in, unless it is already connected or connecting. */
    suspend fun connect() {
        AppContext.loginState.collect { state ->
            if (state !is LoginSuccess) return@collect
            val token = state.accessToken
            val userId = AppContext.currentUserId() ?: return@collect
            if (!ChatClient.connected && ChatClient.started.compareAndSet(false, true)) {
                ChatClient.scope.launch { connectChatClient(token, userId) }
            }
        }
    }

    companion object {
        /** Fed by the chat client with each incoming message. */
        val incoming = MutableSharedFlow<Any>(extraBufferCapacity = 64)
    }
}
