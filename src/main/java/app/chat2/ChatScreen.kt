/*
 * Builds the chat with one peer and owns all of its UI state. The states are remembered under
 * peer.id, so opening another peer starts over with a fresh list position, draft, quote, search
 * and dialogs, while recompositions for the same peer keep them. The body shows either the search
 * results or the message list, then the upload bar, reply preview, input row and emoji grid.
 * Effects after the Scaffold scroll to new messages, move focus for a quote, filter the search and
 * open the forward picker, and the forward and image dialogs are drawn when their states are set.
 */
@file:JvmName("ChatScreen")

package app.chat2

import android.graphics.BitmapFactory
import androidx.compose.animation.core.AppCallback
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.AlertDialog
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.ForwardToUserAction
import chat.ChatViewModel
import kotlinx.coroutines.launch
import model.ChatMessage
import model.User

/**
 * The emoji grid's cells.
 */
private val emojis = listOf(
    "😀", "😁", "😂", "🤣", "😃", "😄", "😅", "😆", "😉", "😊", "😋", "😎", "😍", "😘", "🥰", "😗",
    "🙂", "🤗", "🤩", "🤔", "🤨", "😐", "😑", "😶", "🙄", "😏", "😣", "😥", "😮", "🤐", "😯", "😪",
    "😫", "🥱", "😴", "😌", "😛", "😜", "😝", "🤤", "😒", "😓", "😔", "😕", "🙃", "🤑", "😲", "🙁",
    "😖", "😞", "😟", "😤", "😢", "😭", "😦", "😧", "😨", "😩", "🤯", "😬", "😰", "😱", "🥵", "🥶",
    "😳", "🤪", "😵", "😡", "😠", "🤬", "😷", "🤒", "🤕", "🤢", "🤮", "🤧", "😇", "🥳", "🥺", "🤠",
    "👍", "👎", "👌", "✌", "🤞", "👏", "🙌", "🙏", "💪", "👋", "❤", "💔", "🔥", "🎉", "🌹", "☕"
)

/**
 * The chat with peer: top bar (back, title or history search), the message list, the reply
 * preview, the input bar with emoji grid and image attach, and the forward and image dialogs.
 */
