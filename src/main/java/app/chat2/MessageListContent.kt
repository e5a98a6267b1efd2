/*
 * Builds the chat's lazy message list: at most one header row, then one row per message. The
 * header is a loading indicator while loading is set; otherwise it is an end-of-history text when
 * hasMore is false and hasMoreItems is not empty. MessageListItem draws each row and gets the
 * whole list with the row's index.
 */
package app.chat2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import model.ChatMessage
import model.User

class MessageListContent(
    private val loading: MutableState<Boolean>,
    private val hasMore: MutableState<Boolean>,
    private val hasMoreItems: State<List<*>>,
    private val messagesState: State<List<ChatMessage>>,
    private val lastReadTime: Long,
    private val readIds: MutableSet<String>,
    private val columnScope: ColumnScope,
    private val isDark: Boolean,
    private val viewModel: chat.ChatViewModel,
    private val peer: User,
    private val onAvatarClick: (User) -> Unit,
    private val maxWidth: Float,
    private val senderState: State<User?>,
    private val onMyAvatarClick: () -> Unit,
    private val clipboard: ClipboardManager,
    private val selectedMessage: MutableState<ChatMessage?>,
    private val menuOpen: MutableState<Boolean>,
    private val replyState: MutableState<ChatMessage?>,
    private val focusInput: MutableState<Boolean>,
    private val forwardState: MutableState<ChatMessage?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Loading wins over the end-of-history row. With loading set, that row is not added even
        // when hasMore is false.
        if (loading.value) {
            scope.item(key = "loading_indicator", contentType = null, content = ChatSingletons.LoadingIndicator)
        } else if (!hasMore.value && hasMoreItems.value.isNotEmpty()) {
            scope.item(key = "no_more_messages", contentType = null, content = ChatSingletons.EmptyHistoryText)
        }
        // The list is read once, so the count, the keys and each row's content all index the same
        // snapshot.
        val items = messagesState.value
        scope.items(
            count = items.size,
            key = { messageKey(items[it]) },
            itemContent = { index ->
                MessageListItem(
                    items, lastReadTime, readIds, columnScope,
                    messagesState, isDark, viewModel, peer,
                    onAvatarClick, maxWidth, senderState, onMyAvatarClick,
                    clipboard, selectedMessage, menuOpen, replyState,
                    focusInput, forwardState
                ).invoke(this, index)
            }
        )
    }
}
