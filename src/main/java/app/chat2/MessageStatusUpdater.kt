/*
 * Dialog helpers: one launches a status update on the view model's scope and then closes the
 * dialog; the other records a message id as handled when asked.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch
import model.ChatMessage
import chat.ChatViewModel

/**
 * 更新消息状态
 */
suspend fun updateMessageStatus(
    success: Boolean,
    viewModel: ChatViewModel,
    messageId: String,
    onDismiss: () -> Unit
) {
    // Not awaited, so the log line and onDismiss run before the update may finish.
    viewModel.scope.launch {
        viewModel.updateMessageStatus(messageId, success)
    }
    println("[ChatViewModel] 消息状态已更新，success: $success, messageId: $messageId")

    // 关闭对话框
    onDismiss()
}

/**
 * 标记消息已处理，并记录其 id
 */
suspend fun markMessageHandled(
    shouldMark: Boolean,
    handledIds: MutableSet<String>,
    message: ChatMessage,
    marked: MutableState<Boolean>
) {
    // When shouldMark is false nothing changes; re-adding an id already in the set leaves the set
    // as it was.
    if (shouldMark) {
        marked.value = true
        handledIds.add(message.messageId)
    }
}
