package app.chat3

import chat.ChatViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Session refreshes launched after other steps, chosen by kind: 0 after the chat connection started
 * (contacts, profile, offline messages), 3 after the settings' "clear chat history" was confirmed
 * (the stored and shown history is deleted), 9 after the assistant's message changed (the history
 * is written).
 */
class SessionRefreshTask(
    private val viewModel: ChatViewModel,
    completion: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> viewModel.refreshState()
            3 -> viewModel.clearChatHistory()
            else -> viewModel.refreshChatList()
        }
    }
}
