package app.storage

import app.chat.client.connectChatClient
import app.chat.client.ChatClient
import app.chat5.AppContext
import kotlinx.coroutines.launch

/** Joins network changes to the chat connection of the logged-in session. */
class ReconnectionManager {
    /** A network came back: connect again at once if a session is logged in and offline. */
    fun onNetworkAvailable() {
        val token = AppContext.currentToken()
        val userId = AppContext.currentUserId() ?: 0
        if (token.isNullOrBlank() || userId == 0) return
        val connection = ChatClient.chatSender.connection
        if (connection.channel?.isActive == true) return
        connection.reconnectDelay = 1000L
        if (ChatClient.started.compareAndSet(false, true)) {
            ChatClient.scope.launch { connectChatClient(token, userId) }
        }
    }

    /** The network is gone: close the channel, so the connection's own reconnect takes over. */
    fun onNetworkLost() {
        if (!ChatClient.connected) return
        ChatClient.chatSender.connection.channel?.close()
    }
}
