package websocket

import model.ChatMessage

/**
 * Retry policy of the chat connection: at most maxRetries attempts, the delay doubling from
 * baseDelayMs up to maxDelayMs; token and userId are what the connection is opened with
 * (ChatConnection.connect's first two arguments).
 */
class WebSocketReconnector(
    val token: String?,
    val userId: Int,
    val onMessage: ((ChatMessage) -> Unit)?,
    val onConnected: ((Any?, Any?) -> Unit)?,
    val onError: ((String) -> Unit)?,
    val maxRetries: Int = 5,
    val baseDelayMs: Long = 1000L,
    val maxDelayMs: Long = 30_000L,
) {
    @Volatile var retryCount = 0
    @Volatile var isStopped = false
}
