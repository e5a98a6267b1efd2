/*
 * Shows another user's profile either as a full-screen Scaffold inside a dialog or as an
 * AlertDialog, chosen by small; both layouts share UserDetailBody. UserDetail keeps the view's
 * states keyed on userId and starts UserDetailLoader to fill the user, avatar, friend-flag and
 * loading states. It also wires two actions: opening a chat and sending a friend request through
 * FriendActionRunner. The body reads those same states, so writes from the loader and the request
 * runner redraw it; the send-message button appears only once the friend flag is true.
 */
package friend

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.chat2.BackHandler
import app.chat2.UiTheme
import app.chat3.ClearTargetAction
import app.chat5.AppContext
import chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.User

/**
 * Another user's details: a dialog on wide screens, a full screen on small ones. "Send message"
 * opens the chat with the user; "add friend" sends a friend request.
 */
@Composable
fun UserDetail(
    vm: ChatViewModel,
    userId: Int,
    small: Boolean,
    onDismiss: () -> Unit,
    onSendMessage: (() -> Unit)? = null
) {
    // Keying every state on userId recreates them when another user is shown, with loading back at
    // true, so the new id starts from a spinner rather than from the previous user's details.
    val userInfo = remember(userId) { mutableStateOf<User?>(null) }
    val avatar = remember(userId) { mutableStateOf<ImageBitmap?>(null) }
    val isFriend = remember(userId) { mutableStateOf(false) }
    val loading = remember(userId) { mutableStateOf(true) }
    val sending = remember(userId) { mutableStateOf(false) }
    val error = remember(userId) { mutableStateOf("") }
    val success = remember(userId) { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // The loader restarts on the same key and clears loading once it has a user or knows there is
    // none.
    LaunchedEffect(userId, block = UserDetailLoader(userId, userInfo, vm, avatar, isFriend, loading))
    // A caller-supplied onSendMessage replaces the default entirely, so onDismiss is then not
    // called here; the default runs ClearTargetAction with the user state and then closes the
    // view.
    val sendMessage = onSendMessage ?: {
        (ClearTargetAction(vm, userInfo, 0) as () -> Unit)()
        onDismiss()
    }
    // The request runs in the composition's scope and is handed sending, error and success, which
    // the body turns into a disabled spinner button and message lines; the trailing Unit makes the
    // lambda a () -> Unit.
    val addFriend = { scope.launch(block = FriendActionRunner(0, sending, error, success, userInfo)); Unit }

    if (small) {
        // usePlatformDefaultWidth = false lets the Scaffold fill the window; the back handler
        // closes it just like the top bar's back icon.
        Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            BackHandler(onBack = onDismiss)
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                topBar = {
                    TopAppBar(
                        title = UserDetailScreenSingletons.userDetailTitle,
                        navigationIcon = { IconButton(onClick = onDismiss, content = UserDetailScreenSingletons.backIcon) }
                    )
                }
            ) { padding ->
                Column(
                    modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    UserDetailBody(userInfo, avatar, isFriend, loading, sending, error, success, addFriend)
                    if (isFriend.value) {
                        Spacer(modifier = Modifier.height(16.dp))
                        Button(
                            onClick = sendMessage,
                            modifier = Modifier.fillMaxWidth(),
                            content = UserDetailScreenSingletons.sendMessageButtonLabel
                        )
                    }
                }
            }
        }
    } else {
        // On wide screens the close icon, the dismiss button and a dismiss request all call
        // onDismiss.
        AlertDialog(
            onDismissRequest = onDismiss,
            title = {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("用户详情", modifier = Modifier.weight(1f))
                    IconButton(onClick = onDismiss, content = UserDetailDialogSingletons.closeIcon)
                }
            },
            text = {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    UserDetailBody(userInfo, avatar, isFriend, loading, sending, error, success, addFriend)
                }
            },
            confirmButton = {
                if (isFriend.value) {
                    // While the user is not a friend the confirm slot stays empty, and adding is
                    // offered inside the body instead.
                    Button(onClick = sendMessage, content = UserDetailDialogSingletons.sendMessageLabel)
                }
            },
            dismissButton = { TextButton(onClick = onDismiss, content = UserDetailDialogSingletons.closeButtonLabel) }
        )
    }
}

/**
 * Draws one of three states in order: a spinner while loading, then an error line when loading
 * ended without a user (for example with no token), otherwise the details. The add button is
 * hidden for friends and for the current user's own id. While a request runs, the button is
 * disabled and shows a 16 dp spinner.
 */
@Composable
private fun UserDetailBody(
    userInfo: MutableState<User?>,
    avatar: MutableState<ImageBitmap?>,
    isFriend: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    sending: MutableState<Boolean>,
    error: MutableState<String>,
    success: MutableState<String>,
    addFriend: () -> Unit
) {
    if (loading.value) {
        CircularProgressIndicator()
        return
    }
    val user = userInfo.value
    if (user == null) {
        Text("无法加载用户信息", color = MaterialTheme.colors.error)
        return
    }
    UserAvatar(user, avatar.value, 72)
    Spacer(modifier = Modifier.height(12.dp))
    Text(user.username, style = MaterialTheme.typography.h6)
    Text("账号: ${user.id}", style = MaterialTheme.typography.caption)
    // Online status is shown only when the server sent one; blank email, phone and signature are
    // skipped.
    user.online?.let { Text(if (it) "在线" else "离线", style = MaterialTheme.typography.caption) }
    user.email?.takeIf { it.isNotBlank() }?.let { Text("邮箱: $it") }
    user.phone?.takeIf { it.isNotBlank() }?.let { Text("手机号: $it") }
    user.signature?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.body2) }
    Spacer(modifier = Modifier.height(12.dp))
    if (!isFriend.value && user.id != AppContext.currentUserId()) {
        Button(onClick = addFriend, enabled = !sending.value) {
            if (sending.value) CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
            else Text("添加好友")
        }
    }
    if (error.value.isNotEmpty()) Text(error.value, color = MaterialTheme.colors.error)
    if (success.value.isNotEmpty()) Text(success.value, color = MaterialTheme.colors.primary)
}

/** The user's avatar, or the first letter of the name on the theme's gradient. */
@Composable
internal fun UserAvatar(user: User?, bitmap: ImageBitmap?, sizeDp: Int, modifier: Modifier = Modifier) {
    // A loaded bitmap wins. Otherwise the circle shows the name's first character, for example a
    // for alice, or U when there is no user or the name is empty. The caller's modifier comes
    // first in the chain, so a clickable passed in covers the sized circle.
    if (bitmap != null) {
        Image(bitmap = bitmap, contentDescription = "avatar", modifier = modifier.size(sizeDp.dp).clip(CircleShape))
    } else {
        Box(
            modifier = modifier
                .size(sizeDp.dp)
                .background(UiTheme.gradientBrush(!MaterialTheme.colors.isLight), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(user?.username?.firstOrNull()?.toString() ?: "U", color = Color.White, style = MaterialTheme.typography.h6)
        }
    }
}
