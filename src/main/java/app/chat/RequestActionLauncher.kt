/*
 * Starts friend-request work for a ChatViewModel. Label 0 launches AnswerFriendRequestTask on the
 * host's scope with result and refresh, and label 1 sets the chat state's loading flag to refresh.
 * The public constructors fix the label, and completion is accepted but never kept.
 */
package app.chat

import app.ui.avatar.AnswerFriendRequestTask
import chat.ChatViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RequestActionLauncher private constructor(
    val label: Int,
    val host: ChatViewModel,
    var result: Int,
    val refresh: Boolean,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The host fills the ChatViewModel slot and label 0 selects the friend-request answer.
     */
    constructor(host: ChatViewModel, result: Int, refresh: Boolean, completion: Continuation<*>?) :
        this(0, host, result, refresh)

    /**
     * Label 1 fixes result at 0, because only the loading branch uses this form.
     */
    constructor(host: ChatViewModel, refresh: Boolean, completion: Continuation<*>?) :
        this(1, host, 0, refresh)

    override suspend fun invoke(scope: CoroutineScope) {
        if (label == 0) {
            host.scope.launch(block = AnswerFriendRequestTask(host, result, refresh, null))
        } else {
            host.chatState.setLoading(refresh)
        }
    }
}
