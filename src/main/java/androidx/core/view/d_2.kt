package androidx.core.view

import app.chat.state.ConnectionState

/** Listener of the chat connection: e is the ConnectionState it keeps; L() reports that the connection closed. */
class d_2(@JvmField val e: ConnectionState) {
    fun L() {
        e.connected = false
    }
}
