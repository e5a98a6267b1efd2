/*
 * Connects the chat client on the IO dispatcher and stores the connect block's result in
 * ChatClient.connected, passing ChatClient.dispatchIncomingMessage for incoming messages and
 * ConfigDispatcher(0) as a further callback.
 */
package app.chat.client

import androidx.compose.ui.text.AppModuleLambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import service.ChatConnectBlock

suspend fun connectChatClient(token: String, userId: Int) {
    try {
        val chatSender = ChatClient.chatSender
        // connected only takes the block's result if withContext returns normally.
        ChatClient.connected = withContext(
            Dispatchers.IO,
            ChatConnectBlock(
                chatSender,
                token,
                userId,
                ChatClient::dispatchIncomingMessage,
                AppModuleLambda(25),
                ConfigDispatcher(0),
                null
            )
        )
    } finally {
        // Runs on success, failure and cancellation, so started is cleared either way.
        ChatClient.started.set(false)
    }
}
