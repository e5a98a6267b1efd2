package androidx.core.view

import app.chat.state.ConnectionState

/** Listener of the chat connection: state is the ConnectionState it keeps; onClosed() reports that the connection closed. */
class ConnectionStateListener(@JvmField val state: ConnectionState) {
    fun onClosed() {
        state.connected = false
    }
}
