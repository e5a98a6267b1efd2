package app.ui.avatar

import androidx.compose.runtime.MutableState
import app.chat4.RequestRepository
import chat.ChatViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Dispatches on mode's ordinal, and `accept` picks which helper call runs. Any ordinal other
 * than 0 or 1 throws.
 */
suspend fun answerRequest(mode: MutableState<ApplicationListMode>, requestId: Int, accept: Boolean) =
    when (mode.value.ordinal) {
        0 -> if (accept) {
            RequestRepository.remoteDataSource.acceptGroupJoin("0", requestId.toString())
        } else {
            RequestRepository.remoteDataSource.rejectGroupRequest("0", requestId.toString())
        }

        1 -> if (accept) {
            RequestRepository.remoteDataSource.acceptFriendRequest(requestId.toString())
        } else {
            RequestRepository.remoteDataSource.rejectFriendRequest(requestId.toString())
        }

        else -> throw NoWhenBranchMatchedException()
    }

/**
 * Passes straight through to the repository, which accepts or rejects the friend request.
 */
suspend fun answerFriendRequest(controller: ChatViewModel, requestId: Int, accept: Boolean) {
    controller.repository.answerFriendRequest(requestId, accept)
}

/**
 * Launch block for answerFriendRequest, built by RequestActionLauncher label 0.
 */
class AnswerFriendRequestTask(
    private val controller: ChatViewModel,
    private val requestId: Int,
    private val accept: Boolean,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = answerFriendRequest(controller, requestId, accept)
}
