package globals

import app.chat4.ChatFrameSender

/** The chat client that outgoing chat frames pass through, set at start. */
object ChatClientHolder {
    var chatClient: ChatFrameSender? = null
}
