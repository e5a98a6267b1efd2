/*
 * Holds the chat screen's state as StateFlows: pinned groups, private and group message lists, a
 * pinned group entry, a loading flag and the selected contact. Each mutable flow is private and
 * exposed read-only, so callers change state only through the methods below. Every suspend writer
 * does its work inside one shared Mutex, so read-modify-write steps on a list never interleave.
 * Live messages are placed by timestamp. Synced history is deduplicated by messageId and inserted
 * before the current user's first message. clear() resets everything except the selected contact.
 */
package app.chat5

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import model.ChatMessage
import model.GroupMessage
import model.User

/**
 * 聊天状态管理类
 * 统一管理所有聊天相关的状态，提供线程安全的状态访问和更新
 */
class ChatState {
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    /**
     * Every suspend writer below holds this lock. A Mutex is not reentrant, so code inside
     * withLock must not call another locking method of this class, such as setLoading.
     */
    private val mutex = Mutex()

    // 群聊列表
    private val _pinnedGroups = MutableStateFlow(emptyList<User>())
    val pinnedGroups: StateFlow<List<User>> = _pinnedGroups.asStateFlow()

    // 私聊消息列表
    private val _privateMessages = MutableStateFlow(emptyList<ChatMessage>())
    val privateMessages: StateFlow<List<ChatMessage>> = _privateMessages.asStateFlow()

    // 群聊消息列表
    private val _groupMessages = MutableStateFlow(emptyList<GroupMessage>())
    val groupMessages: StateFlow<List<GroupMessage>> = _groupMessages.asStateFlow()

    // 置顶群消息
    private val _pinnedGroupMessage = MutableStateFlow<User?>(null)
    val pinnedGroupMessageFlow: StateFlow<User?> = _pinnedGroupMessage.asStateFlow()

    // 加载状态
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    // The contact whose chat is open; null shows the contact list alone.
    private val _selectedUser = MutableStateFlow<User?>(null)
    val selectedUser: StateFlow<User?> = _selectedUser.asStateFlow()

    /**
     * This writes the flow directly, without the mutex, and clear() leaves the value as it is.
     */
    fun setSelectedUser(user: User?) {
        _selectedUser.value = user
    }

    /**
     * Starts a load of the stored history: the loading flag is raised until the loader that runs
     * afterwards lowers it again.
     */
    suspend fun load() {
        // This only raises the flag. Within this class, only setLoading(false) or clear() lowers
        // it again.
        setLoading(true)
    }


    /**
     * 更新群聊列表
     */
    suspend fun setPinnedGroups(groups: List<User>) {
        mutex.withLock { _pinnedGroups.value = groups }
    }

    /**
     * 更新置顶群消息
     */
    suspend fun setPinnedGroupMessage(user: User?) {
        mutex.withLock {
            _pinnedGroupMessage.value = user
        }
    }

    /**
     * 同步私聊历史消息
     */
    suspend fun syncPrivateMessages(messages: List<ChatMessage>) {
        mutex.withLock {
            if (messages.isNotEmpty()) {
                // Incoming messages whose messageId is already in the list are dropped. The set is
                // built only from the current list, so two entries with the same id in one
                // incoming batch both pass the filter.
                val existingIds = _privateMessages.value.map { it.messageId }.toSet()
                val newMessages = messages.filter { it.messageId !in existingIds }

                if (newMessages.isNotEmpty()) {
                    // When the list is empty, the batch becomes the list in its given order, with
                    // no sorting.
                    if (_privateMessages.value.isEmpty()) {
                        _privateMessages.value = newMessages
                        println("[ChatState] 消息列表为空，直接添加 ${newMessages.size} 条历史消息")
                    } else {
                        // History goes just before the first message whose senderId equals
                        // AppContext.currentUserId(). For example, existing [A, B(own), C] with
                        // new [X, Y] gives [A, X, Y, B, C]. If the user has no message yet, the
                        // batch goes in front of everything.
                        val insertIndex = _privateMessages.value.indexOfFirst { it.senderId == AppContext.currentUserId() }
                        if (insertIndex == -1) {
                            _privateMessages.value = newMessages + _privateMessages.value
                            println("[ChatState] 无用户发送的消息，历史消息插入到最前面，总数: ${_privateMessages.value.size}")
                        } else {
                            // The + concatenation copies these subList views into a new list
                            // before the flow value is replaced.
                            val before = _privateMessages.value.subList(0, insertIndex)
                            val after = _privateMessages.value.subList(insertIndex, _privateMessages.value.size)
                            _privateMessages.value = before + newMessages + after
                            println("[ChatState] 找到用户消息位置 ${insertIndex}，历史消息插入到中间，总数: ${_privateMessages.value.size}")
                        }
                    }
                }
            }
        }
    }

