/*
 * Draws the signed-in main screen from ChatViewModel flows collected as Compose state. The
 * selected user decides the layout: on a small screen an open chat replaces everything, otherwise
 * a scaffold with a top bar shows the contact list, and on wide screens the chat sits beside it.
 * Remembered local flags open the detail, profile, applications, add-friend and settings overlays,
 * which are composed after the main content. Effects reload the header data, report the selected
 * target, hand the open flags to BackActionUpdater and mark new applications. ChatPane keeps one
 * message flow per peer id and passes it to ChatScreen.
 */
package screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.Image
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.chat2.SessionStartEffect
import app.chat2.BackHandler
import app.chat2.ChatScreen
import app.chat2.UiTheme
import app.chat2.OpenUserDetailAction
import app.chat2.userListContent
import app.chat3.BackActionUpdater
import app.chat3.SlotContentLambda
import app.chat3.ResetTargetAction
import app.chat3.SelectedTargetLogger
import app.chat3.StateUpdateAction
import app.chat5.LoginSuccess
import app.ui.avatar.ApplicationsButton
import app.ui.avatar.ApplicationsDialog
import chat.ChatViewModel
import component.settings.SettingsScreen
import friend.AddFriendDialog
import friend.UserDetail
import friend.UserProfileDialog
import kotlinx.coroutines.CoroutineScope
import model.User

/**
 * The main screen after login ("ChatApp"): the contact list ("UserList") and the chat with the
 * selected contact, side by side on wide screens, one at a time on small ones; the top bar opens
 * the own profile, the add dialog, the applications and the settings.
 */
