package app.chat

import app.chat4.ChatApi
import app.chat5.AppContext
import app.chat5.ChatState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import message.MessageStore
import model.ChatMessage
import model.GroupMessage
import model.User

/**
 * The chat data of the logged-in user (a Koin single): the ChatState the screens show, the stored
 * history behind it (MessageStore) and the REST calls for contacts and requests. Saving a message
 * puts it into both the state and the history.
 */
class ChatRepository {
    val api = ChatApi
    val chatState = ChatState()

    private fun store(): MessageStore? = AppContext.currentUserId()?.let { MessageStore.open(it.toString()) }

    private fun currentUserId(): Int = AppContext.currentUserId() ?: 0

    /** Friends and groups of the logged-in user; groups come first, as users with the negated group id. */
    suspend fun loadContacts(token: String): List<User> {
        val groups = api.getGroups(token).map { User(id = -it.id, username = it.name) }
        return (groups + api.getFriends(token)).distinctBy { it.id }
    }

    suspend fun saveChatMessage(message: ChatMessage) {
        if (message.receiverId < 0) {
            chatState.addGroupMessage(GroupMessage.of(message, message.senderName ?: message.senderId.toString()))
        } else {
            chatState.addPrivateMessage(message)
        }
        withContext(Dispatchers.IO) { store()?.save(message) }
    }

    suspend fun saveGroupMessage(message: GroupMessage) {
        chatState.addGroupMessage(message)
        withContext(Dispatchers.IO) { store()?.save(message.toChatMessage(currentUserId())) }
    }

    /** Replaces a shown and stored message by its id (its sent state changed). */
    suspend fun updateMessage(message: ChatMessage) {
        if (message.receiverId < 0) {
            chatState.removeGroupMessage(message.messageId)
            chatState.addGroupMessage(GroupMessage.of(message, message.senderName ?: message.senderId.toString()))
        } else {
            chatState.updatePrivateMessage(message)
        }
        withContext(Dispatchers.IO) { store()?.save(message) }
    }

    suspend fun deleteMessage(messageId: String) {
        chatState.removePrivateMessage(messageId)
        chatState.removeGroupMessage(messageId)
        withContext(Dispatchers.IO) { store()?.remove(messageId) }
    }

    /** A batch of history (ChatMessages or GroupMessages): merged into the state's lists and stored. */
    suspend fun saveMessages(messages: List<Any>) {
        val me = currentUserId()
        val chats = messages.map { if (it is GroupMessage) it.toChatMessage(me) else it as ChatMessage }
        chatState.syncPrivateMessages(chats.filter { it.receiverId >= 0 })
        chatState.syncGroupMessages(chats.filter { it.receiverId < 0 }.map { GroupMessage.of(it, it.senderName ?: it.senderId.toString()) })
        withContext(Dispatchers.IO) { store()?.let { store -> chats.forEach(store::save) } }
    }

    /** Looks a user up by account (id, name or e-mail). */
    suspend fun findUser(query: String): Result<Any?> = runCatching {
        api.getUser(AppContext.currentToken() ?: error("未登录"), query)
    }

    /** Accepts (accept) or rejects the friend request requestId. */
    suspend fun answerFriendRequest(requestId: Int, accept: Boolean): Boolean {
        val token = AppContext.currentToken() ?: return false
        return if (accept) api.acceptFriendRequest(token, requestId.toString()) else api.rejectFriendRequest(token, requestId.toString())
    }
}
