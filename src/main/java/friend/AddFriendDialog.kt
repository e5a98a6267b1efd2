/*
 * Shows a search dialog and, once a search fills found, a second dialog for sending the request. A
 * negative id in found marks a group: its number is the negated id and goes to joinGroup, while
 * other ids go to FriendActionRunner. Both paths share the sending, error and success states that
 * the second dialog shows. Clearing found through back removes the second dialog again.
 */
package friend

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chat2.ContentSwitchLambda
import app.chat2.ContactSearchAction
import app.chat2.RowSlotContent
import app.chat2.StateDualLambda
import app.chat4.RequestRepository
import chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.User

/**
 * Find a user by account (or e-mail) or a group by number, then send a friend request or a join
 * request. The found entry opens a second dialog with the request button.
 */
@Composable
fun AddFriendDialog(vm: ChatViewModel, scope: CoroutineScope, onDismiss: () -> Unit) {
    // friendMode and input are handed together to the search action and to the input content.
    val friendMode = remember { mutableStateOf(true) }
    val input = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val found = remember { mutableStateOf<User?>(null) }
    val sending = remember { mutableStateOf(false) }
    val sendError = remember { mutableStateOf("") }
    val sendSuccess = remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("添加好友 / 加入群聊") },
        text = {
            Column {
                (StateDualLambda(friendMode, input, 4) as @Composable () -> Unit)()
                error.value?.let { Text(it, color = MaterialTheme.colors.error) }
            }
        },
        confirmButton = ContentSwitchLambda(4, ContactSearchAction(scope, vm, input, error, friendMode, found)) as @Composable () -> Unit,
        dismissButton = ContentSwitchLambda(5, onDismiss) as @Composable () -> Unit
    )

    // While nothing is found, the composable returns here and only the search dialog is drawn.
    val target = found.value ?: return
    // Clearing found makes the early return above apply on the next recomposition; the messages
    // are cleared so a later entry starts clean.
    val back = {
        found.value = null
        sendError.value = ""
        sendSuccess.value = ""
    }
    val send = {
        if (!sending.value) {
            // For example, an id of -12345 sends a join request for group 12345.
            if (target.id < 0) {
                scope.launch { joinGroup(-target.id, sending, sendError, sendSuccess) }
            } else {
                scope.launch(block = FriendActionRunner(0, sending, sendError, sendSuccess, found))
            }
        }
    }
    AlertDialog(
        onDismissRequest = back,
        title = { Text(if (target.id < 0) "加入群聊" else "添加好友") },
        text = {
            Column {
                Row(content = RowSlotContent(found, 5) as @Composable RowScope.() -> Unit)
                Spacer(modifier = Modifier.height(8.dp))
                // The spinner and the two messages follow the states written by the running
                // request.
                if (sending.value) CircularProgressIndicator()
                if (sendError.value.isNotEmpty()) Text(sendError.value, color = MaterialTheme.colors.error)
                if (sendSuccess.value.isNotEmpty()) Text(sendSuccess.value, color = MaterialTheme.colors.primary)
            }
        },
        confirmButton = ContentSwitchLambda(6, send) as @Composable () -> Unit,
        dismissButton = ContentSwitchLambda(7, back) as @Composable () -> Unit
    )
}

/** Sends a join request for the group, with the same loading / error / success states as a friend request. */
private suspend fun joinGroup(
    groupId: Int,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    success: MutableState<String>
) {
    // Old messages are cleared before the request so an earlier result doesn't stay visible.
    // loading is reset after either outcome, and the group number is sent as its decimal string.
    loading.value = true
    error.value = ""
    success.value = ""
    if (RequestRepository.remoteDataSource.joinGroup(groupId.toString())) {
        success.value = "入群申请已发送，等待群主确认"
    } else {
        error.value = "入群申请发送失败，请稍后重试"
    }
    loading.value = false
}
