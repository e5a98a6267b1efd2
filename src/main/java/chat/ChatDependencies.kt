package chat

import app.auth2.AuthRepository
import app.chat.client.ChatClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/** What the login form and the root screen share: the AuthRepository and the scope they run in. */
class ChatDependencies(
    @JvmField val authRepository: AuthRepository,
    @JvmField val scope: CoroutineScope,
) {
    /** The login state, collected by the activity. */
    val loginState: StateFlow<Any> = authRepository.loginStateFlow

    /** Logs out: the tokens are cleared, the form is shown again and the chat connection closed. */
    suspend fun logout() {
        authRepository.logout()
        // The session's chat listeners end with it; the next login registers its own.
        ChatClient.listeners.clear()
        // Also while the connection is still being made, so that neither it nor its reconnects go
        // on with this session's token.
        ChatClient.connected = false
        ChatClient.chatSender.connection.disconnect()
    }
}