@Composable
fun ChatApp(
    vm: ChatViewModel,
    isSmallScreen: Boolean,
    enabled: Boolean,
    onBackAction: (() -> Any) -> Unit,
    onLogout: () -> Unit,
    onOpenAppSettings: (String) -> Unit
) {
    // Tied to this composition, so coroutines started through it, including those of the buttons
    // and dialogs that receive it, are cancelled when ChatApp leaves the composition.
    val scope = rememberCoroutineScope()
    val scaffoldState = rememberScaffoldState()
    // Null while no contact is chosen; it picks the layout, enables the back handler and is a key
    // of two effects.
    val target = vm.selectedUser.collectAsState()
    // These three are handed to userListContent as State objects rather than values, so the list
    // reads them itself.
    val contacts = vm.contacts.collectAsState()
    val onlineStatus = vm.onlineStatus.collectAsState()
    val unreadCounts = vm.unreadCounts.collectAsState()
    // The logged-in user and avatar; AvatarLoadLambda (SessionStartEffect kind 1) refreshes both.
    val me = remember {
        // Seeded once from the login state when it is a LoginSuccess, otherwise null; later
        // emissions of loginStateFlow do not change it here.
        mutableStateOf((vm.dependencies.authRepository.loginStateFlow.value as? LoginSuccess)?.userInfo)
    }
    // Null until a bitmap arrives; meanwhile the header shows the name's first letter.
    val myAvatar = remember { mutableStateOf<ImageBitmap?>(null) }
    // Dialog states, in the order BackActionUpdater closes them on back.
    val showDetail = remember { mutableStateOf(false) }
    // Typed Any?, so the detail below appears only while it holds an Int.
    val detailUserId = remember { mutableStateOf<Any?>(null) }
    val showProfile = remember { mutableStateOf(false) }
    val showApplications = remember { mutableStateOf(false) }
    val showSettings = remember { mutableStateOf(false) }
    val showAddFriend = remember { mutableStateOf(false) }
    val hasNewApplications = remember { mutableStateOf(false) }
    // Remembered so the list and the chat pane get the same instance on every recomposition.
    val openDetail = remember { OpenUserDetailAction(detailUserId, showDetail) }

    // A key change cancels the running block, so a header load still in progress when the profile
    // dialog opens is stopped; the block for true does nothing.
    LaunchedEffect(showProfile.value) {
        // The open dialog loads the profile itself; the header's load runs at start and when the dialog closes.
        if (!showProfile.value) (SessionStartEffect(scope, vm, me, myAvatar, null) as suspend CoroutineScope.() -> Unit)(this)
    }
    // Restarts on every change of the selected user; the cast only changes the static type of the
    // block.
    LaunchedEffect(target.value, block = SelectedTargetLogger(target, null) as suspend CoroutineScope.() -> Unit)
    // The five dialog flags and the target are keys, so BackActionUpdater restarts with fresh
    // values whenever one changes; enabled and onBackAction are not keys, so a change of only
    // those does not restart it.
    LaunchedEffect(
        showDetail.value, showProfile.value, showApplications.value, showSettings.value, showAddFriend.value, target.value,
        block = BackActionUpdater(
            enabled, onBackAction, showDetail, detailUserId, showProfile, showApplications, showSettings,
            showAddFriend, target, vm, null
        ) as suspend CoroutineScope.() -> Unit
    )
    // Pending friend or group requests mark the applications button.
    val friendRequests = vm.friendRequestsState.collectAsState()
    val groupRequests = vm.groupRequestsState.collectAsState()
    // Only ever sets the flag: if the lists later become empty, the mark is not cleared here.
    LaunchedEffect(friendRequests.value, groupRequests.value) {
        if (friendRequests.value.isNotEmpty() || groupRequests.value.isNotEmpty()) hasNewApplications.value = true
    }
    // Active only while a contact is selected; back then runs ResetTargetAction with kind 0, the
    // same action ChatPane uses for its back button.
    BackHandler(enabled = target.value != null) { (ResetTargetAction(vm, 0) as () -> Unit)() }

    // Read once so both branches see the same user and the null check smart-casts it.
    val peer = target.value
    // Choosing a contact in the list changes target, so on a small screen the next composition
    // takes this branch and the top bar disappears.
    if (isSmallScreen && peer != null) {
        ChatPane(vm, peer, contacts, me, openDetail) { showProfile.value = true }
    } else {
        Scaffold(
            scaffoldState = scaffoldState,
            snackbarHost = { SlotContentLambda(scaffoldState, 0).invoke(it, currentComposer, 0) },
            topBar = {
                TopAppBar(
                    title = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // A 32 dp circle with the theme gradient; tapping it opens the profile
                            // dialog.
                            Box(
                                modifier = Modifier
                                    .size(32.dp)
                                    .clip(CircleShape)
                                    .background(UiTheme.gradientBrush(!MaterialTheme.colors.isLight), CircleShape)
                                    .clickable { showProfile.value = true },
                                contentAlignment = Alignment.Center
                            ) {
                                val avatar = myAvatar.value
                                if (avatar != null) {
                                    Image(bitmap = avatar, contentDescription = "我的头像", modifier = Modifier.fillMaxSize())
                                } else {
                                    // The first character of the username, so "alice" shows "a";
                                    // "我" when there is no user or the name is empty.
                                    Text(me.value?.username?.firstOrNull()?.toString() ?: "我", color = Color.White)
                                }
                            }
                            Text(
                                text = me.value?.username ?: "",
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.padding(start = 12.dp)
                            )
                        }
                    },
                    actions = {
                        IconButton(onClick = { showAddFriend.value = true }) {
                            Icon(imageVector = Icons.Default.Add, contentDescription = "添加")
                        }
                        ApplicationsButton(scope, hasNewApplications) { showApplications.value = true }
                        IconButton(onClick = { showSettings.value = true }) {
                            Icon(imageVector = Icons.Default.Settings, contentDescription = "设置")
                        }
                    },
                    backgroundColor = MaterialTheme.colors.surface
                )
            }
        ) { padding ->
            Row(modifier = Modifier.fillMaxSize().padding(padding)) {
                // On a small screen the list fills the whole content area; on a wide one it is a
                // fixed 300 dp column.
                LazyColumn(modifier = if (isSmallScreen) Modifier.fillMaxSize() else Modifier.width(300.dp).fillMaxHeight()) {
                    // peer?.id is null when nothing is selected; a tap calls vm.setSelectedUser,
                    // which feeds target above.
                    userListContent(contacts, peer?.id, { vm.setSelectedUser(it) }, onlineStatus, unreadCounts, openDetail)
                }
                // Wide screens only: a 1 dp divider and a box taking the remaining width, left
                // empty until a contact is chosen.
                if (!isSmallScreen) {
                    Divider(modifier = Modifier.fillMaxHeight().width(1.dp))
                    Box(modifier = Modifier.weight(1f).fillMaxHeight()) {
                        if (peer != null) {
                            ChatPane(vm, peer, contacts, me, openDetail) { showProfile.value = true }
                        }
                    }
                }
            }
        }
    }

    val detailId = detailUserId.value
    // Both conditions are needed; a set flag with a null or non-Int id shows nothing.
    if (showDetail.value && detailId is Int) {
        UserDetail(vm, detailId, isSmallScreen, onDismiss = StateUpdateAction(showDetail, detailUserId, 1) as () -> Unit)
    }
    if (showProfile.value) {
        // Logging out closes the dialog before calling the host's onLogout; the settings screen
        // below does the same.
        UserProfileDialog(vm, scope, onDismiss = { showProfile.value = false }, onLogout = {
            showProfile.value = false
            onLogout()
        })
    }
    if (showApplications.value) {
        ApplicationsDialog(vm, scope) { showApplications.value = false }
    }
    if (showAddFriend.value) {
        AddFriendDialog(vm, scope) { showAddFriend.value = false }
    }
    if (showSettings.value) {
        SettingsScreen(vm, onBack = { showSettings.value = false }, onLogout = {
            showSettings.value = false
            onLogout()
        })
    }
}

/**
 * The chat with the selected contact.
 */
@Composable
private fun ChatPane(
    vm: ChatViewModel,
    peer: User,
    contacts: State<List<User>>,
    me: State<User?>,
    onAvatarClick: (User) -> Unit,
    onMyAvatarClick: () -> Unit
) {
    // Keyed on peer.id, so messagesWith is called once per conversation and a new User object with
    // the same id keeps the old flow; the list is empty until the flow first emits.
    val messages = remember(peer.id) { vm.messagesWith(peer) }.collectAsState(emptyList())
    ChatScreen(
        vm = vm,
        peer = peer,
        messagesState = messages,
        contacts = contacts.value,
        me = me,
        onBack = ResetTargetAction(vm, 0) as () -> Unit,
        onAvatarClick = onAvatarClick,
        onMyAvatarClick = onMyAvatarClick
    )
}
