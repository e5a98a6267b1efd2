package app.chat.client

import model.ChatMessage

/** The message callback used when none was given: ConfigDispatcher's branch of the same kind (1 takes the message and does nothing). */
class DefaultCallback(private val kind: Int) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        ConfigDispatcher(kind).invoke(message)
    }
}
