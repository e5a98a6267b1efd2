package app.chat2

import androidx.compose.runtime.MutableState
import chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.ChatMessage
import model.MessageType
import model.User

/**
 * Sends one chat message to peer through the view model; the arguments follow
 * ChatMessageEncoder.encodeChatMessage's order. onSent runs once the message is handed over.
 */
suspend fun sendMessage(
    viewModel: ChatViewModel,
    peer: User,
    content: String,
    type: MessageType,
    fileUrl: String?,
    fileName: String?,
    fileSize: Long?,
    replyToMessageId: String?,
    replyToContent: String?,
    replyToSender: String?,
    onSent: () -> Unit
) {
    viewModel.sendMessage(peer, content, type, fileUrl, fileName, fileSize, replyToMessageId, replyToContent, replyToSender)
    onSent()
}

/**
 * The input bar's send: the typed text goes to user as a text message, quoting the message in
 * replyState if there is one. The input and the quote are cleared at once; busyState is raised
 * until the message is handed over.
 */
fun sendChatInput(
    inputState: MutableState<String>,
    replyState: MutableState<ChatMessage?>,
    busyState: MutableState<Boolean>,
    user: User,
    scope: CoroutineScope,
    viewModel: ChatViewModel
) {
    val text = inputState.value
    if (text.isBlank() || busyState.value) return
    val reply = replyState.value
    inputState.value = ""
    replyState.value = null
    busyState.value = true
    scope.launch {
        try {
            sendMessage(
                viewModel, user, text, MessageType.TEXT, null, null, null,
                reply?.messageId, reply?.content, if (reply == null) null else if (reply.isMine) "我" else user.username
            ) {}
        } finally {
            busyState.value = false
        }
    }
}

/**
 * The lazy-list key of a message: its id.
 */
fun messageKey(message: Any): Any = (message as ChatMessage).messageId

object ChatActions {
    /**
     * Sends a copy of a message's text or media to another contact.
     */
    fun forwardMessage(
        viewModel: ChatViewModel,
        target: User,
        text: String,
        mediaUrl: String?,
        mediaType: MessageType,
        fileName: String?,
        fileSize: Long?
    ) {
        viewModel.scope.launch {
            sendMessage(viewModel, target, text, mediaType, mediaUrl, fileName, fileSize, null, null, null) {}
        }
    }
}

object ChatStates {
    fun isSharing(state: MutableState<Boolean>): Boolean = state.value
}
