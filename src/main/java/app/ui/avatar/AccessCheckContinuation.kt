package app.ui.avatar

import androidx.compose.runtime.MutableState
import app.chat4.RequestRepository
import chat.ChatViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Dispatches on mode's ordinal, and `enabled` picks which helper check runs. Any ordinal other
 * than 0 or 1 throws.
 */
suspend fun checkAccess(entry: MutableState<GetOfflineMessagesContinuation>, itemId: Int, enabled: Boolean) =
    when (entry.value.ordinal) {
        0 -> if (enabled) {
            RequestRepository.remoteDataSource.acceptGroupJoin("0", itemId.toString())
        } else {
            RequestRepository.remoteDataSource.rejectGroupRequest("0", itemId.toString())
        }

        1 -> if (enabled) {
            RequestRepository.remoteDataSource.acceptFriendRequest(itemId.toString())
        } else {
            RequestRepository.remoteDataSource.rejectFriendRequest(itemId.toString())
        }

        else -> throw NoWhenBranchMatchedException()
    }

/**
 * Passes straight through to the repository and does no access check of its own.
 */
suspend fun setItemEnabled(controller: ChatViewModel, itemId: Int, enabled: Boolean) {
    controller.repository.answerFriendRequest(itemId, enabled)
}

/**
 * Launch block for setItemEnabled, built by RequestActionLauncher label 0.
 */
class AccessCheckContinuation(
    private val controller: ChatViewModel,
    private val itemId: Int,
    private val enabled: Boolean,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = setItemEnabled(controller, itemId, enabled)
}
