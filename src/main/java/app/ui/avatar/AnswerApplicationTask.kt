package app.ui.avatar

import androidx.compose.runtime.MutableState
import chat.ChatViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.User

suspend fun answerApplication(
    requestId: Int, controller: ChatViewModel, busy: MutableState<Int?>,
    accept: Boolean, mode: MutableState<ApplicationListMode>,
    friendRequests: MutableState<List<User>>, groupRequests: MutableState<List<User>>,
) {
    // Buttons that need busy to be null are disabled from here until the reset at the end.
    busy.value = requestId
    // The answer is sent on the IO dispatcher, off the caller's thread.
    val answered = withContext(Dispatchers.IO) { answerRequest(mode, requestId, accept) }
    if (answered) {
        // Mode 0 prunes the group requests and mode 1 the friend requests. Every entry with this id is
        // dropped.
        when (mode.value.ordinal) {
            0 -> groupRequests.value = groupRequests.value.filter { it.id != requestId }
            1 -> friendRequests.value = friendRequests.value.filter { it.id != requestId }
            else -> throw NoWhenBranchMatchedException()
        }
        controller.refreshState()
    }
    // Skipped if anything above throws, which leaves busy set.
    busy.value = null
}

/**
 * Launch block of the accept and reject buttons of an application row.
 */
class AnswerApplicationTask(
    private val requestId: Int,
    private val controller: ChatViewModel,
    private val busy: MutableState<Int?>,
    private val accept: Boolean,
    private val mode: MutableState<ApplicationListMode>,
    private val friendRequests: MutableState<List<User>>,
    private val groupRequests: MutableState<List<User>>,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        answerApplication(requestId, controller, busy, accept, mode, friendRequests, groupRequests)
}
