package app.chat.state

/** Whether the chat WebSocket is up, as its connection listener last reported it. */
class ConnectionState {
    @Volatile var connected: Boolean = false
}
