package network

import app.chat.client.ChatClient
import kotlinx.coroutines.CoroutineScope
import model.ChatMessage
import websocket.WebSocketReconnector

/** One connect attempt of a WebSocketReconnector on the chat sender's connection; the result is whether it is up. */
class ConnectTask(
    private val reconnector: WebSocketReconnector,
    private val token: String,
    private val userId: Int,
    private val onMessage: (ChatMessage) -> Unit,
    private val onConnected: (Any?, Any?) -> Unit,
    private val onError: ((String) -> Unit)?,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        if (reconnector.isStopped) return false
        return ChatClient.chatSender.connection.connect(
            token, userId, onMessage, onConnected, { reason -> onError?.invoke(reason.toString()) }, null
        )
    }
}
