package app.ui.avatar

import androidx.compose.runtime.MutableState
import app.chat4.ActionRepository
import chat.ChatViewModel

/**
 * Dispatches on mode's ordinal, and `enabled` picks which helper check runs. Any ordinal other
 * than 0 or 1 throws.
 */
suspend fun checkAccess(entry: MutableState<GetOfflineMessagesContinuation>, itemId: Int, enabled: Boolean) =
    when (entry.value.ordinal) {
        0 -> if (enabled) {
            ActionRepository.helper.isAllowedFor("0", itemId.toString())
        } else {
            ActionRepository.helper.isAllowedByPair("0", itemId.toString())
        }

        1 -> if (enabled) {
            ActionRepository.helper.isAllowed(itemId.toString())
        } else {
            ActionRepository.helper.isAllowedByKey(itemId.toString())
        }

        else -> throw NoWhenBranchMatchedException()
    }

/**
 * Passes straight through to the repository and does no access check of its own.
 */
suspend fun setItemEnabled(controller: ChatViewModel, itemId: Int, enabled: Boolean) {
    controller.repository.setItemEnabled(itemId, enabled)
}
