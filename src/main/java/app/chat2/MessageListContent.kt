package app.chat2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import model.ChatMessage
import model.User

class MessageListContent(
    private val loadingState: MutableState<Boolean>,
    private val endState: MutableState<Boolean>,
    private val hasMoreState: State<List<*>>,
    private val messagesState: State<List<ChatMessage>>,
    private val contentColor: Long,
    private val keys: MutableSet<String>,
    private val columnScope: ColumnScope,
    private val isMine: Boolean,
    private val viewModel: chat.ChatViewModel,
    private val user: User,
    private val onClick: (User) -> Unit,
    private val elevation: Float,
    private val selectedState: State<User?>,
    private val onAction: () -> Unit,
    private val clipboard: ClipboardManager,
    private val dialogState: MutableState<ChatMessage?>,
    private val inputState: MutableState<Boolean>,
    private val menuState: MutableState<ChatMessage?>,
    private val hiddenState: MutableState<Boolean>,
    private val scrollState: MutableState<ChatMessage?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Loading takes precedence, so the loading row and the end-of-history row are never shown
        // together.
        if (loadingState.value) {
            // These fixed string keys must not equal any messageKey value, because keys in a lazy
            // list must be unique.
            scope.item(key = "loading_indicator", contentType = null, content = ChatSingletons.LoadingIndicator)
        } else if (!endState.value && hasMoreState.value.isNotEmpty()) {
            scope.item(key = "no_more_messages", contentType = null, content = ChatSingletons.EmptyHistoryText)
        }
        // The list is read once, so key lookups and item content index the same snapshot even if
        // the state changes mid-build.
        val items = messagesState.value
        scope.items(
            count = items.size,
            key = { messageKey(items[it]) },
            itemContent = { index ->
                MessageListItem(
                    items, contentColor, keys, columnScope,
                    messagesState, isMine, viewModel, user,
                    onClick, elevation, selectedState, onAction,
                    clipboard, dialogState, inputState, menuState,
                    hiddenState, scrollState
                ).invoke(this, index)
            }
        )
    }
}