@Composable
fun ChatScreen(
    vm: ChatViewModel,
    peer: User,
    messagesState: State<List<ChatMessage>>,
    contacts: List<User>,
    me: State<User?>,
    onBack: () -> Unit,
    onAvatarClick: (User) -> Unit,
    onMyAvatarClick: () -> Unit
) {
    // Tied to this composition, so sends and uploads launched in it are cancelled when ChatScreen
    // leaves the composition.
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    val isDark = !MaterialTheme.colors.isLight
    val listState = remember(peer.id) { LazyListState() }
    val loading = remember(peer.id) { mutableStateOf(false) }
    // Starts true for each peer, before any history page has been loaded.
    val hasMore = remember(peer.id) { mutableStateOf(true) }
    val page = remember(peer.id) { mutableStateOf(0) }
    // A plain set, not a state: adding ids to it causes no recomposition.
    val readIds = remember(peer.id) { mutableSetOf<String>() }
    // Messages newer than the moment the chat was opened count as new and are animated in.
    val lastReadTime = remember(peer.id) { System.currentTimeMillis() }
    val selectedMessage = remember(peer.id) { mutableStateOf<ChatMessage?>(null) }
    val menuOpen = remember(peer.id) { mutableStateOf(false) }
    val replyState = remember(peer.id) { mutableStateOf<ChatMessage?>(null) }
    val focusInput = remember(peer.id) { mutableStateOf(false) }
    val forwardState = remember(peer.id) { mutableStateOf<ChatMessage?>(null) }
    // showForward drives the forward dialog; forwardContacts and forwardTarget are its list and
    // its picked contact.
    val showForward = remember(peer.id) { mutableStateOf(false) }
    val forwardContacts = remember(peer.id) { mutableStateOf<List<User>>(emptyList()) }
    val forwardTarget = remember(peer.id) { mutableStateOf<User?>(null) }
    val input = remember(peer.id) { mutableStateOf("") }
    val sending = remember(peer.id) { mutableStateOf(false) }
    val showEmoji = remember(peer.id) { mutableStateOf(false) }
    // A non-null pendingImage opens the image confirm dialog, with pendingName shown under the
    // preview.
    val pendingImage = remember(peer.id) { mutableStateOf<ByteArray?>(null) }
    val pendingName = remember(peer.id) { mutableStateOf<String?>(null) }
    val uploading = remember(peer.id) { mutableStateOf(false) }
    // null means the search is closed; "" means open with no results, since a blank query filters
    // to an empty list.
    val searchQuery = remember(peer.id) { mutableStateOf<String?>(null) }
    val searchResults = remember(peer.id) { mutableStateOf<List<ChatMessage>>(emptyList()) }
    // Not keyed on peer.id, so one requester serves the input field across peers.
    val focusRequester = remember { FocusRequester() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    if (searchQuery.value != null) {
                        // While searchQuery is non-null the title slot holds the search UI instead
                        // of the peer's name.
                        StateSwitchLambda(searchQuery, 1).invoke(currentComposer, 0)
                    } else {
                        Text(text = peer.username, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                },
                navigationIcon = { IconButton(onClick = onBack, content = ChatSingletons.ArrowBackIcon) },
                actions = { RowSlotContent(searchQuery, 1).invoke(this, currentComposer, 0) },
                backgroundColor = MaterialTheme.colors.surface
            )
        }
    ) { padding ->
        BoxWithConstraints(modifier = Modifier.padding(padding).fillMaxSize()) {
            // Bubbles may use up to 70% of the width; e.g. 400.dp gives 280.dp, passed on below as
            // the plain number 280f.
            val maxBubbleWidth = maxWidth * 0.7f
            Column(modifier = Modifier.fillMaxSize()) {
                // An open search replaces the message list, while the input bar below stays.
                if (searchQuery.value != null) {
                    Column(modifier = Modifier.weight(1f)) {
                        StateSwitchLambda(searchResults, 0).invoke(currentComposer, 0)
                    }
                } else {
                    LazyListContent(
                        listState, peer, vm, messagesState, messagesState, readIds, this, isDark,
                        onAvatarClick, me, onMyAvatarClick, clipboard, loading, hasMore, page,
                        lastReadTime, maxBubbleWidth.value, selectedMessage, menuOpen, replyState,
                        focusInput, forwardState
                    ).invoke(currentComposer, 0)
                }
                // Shown while uploading is true; UploadImageTask receives this state.
                if (uploading.value) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                // Shown only while a message is quoted; cancel clears replyState, which hides it
                // again.
                replyState.value?.let { reply ->
                    ReplyPreviewBarContent(reply, reply.content, { replyState.value = null }, 0, 0)
                        .invoke(currentComposer, 0)
                }
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RowSlotContent(showEmoji, 0).invoke(this, currentComposer, 0)
                    // The picker gets pendingImage and pendingName, the same states the image
                    // dialog below reads.
                    IconButton(onClick = FilePickerAction(scope, vm, peer, pendingImage, pendingName)) {
                        Icon(imageVector = Icons.Default.AttachFile, contentDescription = "图片")
                    }
                    // Grows to at most four lines; weight(1f) gives it the row's width left over
                    // by the buttons.
                    TextField(
                        value = input.value,
                        onValueChange = { input.value = it },
                        placeholder = ChatSingletons.PlaceholderText,
                        maxLines = 4,
                        modifier = Modifier.weight(1f).focusRequester(focusRequester)
                    )
                    // Disabled while sending; sendChatInput also ignores blank text and a send
                    // already in progress, and clears the input and quote before the message goes
                    // out.
                    IconButton(
                        onClick = { sendChatInput(input, replyState, sending, peer, scope, vm) },
                        enabled = !sending.value
                    ) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = "发送")
                    }
                }
                if (showEmoji.value) {
                    // Adaptive fits as many 40.dp columns as the width allows, e.g. nine at
                    // 360.dp, and the grid scrolls within its 200.dp height limit.
                    LazyVerticalGrid(
                        columns = GridCells.Adaptive(40.dp),
                        modifier = Modifier.fillMaxWidth().heightIn(max = 200.dp)
                    ) {
                        // A tapped emoji is appended at the end of the draft, not at the cursor.
                        AppCallback(21, emojis, { emoji: String -> input.value = input.value + emoji }).invoke(this)
                    }
                }
            }
        }
    }

    // Keyed on the count, so it runs when a message is added or removed but not when one is
    // changed in place; a new message cancels a scroll still running.
    LaunchedEffect(messagesState.value.size) {
        ScrollToLatestCoroutine(listState, messagesState).run()
    }
    LaunchedEffect(focusInput.value) {
        if (focusInput.value) {
            focusRequester.requestFocus()
            // focusInput is a one-shot request: resetting it to false lets the next true, e.g.
            // from another quote, change the key and fire again.
            focusInput.value = false
        }
    }
    // Runs again when the query or the messages change; e.g. query "hi" matches content "Hi there"
    // or sender "Hilda", and a blank query gives no results.
    LaunchedEffect(searchQuery.value, messagesState.value) {
        val query = searchQuery.value
        searchResults.value = if (query.isNullOrBlank()) emptyList() else messagesState.value.filter {
            it.content.contains(query, ignoreCase = true) || (it.senderName ?: "").contains(query, ignoreCase = true)
        }
    }
    // Forward: the menu puts the message into forwardState, which opens the contact picker.
    LaunchedEffect(forwardState.value) {
        // Each new forwardState opens the picker with the contacts at that moment and no target
        // picked.
        if (forwardState.value != null) {
            forwardContacts.value = contacts
            forwardTarget.value = null
            showForward.value = true
        }
    }
    LaunchedEffect(showForward.value) {
        // Clearing forwardState when the dialog closes lets the same message be forwarded again,
        // since setting the key to the value it already holds wouldn't restart the effect above.
        if (!showForward.value) forwardState.value = null
    }
    if (showForward.value) {
        // Dismissing by tapping outside only hides the dialog; the effect above then clears
        // forwardState.
        AlertDialog(
            onDismissRequest = { showForward.value = false },
            title = CommonSingletons.ForwardTargetHint,
            text = { StateDualLambda(forwardContacts, forwardTarget, 0).invoke(currentComposer, 0) },
            confirmButton = {
                ContentSwitchLambda(0, {
                    // Confirm does nothing until a contact is picked.
                    forwardTarget.value?.let { ForwardToUserAction(forwardState, vm, showForward, 4).invoke(it) }
                }).invoke(currentComposer, 0)
            },
            dismissButton = {
                ContentSwitchLambda(1, { showForward.value = false }).invoke(currentComposer, 0)
            }
        )
    }
    // A picked image waits here until it is confirmed; then it is uploaded and sent.
    pendingImage.value?.let { bytes ->
        val preview = remember(bytes) { BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap() }
        // Dismissing drops the picked image without uploading it.
        AlertDialog(
            onDismissRequest = { pendingImage.value = null },
            text = {
                Column {
                    // preview is null when BitmapFactory can't decode the bytes, and then only the
                    // name is shown.
                    preview?.let {
                        Image(bitmap = it, contentDescription = "图片", modifier = Modifier.fillMaxWidth().heightIn(max = 240.dp))
                    }
                    Text(text = pendingName.value ?: "", style = MaterialTheme.typography.caption)
                }
            },
            confirmButton = {
                ContentSwitchLambda(0, {
                    // A file picked without a name is uploaded as image.jpg.
                    val name = pendingName.value ?: "image.jpg"
                    // Clearing the state first closes the dialog at once; the lambda still holds
                    // bytes for the upload.
                    pendingImage.value = null
                    // Runs in the screen's scope, so leaving the chat cancels the upload; the
                    // quote in replyState is handed to the task as well.
                    scope.launch { UploadImageTask(bytes, vm, peer, name, uploading, replyState).uploadImage() }
                }).invoke(currentComposer, 0)
            },
            dismissButton = {
                ContentSwitchLambda(1, { pendingImage.value = null }).invoke(currentComposer, 0)
            }
        )
    }
}

