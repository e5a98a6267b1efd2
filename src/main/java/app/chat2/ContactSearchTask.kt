package app.chat2

import androidx.compose.runtime.MutableState
import app.chat4.RequestRepository
import app.chat4.ChatApi
import app.chat5.AppContext
import chat.ChatViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import model.User

/**
 * Looks up what the add dialog's input names: a user by account or e-mail (friend mode) or a group
 * by number, and puts the result into foundState or a message into errorState.
 */
class ContactSearchTask(
    private val friendModeState: MutableState<Boolean>,
    private val inputState: MutableState<String>,
    private val foundState: MutableState<User?>,
    private val errorState: MutableState<String?>,
    private val viewModel: ChatViewModel,
    private val completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val input = inputState.value.trim()
        errorState.value = null
        foundState.value = null
        val found = if (friendModeState.value) {
            ChatApi.getUser(AppContext.currentToken() ?: "", input)
        } else {
            // A group comes back as a User with the negated group id.
            RequestRepository(null).findGroup(input)
        }
        if (found != null) {
            foundState.value = found
        } else {
            errorState.value = if (friendModeState.value) "未找到该用户" else "未找到该群"
        }
    }
}
