/*
 * Runs as a coroutine block and does nothing when no user is logged in. Otherwise it calls
 * chatState.load(), reads the user's MessageStore without recalled messages, and trims each
 * conversation in restore. It hands private and group messages together to ChatTaskDispatcher kind
 * 14. The loading flag is cleared in a finally block, so a failing read or dispatch still ends the
 * loading state.
 */
package app.chat4

import app.auth.ApiClient
import app.auth.ChatTaskDispatcher
import app.chat5.AppContext
import chat.ChatViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import message.MessageComparator
import message.MessageStore
import model.ChatMessage

/**
 * Restores the logged-in user's stored history into the chat state: the newest page (50 messages)
 * of every conversation; older pages are loaded when a chat is scrolled to its top.
 */
class ChatHistoryLoader(
    private val chat: ChatViewModel,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val userId = AppContext.currentUserId() ?: return
        chat.chatState.load()
        try {
            val stored = MessageStore.open(userId.toString()).all().filter { !it.isRecalled }
            val restored = restore(stored, userId)
            ChatTaskDispatcher(14, null, null, chat, restored.privateMessages + restored.groupMessages).run(ApiClient(), chat.scope)
            println("[ChatHistoryLoader] 已恢复私聊 ${restored.privateMessages.size} 条, 群聊 ${restored.groupMessages.size} 条")
        } finally {
            chat.chatState.setLoading(false)
        }
    }

    private fun restore(stored: List<ChatMessage>, userId: Int): RestoredChatHistory {
        val byConversation = stored.groupBy { m ->
            when {
                // Conversation key: a negative receiverId is a group and stays negative, so a
                // group never shares a key with a contact. The user's own messages go under the
                // receiver and others' under the sender. For example, with user 7, messages 7→9
                // and 9→7 both get key 9.
                m.receiverId < 0 -> m.receiverId
                m.senderId == userId -> m.receiverId
                else -> m.senderId
            }
        }
        // Sorted with MessageComparator(0), the first 50 kept, then reversed; a conversation with
        // fewer messages is kept whole.
        val newest = byConversation.mapValues { (_, list) -> list.sortedWith(MessageComparator(0)).take(50).reversed() }
        return RestoredChatHistory(
            privateMessages = newest.filterKeys { it >= 0 }.values.flatten(),
            groupMessages = newest.filterKeys { it < 0 }.values.flatten(),
        )
    }
}