    /**
     * 同步群聊历史消息
     */
    suspend fun syncGroupMessages(messages: List<GroupMessage>) {
        mutex.withLock {
            if (messages.isNotEmpty()) {
                // The same dedupe and placement rules as syncPrivateMessages apply here, to the
                // group list. The own-message test scans messages of every groupId, since all
                // groups share this one list.
                val existingIds = _groupMessages.value.map { it.messageId }.toSet()
                val newMessages = messages.filter { it.messageId !in existingIds }

                if (newMessages.isNotEmpty()) {
                    if (_groupMessages.value.isEmpty()) {
                        _groupMessages.value = newMessages
                        println("[ChatState] 群消息列表为空，直接添加 ${newMessages.size} 条历史消息")
                    } else {
                        val insertIndex = _groupMessages.value.indexOfFirst { it.senderId == AppContext.currentUserId() }
                        if (insertIndex == -1) {
                            _groupMessages.value = newMessages + _groupMessages.value
                            println("[ChatState] 无用户发送的群消息，历史消息插入到最前面，总数: ${_groupMessages.value.size}")
                        } else {
                            val before = _groupMessages.value.subList(0, insertIndex)
                            val after = _groupMessages.value.subList(insertIndex, _groupMessages.value.size)
                            _groupMessages.value = before + newMessages + after
                            println("[ChatState] 找到用户群消息位置 ${insertIndex}，历史消息插入到中间，总数: ${_groupMessages.value.size}")
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加私聊消息到状态
     */
    suspend fun addPrivateMessage(message: ChatMessage) {
        mutex.withLock {
            println(
                "[ChatState] 添加私聊消息到状态: " +
                        "messageId=${message.messageId}, " +
                        "senderId=${message.senderId}, " +
                        "receiverId=${message.receiverId}, " +
                        "content=${message.content.take(50)}, " +
                        "isSent=${message.isSent}, " +
                        "timestamp=${message.timestamp}"
            )
            
            // A mutable copy is edited and then assigned back, so collectors receive a new list
            // instance and the previous value is never changed in place.
            val messages = _privateMessages.value.toMutableList()
            // The message goes before the first one with a later timestamp, so ties land after
            // existing equal timestamps. With timestamps [10, 20, 30], a new 20 gets index 2; a
            // new 40 finds -1 and is appended. No messageId check is made here, so adding a
            // message twice keeps both copies.
            val insertIndex = messages.indexOfFirst { it.timestamp > message.timestamp }
            if (insertIndex == -1) {
                messages.add(message)
            } else {
                messages.add(insertIndex, message)
            }
            _privateMessages.value = messages
            println("[ChatState] 插入位置: $insertIndex, 当前消息总数: ${messages.size}")
        }
    }

    /**
     * 添加群聊消息到状态
     */
    suspend fun addGroupMessage(message: GroupMessage) {
        mutex.withLock {
            println(
                "[ChatState] 添加群聊消息到状态: " +
                        "messageId=${message.messageId}, " +
                        "groupId=${message.groupId}, " +
                        "senderId=${message.senderId}, " +
                        "senderName=${message.senderName}, " +
                        "content=${message.content.take(50)}, " +
                        "isSent=${message.isSent}, " +
                        "timestamp=${message.timestamp}"
            )
            
            val messages = _groupMessages.value.toMutableList()
            // This uses the same timestamp ordering and tie rule as addPrivateMessage, over one
            // list shared by messages of all groups.
            val insertIndex = messages.indexOfFirst { it.timestamp > message.timestamp }
            if (insertIndex == -1) {
                messages.add(message)
            } else {
                messages.add(insertIndex, message)
            }
            _groupMessages.value = messages
            println("[ChatState] 插入位置: $insertIndex, 当前群消息总数: ${messages.size}")
        }
    }

    /**
     * 更新私聊消息发送状态
     */
    suspend fun updatePrivateSentStatus(messageId: String, isSent: Boolean) {
        mutex.withLock {
            println("[ChatState] 更新私聊消息发送状态: messageId=$messageId, isSent=$isSent")
            // Every message with this id is updated, not just the first. An unknown id yields an
            // equal list, which StateFlow does not re-emit to collectors.
            _privateMessages.value = _privateMessages.value.map { msg ->
                if (msg.messageId == messageId) {
                    msg.copy(isSent = isSent)
                } else msg
            }
        }
    }

    /**
     * 更新群聊消息发送状态
     */
    suspend fun updateGroupSentStatus(groupId: Int, isSent: Boolean) {
        mutex.withLock {
            // The flag is set on User entries in the pinned group list whose id equals groupId.
            // The group message list is not touched.
            _pinnedGroups.value = _pinnedGroups.value.map { group ->
                if (group.id == groupId) {
                    group.copy(isSent = isSent)
                } else group
            }

            // The single pinned entry lives in its own flow, so it is checked separately. A null
            // pinned entry never matches any groupId.
            if (_pinnedGroupMessage.value?.id == groupId) {
                _pinnedGroupMessage.value = _pinnedGroupMessage.value?.copy(isSent = isSent)
            }
        }
    }

    /**
     * 更新加载状态
     */
    suspend fun setLoading(isLoading: Boolean) {
        mutex.withLock {
            _loading.value = isLoading
        }
    }

    /**
     * 清除所有聊天数据
     */
    suspend fun clear() {
        mutex.withLock {
            // All five resets happen under one lock, so no other writer can observe or interleave
            // with a half-cleared state.
            _pinnedGroups.value = emptyList()
            _privateMessages.value = emptyList()
            _groupMessages.value = emptyList()
            _pinnedGroupMessage.value = null
            _loading.value = false
        }
    }

    /**
     * 移除私聊消息
     */
    suspend fun removePrivateMessage(messageId: String) {
        mutex.withLock {
            // This removes every message carrying this id. An unknown id leaves the contents
            // unchanged.
            _privateMessages.value = _privateMessages.value.filterNot { it.messageId == messageId }
        }
    }

    /**
     * Removes a group message by id.
     */
    suspend fun removeGroupMessage(messageId: String) {
        mutex.withLock {
            _groupMessages.value = _groupMessages.value.filterNot { it.messageId == messageId }
        }
    }

    /**
     * 更新私聊消息
     */
    suspend fun updatePrivateMessage(message: ChatMessage) {
        mutex.withLock {
            // 只替换第一条 messageId 相同的消息，找不到时不更新
            val messages = _privateMessages.value.toMutableList()
            // The replacement keeps the old message's position, so a changed timestamp does not
            // reorder the list the way addPrivateMessage would.
            val index = messages.indexOfFirst { it.messageId == message.messageId }
            if (index != -1) {
                messages[index] = message
                _privateMessages.value = messages
            }
        }
    }
}
