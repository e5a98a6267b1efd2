/*
 * Composables of the chat body: the message list with its history paging, the input bar's emoji
 * toggle and the list of local search results. listContent wires the list state and paging states
 * into ScreenStateEffect, and the message states into MessageListContent, whose content fills a
 * LazyColumn.
 */
@file:JvmName("ChatContent")

package app.chat2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import model.ChatMessage
import model.User

/**
 * The chat's message list: pages older history in at the top (ScreenStateEffect kind 0) and shows
 * the messages through MessageListContent. Plain Long and Float parameters keep the JVM name
 * unmangled for LazyListContent.
 */
@Composable
fun listContent(
    listState: LazyListState,
    peer: User,
    vm: ChatViewModel,
    messagesState: State<List<ChatMessage>>,
    hasMoreItems: State<List<*>>,
    readIds: MutableSet<String>,
    columnScope: ColumnScope,
    isDark: Boolean,
    onAvatarClick: (User) -> Unit,
    senderState: State<User?>,
    onMyAvatarClick: () -> Unit,
    clipboard: ClipboardManager,
    loading: MutableState<Boolean>,
    hasMore: MutableState<Boolean>,
    page: MutableState<Int>,
    lastReadTime: Long,
    maxWidth: Float,
    selectedMessage: MutableState<ChatMessage?>,
    menuOpen: MutableState<Boolean>,
    replyState: MutableState<ChatMessage?>,
    focusInput: MutableState<Boolean>,
    forwardState: MutableState<ChatMessage?>
) {
    // Keyed on both the index and the offset, so every scroll step cancels the running effect and
    // starts a new ScreenStateEffect with the same paging states.
    LaunchedEffect(
        listState.firstVisibleItemIndex,
        listState.firstVisibleItemScrollOffset,
        block = ScreenStateEffect(listState, peer, vm, loading, hasMore, page, null) as suspend CoroutineScope.() -> Unit
    )
    // weight is a ColumnScope extension, so it is applied inside with(columnScope); the list takes
    // the height the column's other children leave, such as the input bar.
    LazyColumn(
        modifier = with(columnScope) { Modifier.weight(1f).fillMaxWidth() },
        state = listState,
        content = MessageListContent(
            loading, hasMore, hasMoreItems, messagesState, lastReadTime, readIds, columnScope, isDark,
            vm, peer, onAvatarClick, maxWidth, senderState, onMyAvatarClick, clipboard,
            selectedMessage, menuOpen, replyState, focusInput, forwardState
        )
    )
}

/**
 * The input bar's emoji button: toggles the emoji grid.
 */
@Composable
fun emojiButton(state: MutableState<Boolean>, scope: RowScope) {
    // The click reads and writes the same state, so each click flips the grid between shown and
    // hidden.
    IconButton(onClick = { state.value = !state.value }, content = ChatSingletons.EmojiIcon)
}

/**
 * Results of the local history search, in place of the message list.
 */
@Composable
fun searchResults(state: MutableState<List<ChatMessage>>) {
    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        // Items are counted from the current list and have no keys, so a new result list rebinds
        // rows by position.
        items(state.value.size) { index ->
            val message = state.value[index]
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                // Own messages are labelled "我"; others use senderName, or an empty label when it
                // is null.
                Text(
                    text = if (message.isMine) "我" else (message.senderName ?: ""),
                    style = MaterialTheme.typography.caption,
                    color = MaterialTheme.colors.primary
                )
                Text(text = message.content, style = MaterialTheme.typography.body2)
            }
            // The Divider follows every result, including the last.
            Divider()
        }
    }
}
