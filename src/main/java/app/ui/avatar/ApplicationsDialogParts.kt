/*
 * Builds the applications dialog. ApplicationsDialog remembers four states: the busy request id,
 * the mode, and the friend and group lists. It hands them to the body, the dismiss handler and the
 * confirm button. The body loads both lists once, draws the tabs, and lists the requests of the
 * tab that mode selects. Every row shares busy, so while one answer runs, the rows' buttons and
 * the close button are disabled. Closing goes through one shared action.
 */
package app.ui.avatar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import app.chat2.StateSwitchLambda
import app.chat3.ReloadThenAction
import app.chat4.ImageCache
import chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import model.User

/**
 * Loads an application's avatar (the sender's avatar URL) through the image caches.
 */
val loadAvatar: suspend (String) -> ImageBitmap? = { url -> ImageCache.loadCachedBitmap(url, null) }

/**
 * Label of the accept button: a small spinner while this row's request is being answered.
 */
fun acceptButtonLabel(user: User, slotBusy: MutableState<Int?>): @Composable RowScope.() -> Unit = {
    if (slotBusy.value == user.id) {
        // Only the row whose id equals busy shows the spinner. The other rows keep the text label
        // but stay disabled.
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
    } else {
        Text("同意")
    }
}

/**
 * The friend and group applications dialog. Closing it reloads the view model, so an accepted
 * friend shows up among the contacts.
 */
@Composable
fun ApplicationsDialog(vm: ChatViewModel, scope: CoroutineScope, onDismiss: () -> Unit) {
    // Busy is null when idle. While it holds an id, every action that checks it waits.
    val busy = remember { mutableStateOf<Int?>(null) }
    // The dialog opens on the friend tab.
    val mode = remember { mutableStateOf(ApplicationListMode.FRIEND) }
    // Both lists start empty and are filled by the body's LaunchedEffect. Remembering them here
    // keeps them across recompositions of the body.
    val friendRequests = remember { mutableStateOf(emptyList<User>()) }
    val groupRequests = remember { mutableStateOf(emptyList<User>()) }
    // The dismiss request and the confirm button share this one close action.
    val close = ReloadThenAction(vm, onDismiss, 0) as () -> Unit
    AlertDialog(
        onDismissRequest = ConditionalAction(close, busy, 0) as () -> Unit,
        title = applyTitleLambda,
        text = ApplicationsDialogBody(busy, mode, friendRequests, groupRequests, scope, vm) as @Composable () -> Unit,
        confirmButton = DualComposable(close, busy, 0) as @Composable () -> Unit
    )
}

/**
 * These are static helpers, so the Function-style classes written in Java can call them.
 */
object ApplicationsDialogParts {
    /** A row is being answered: closing and the other rows wait for it. */
    @JvmStatic
    fun isDisabled(busy: MutableState<Int?>): Boolean = busy.value != null

    /** The close button of the applications dialog. */
    @JvmStatic
    @Composable
    fun closeButton(action: () -> Unit, busy: MutableState<Int?>): Any {
        TextButton(
            onClick = ConditionalAction(action, busy, 1) as () -> Unit,
            enabled = busy.value == null,
            content = closeButtonLambda
        )
        // The return type is Any, so Unit is returned explicitly.
        return Unit
    }

    /** Body of the applications dialog: the two tabs, then the requests of the selected one. */
    @JvmStatic
    @Composable
    fun body(
        scope: CoroutineScope,
        vm: ChatViewModel,
        busy: MutableState<Int?>,
        mode: MutableState<ApplicationListMode>,
        friendRequests: MutableState<List<User>>,
        groupRequests: MutableState<List<User>>
    ): Any {
        // Loading starts true, so the first frame shows the loading state rather than an empty
        // list.
        val loading = remember { mutableStateOf(true) }
        // Keyed on Unit, the effect runs once while the body stays in composition and is cancelled
        // if the body leaves.
        LaunchedEffect(Unit) {
            ApplicationTabs.loadRequests(friendRequests, groupRequests, loading)
        }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            (StateComposable(mode, friendRequests, groupRequests, 0) as @Composable () -> Unit)()
            // Ordinal 1 is FRIEND, and any other mode shows the group list. For example, mode
            // FRIEND selects friendRequests together with the friend label.
            val friendMode = mode.value.ordinal == 1
            val listState = if (friendMode) friendRequests else groupRequests
            // When answerApplication filters a list, the new value recomposes the body with the
            // shorter list.
            val items = listState.value
            val label = if (friendMode) "请求添加你为好友" else "申请加入群聊"
            (StateSwitchLambda(loading, 2) as @Composable () -> Unit)()
            // The list's own state view is drawn only after loading has finished.
            if (!loading.value) {
                (StateSwitchLambda(listState, 3) as @Composable () -> Unit)()
            }
            LazyColumn(
                modifier = Modifier.heightIn(max = 360.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each row gets the whole snapshot list and its index, and the answered entries
                // are removed by answerApplication.
                items(items.size) { index ->
                    ApplicationListItem(items, label, scope, vm, busy, mode, friendRequests, groupRequests)(this, index)
                }
            }
        }
        return Unit
    }
}