/**
 * A dialog's confirm button.
 */
@Composable
fun confirmButton(content: () -> Unit) {
    TextButton(onClick = content, content = CommonSingletons.ConfirmText)
}

/**
 * A dialog's cancel button.
 */
@Composable
fun cancelButton(content: () -> Unit) {
    TextButton(onClick = content, content = CommonSingletons.CancelActionLabel)
}

/**
 * The forward dialog's body: the contacts in first, the picked one in second.
 */
@Composable
fun forwardTargetList(first: MutableState<List<User>>, second: MutableState<User?>) {
    val contacts = first.value
    // Height is capped at 320.dp, so a long contact list scrolls inside the dialog.
    LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp)) {
        items(contacts.size, contentType = ListItemContentType(contacts, 0) as (Int) -> Any?) { index ->
            with(ContactListItem(contacts, second)) { invoke(index) }
        }
    }
}

/**
 * The input bar's reply preview with its cancel button.
 */
@Composable
fun ReplyPreviewBar(message: ChatMessage, title: String, onCancel: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            ReplyPreview(message, MaterialTheme.colors.onSurface, title)
        }
        IconButton(onClick = onCancel, content = CommonSingletons.CancelReplyIcon)
    }
}

/**
 * A message's long-press menu: copy, recall (own messages only), quote and forward.
 */
@Composable
fun MessageLongPressMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    message: ChatMessage,
    isSelf: Boolean,
    onCopy: () -> Unit,
    onRecall: () -> Unit,
    onQuote: () -> Unit,
    onForward: () -> Unit
) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss) {
        // Copy and recall close the menu themselves.
        DropdownMenuItem(onClick = { onCopy(); onDismiss() }) { Text("复制") }
        if (isSelf) {
            DropdownMenuItem(onClick = { onRecall(); onDismiss() }) { Text("撤回") }
        }
        // Quote and forward don't call onDismiss, so closing the menu is up to those callbacks.
        DropdownMenuItem(onClick = { onQuote() }) { Text("引用") }
        DropdownMenuItem(onClick = { onForward() }) { Text("转发") }
    }
}
