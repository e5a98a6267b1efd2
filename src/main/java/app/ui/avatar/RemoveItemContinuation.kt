package app.ui.avatar

import androidx.compose.runtime.MutableState
import chat.ChatViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.User

suspend fun removeItem(
    itemId: Int, controller: ChatViewModel, busy: MutableState<Int?>,
    enabled: Boolean, mode: MutableState<ApplicationListMode>,
    pendingState: MutableState<List<User>>, acceptedState: MutableState<List<User>>,
) {
    // Buttons that need busy to be null are disabled from here until the reset at the end.
    busy.value = itemId
    // The check runs on the IO dispatcher, off the caller's thread.
    val hasAccess = withContext(Dispatchers.IO) { answerRequest(mode, itemId, enabled) }
    if (hasAccess) {
        // Mode 0 prunes the accepted list and mode 1 the pending list. Every entry with this id is
        // dropped.
        when (mode.value.ordinal) {
            0 -> acceptedState.value = acceptedState.value.filter { it.id != itemId }
            1 -> pendingState.value = pendingState.value.filter { it.id != itemId }
            else -> throw NoWhenBranchMatchedException()
        }
        controller.refreshState()
    }
    // Skipped if anything above throws, which leaves busy set.
    busy.value = null
}

/**
 * Launch block of the accept (enabled) and reject buttons of an application row.
 */
class RemoveItemContinuation(
    private val itemId: Int,
    private val controller: ChatViewModel,
    private val busy: MutableState<Int?>,
    private val enabled: Boolean,
    private val mode: MutableState<ApplicationListMode>,
    private val pendingState: MutableState<List<User>>,
    private val acceptedState: MutableState<List<User>>,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        removeItem(itemId, controller, busy, enabled, mode, pendingState, acceptedState)
}
