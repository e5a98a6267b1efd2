package app.chat2

import app.auth.ApiClient
import app.auth.ChatTaskDispatcher
import chat.ChatViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Launch block of ScreenStateEffect kind 0: hands a page of stored history to the view model through
 * ChatTaskDispatcher kind 14 (saveMessages, then refreshAfterSync).
 */
class HistoryPageTask(
    private val viewModel: ChatViewModel,
    private val messages: List<*>,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ChatTaskDispatcher(14, null, null, viewModel, messages).run(ApiClient(), scope)
    }
}
