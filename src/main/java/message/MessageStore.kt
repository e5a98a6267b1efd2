package message

import history.ChatHistoryStore
import model.ChatMessage

/**
 * The stored chat history of one user: every private and group message (a group message has the
 * negated group id as receiverId), loaded from and written back through ChatHistoryStore.
 */
class MessageStore(val userId: String, messages: List<ChatMessage>) {
    private val messages = ArrayList(messages)

    /** Set when the list differs from what ChatHistoryStore last wrote. */
    @Volatile var dirty = false
        private set

    /** Adds a message, or replaces the stored one with the same id. */
    @Synchronized fun save(message: ChatMessage) {
        val index = messages.indexOfFirst { it.messageId == message.messageId }
        if (index == -1) messages.add(message) else messages[index] = message
        dirty = true
    }

    /** Stores each message that is new or differs from its stored version. */
    @Synchronized fun saveAll(list: List<ChatMessage>) {
        val positionById = messages.withIndex().associate { it.value.messageId to it.index }
        for (message in list) {
            val position = positionById[message.messageId]
            if (position == null) {
                messages.add(message)
                dirty = true
            } else if (messages[position] != message) {
                messages[position] = message
                dirty = true
            }
        }
    }

    @Synchronized fun remove(messageId: String) {
        if (messages.removeAll { it.messageId == messageId }) dirty = true
    }

    @Synchronized fun all(): List<ChatMessage> = ArrayList(messages)

    @Synchronized fun clear() {
        messages.clear()
        dirty = true
    }

    /** Hands the list to the writer and clears the dirty mark. */
    @Synchronized fun snapshotForWrite(): List<ChatMessage> {
        dirty = false
        return ArrayList(messages)
    }

    companion object {
        /** The store of the logged-in user, or null before a history was opened. */
        @JvmField @Volatile var instance: MessageStore? = null

        /** The store of userId, read from disk the first time (and when another user was open). */
        @JvmStatic @Synchronized fun open(userId: String): MessageStore {
            instance?.takeIf { it.userId == userId }?.let { return it }
            ChatHistoryStore.flush()
            return MessageStore(userId, ChatHistoryStore.getInstance().read(userId)).also { instance = it }
        }

        /**
         * The messages of userId's conversation with peerId (a negative peerId is a group), in stored
         * order; recalled messages only when includeRecalled. Empty unless userId's store is open.
         */
        @JvmStatic fun query(userId: String, peerId: String, includeRecalled: Boolean): Iterable<ChatMessage> {
            val store = instance?.takeIf { it.userId == userId } ?: return emptyList()
            val me = userId.toIntOrNull() ?: return emptyList()
            val peer = peerId.toIntOrNull() ?: return emptyList()
            return store.all().filter { m ->
                (includeRecalled || !m.isRecalled) && if (peer < 0) m.receiverId == peer
                else (m.senderId == me && m.receiverId == peer) || (m.senderId == peer && m.receiverId == me)
            }
        }

        /** Every stored message of userId (empty unless that store is open). */
        @JvmStatic fun getMessages(userId: Int): List<ChatMessage> =
            instance?.takeIf { it.userId == userId.toString() }?.all() ?: emptyList()
    }
}
