package app.ui.avatar

import androidx.compose.runtime.MutableState
import app.chat4.ActionRepository
import chat.ChatViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Dispatches on mode's ordinal, and `enabled` picks which helper check runs. Any ordinal other
 * than 0 or 1 throws.
 */
suspend fun checkAccess(entry: MutableState<ApplicationListMode>, itemId: Int, enabled: Boolean) =
    when (entry.value.ordinal) {
        0 -> if (enabled) {
            ActionRepository.sharedHelper.isAllowedFor("0", itemId.toString())
        } else {
            ActionRepository.sharedHelper.isAllowedByPair("0", itemId.toString())
        }

        1 -> if (enabled) {
            ActionRepository.sharedHelper.isAllowed(itemId.toString())
        } else {
            ActionRepository.sharedHelper.isAllowedByKey(itemId.toString())
        }

        else -> throw NoWhenBranchMatchedException()
    }

/**
 * Passes straight through to the repository and does no access check of its own.
 */
suspend fun setItemEnabled(controller: ChatViewModel, itemId: Int, enabled: Boolean) {
    controller.repository.setItemEnabled(itemId, enabled)
}

/**
 * Launch block for setItemEnabled, built by ReconnectContinuation label 0.
 */
class AccessCheckContinuation(
    private val controller: ChatViewModel,
    private val itemId: Int,
    private val enabled: Boolean,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = setItemEnabled(controller, itemId, enabled)
}
