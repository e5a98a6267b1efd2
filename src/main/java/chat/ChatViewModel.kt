package chat

import androidx.lifecycle.ViewModel
import app.auth.ApiClient
import app.auth.ChatTaskDispatcher
import app.chat.ChatRepository
import app.chat.SyncTask
import app.chat.client.ChatClient
import app.chat4.ChatApi
import app.chat4.ChatMessageEncoder
import app.chat4.FriendRequest
import app.chat4.MessageKind
import app.chat4.uploadFile
import app.chat5.AppContext
import app.chat5.ChatState
import app.chat5.LoginSuccess
import com.mirorex.proto.MessageProtos
import history.ChatHistoryStore
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import message.MessageStore
import model.ChatMessage
import model.GroupMessage
import model.MessageType
import model.User

/**
 * The chat of the logged-in user for every screen: contacts (friends, and groups as negative ids),
 * the open chat, the messages of each conversation, online state and unread counts, and the actions
 * on messages (send, resend, recall, upload). It lives as long as the app (a Koin single), so its
 * scope is its own and not the ViewModel's.
 */
class ChatViewModel(
    val dependencies: ChatDependencies,
    val repository: ChatRepository,
) : ViewModel(), SyncTask {

    @JvmField
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override val chatRepository: ChatRepository get() = repository

    val chatState: ChatState get() = repository.chatState

    /** The logged-in user's id, 0 when nobody is logged in. */
    val userId: Int get() = AppContext.currentUserId() ?: 0

    private val _contacts = MutableStateFlow<List<User>>(emptyList())
    /** Groups (negative ids) and friends of the logged-in user. */
    val contacts: StateFlow<List<User>> = _contacts.asStateFlow()

    /** The contact whose chat is open. */
    val selectedUser: StateFlow<User?> get() = chatState.selectedUser

    private val _loggedInUser = MutableStateFlow<User?>(null)
    /** The logged-in user's profile. */
    val loggedInUser: StateFlow<User?> = _loggedInUser.asStateFlow()

    private val _unreadCounts = MutableStateFlow<Map<Int, Int>>(emptyMap())
    /** Messages received per contact id since its chat was last open. */
    val unreadCounts: StateFlow<Map<Int, Int>> = _unreadCounts.asStateFlow()

    /** Online state per contact id: from the contact list, then from the answers to check frames. */
    val onlineStatus: StateFlow<Map<Int, Boolean>> =
        combine(contacts, ChatClient.chatSender.onlineStatus) { list, checked ->
            list.filter { it.online != null }.associate { it.id to (it.online == true) } + checked
        }.stateIn(scope, SharingStarted.Eagerly, emptyMap())

    val friendRequestsState = MutableStateFlow<List<FriendRequest>>(emptyList())
    val groupRequestsState = MutableStateFlow<List<FriendRequest>>(emptyList())

    /** True while the offline messages are being fetched; messages saved meanwhile wait in pendingMessages. */
    @Volatile
    var isFetchingOffline = false
    val pendingMessages: MutableList<GroupMessage> = CopyOnWriteArrayList()

    private val apiClient by lazy { ApiClient() }

    init {
        scope.launch {
            var session: LoginSuccess? = null
            AppContext.loginState.collect { state ->
                if (state is LoginSuccess) {
                    if (session?.accessToken != state.accessToken) _loggedInUser.value = state.userInfo
                    session = state
                } else if (session != null) {
                    session = null
                    onLoggedOut()
                }
            }
        }
    }

    /** Opens the chat with user (null closes it); its unread count is cleared. */
    fun setSelectedUser(user: User?) {
        chatState.setSelectedUser(user)
        if (user != null) _unreadCounts.value = _unreadCounts.value - user.id
    }

    /** The messages of the conversation with peer (a group when its id is negative), oldest first. */
    fun messagesWith(peer: User): Flow<List<ChatMessage>> =
        if (peer.id < 0) {
            chatState.groupMessages.map { list ->
                val me = userId
                list.filter { it.isGroup && it.groupId == -peer.id }.map { it.toChatMessage(me) }.sortedBy { it.timestamp }
            }
        } else {
            chatState.privateMessages.map { list ->
                val me = userId
                list.filter { (it.senderId == peer.id && it.receiverId == me) || (it.senderId == me && it.receiverId == peer.id) }
                    .sortedBy { it.timestamp }
            }
        }

    /** A message that came over the connection (or from the offline queue). */
    fun handleMessage(msg: ChatMessage) {
        scope.launch {
            if (msg.isRecalled) {
                removeRecalled(msg)
                return@launch
            }
            val named = if (msg.receiverId < 0 && msg.senderName == null) {
                msg.copy(senderName = contacts.value.firstOrNull { it.id == msg.senderId }?.username ?: msg.senderId.toString())
            } else msg
            if (named.receiverId < 0) {
                runTask(12, GroupMessage.of(named, named.senderName ?: named.senderId.toString()))
            } else {
                runTask(11, named)
            }
            val peer = if (named.receiverId < 0) named.receiverId else named.senderId
            if (!named.isMine && selectedUser.value?.id != peer) {
                _unreadCounts.value = _unreadCounts.value + (peer to (_unreadCounts.value[peer] ?: 0) + 1)
            }
        }
    }

    override fun onMessageReceived(message: ChatMessage) = handleMessage(message)

    /**
     * Sends a message to peer (a group when its id is negative); the arguments follow
     * ChatMessageEncoder.encodeChatMessage's order. The message is shown at once, marked failed when
     * the connection could not take it. Returns whether it went out.
     */
    suspend fun sendMessage(
        peer: User,
        content: String,
        type: MessageType = MessageType.TEXT,
        fileUrl: String? = null,
        fileName: String? = null,
        fileSize: Long? = null,
        replyToMessageId: String? = null,
        replyToContent: String? = null,
        replyToSender: String? = null,
    ): Boolean {
        val me = userId
        if (me == 0) return false
        val timestamp = System.currentTimeMillis()
        val prefix = if (peer.id < 0) "ws-group" else "ws-chat"
        val message = ChatMessage(
            senderId = me, content = content, isMine = true, receiverId = peer.id, timestamp = timestamp,
            isSent = false, messageId = "$prefix-$me-$timestamp-${content.hashCode()}",
            replyToMessageId = replyToMessageId, replyToContent = replyToContent, replyToSender = replyToSender,
            mediaType = type, fileUrl = fileUrl, fileName = fileName, fileSize = fileSize,
            senderName = _loggedInUser.value?.username,
        )
        val sent = transmit(message, recall = false)
        runTask(11, message.copy(isSent = sent, isFailed = !sent))
        return sent
    }

    /** Sends a failed message again, under its id and time; its row shows the new result. */
    fun resendMessage(user: User, message: ChatMessage) {
        scope.launch {
            val target = if (message.receiverId == 0) message.copy(receiverId = user.id) else message
            val sent = transmit(target, recall = false)
            repository.updateMessage(target.copy(isSent = sent, isFailed = !sent))
        }
    }

    /** Recalls one of the user's own messages: it disappears here and, once the notice went out, for the peer. */
    fun recallMessage(message: ChatMessage) {
        if (!message.isMine) return
        scope.launch {
            val sent = message.isSent && transmit(message, recall = true)
            if (sent || !message.isSent) runTask(13, message.messageId)
        }
    }

    /** Marks a message sent or not. */
    suspend fun updateMessageStatus(messageId: String, success: Boolean) {
        chatState.updatePrivateSentStatus(messageId, success)
        (chatState.privateMessages.value.firstOrNull { it.messageId == messageId })?.let { repository.updateMessage(it) }
    }

    /** Uploads an image; returns its URL, or null when the upload failed. */
    suspend fun uploadImage(bytes: ByteArray, fileName: String): String? =
        withContext(Dispatchers.IO) { uploadFile(fileName, bytes) }

    /** Loads contacts, profile, offline messages and requests again. */
    fun refreshState() {
        scope.launch {
            val token = AppContext.currentToken()
            if (token.isNullOrBlank()) return@launch
            _contacts.value = repository.loadContacts(token)
            if (_loggedInUser.value == null) _loggedInUser.value = ChatApi.getUserProfile(token)
            fetchOfflineMessages(token)
        }
    }

    /** Stores the shown private messages (the assistant's replies are put into the state directly) and writes the history. */
    suspend fun refreshChatList() = withContext(Dispatchers.IO) {
        AppContext.currentUserId()?.let { MessageStore.open(it.toString()).saveAll(chatState.privateMessages.value) }
        ChatHistoryStore.flush()
    }

    suspend fun refreshMessages() = persistHistory()

    suspend fun refreshAfterRemoval() = persistHistory()

    suspend fun refreshAfterSync() = persistHistory()

    /** Deletes the logged-in user's stored and shown chat history. */
    fun clearChatHistory() {
        scope.launch {
            val me = userId
            if (me == 0) return@launch
            withContext(Dispatchers.IO) {
                MessageStore.open(me.toString())
                ChatHistoryStore.getInstance().setUserId(me.toString())
                ChatHistoryStore.getInstance().clear()
                ChatHistoryStore.flush()
            }
            chatState.clear()
            _unreadCounts.value = emptyMap()
        }
    }

    private suspend fun persistHistory() = withContext(Dispatchers.IO) { ChatHistoryStore.flush() }

    private suspend fun fetchOfflineMessages(token: String) {
        isFetchingOffline = true
        try {
            repository.api.getOfflineMessages(token).forEach { handleMessage(it.copy(isMine = it.senderId == userId)) }
        } finally {
            isFetchingOffline = false
            val queued = pendingMessages.toList()
            pendingMessages.clear()
            queued.forEach { if (it.isGroup) runTask(12, it) else runTask(11, it.toChatMessage(userId)) }
        }
    }

    /** Hands the message to the connection as a chat frame (or a group frame), with recall set for a recall notice. */
    private fun transmit(message: ChatMessage, recall: Boolean): Boolean {
        val group = message.receiverId < 0
        val target = if (group) -message.receiverId else message.receiverId
        val bytes = ChatMessageEncoder.encodeChatMessage(
            target.toString(), message.content, message.senderId, message.timestamp,
            message.replyToMessageId, message.replyToContent, message.replyToSender,
            message.mediaType.ordinal, message.fileUrl, message.fileName, message.fileSize,
        )
        val wrapper = MessageProtos.MessageWrapper.parseFrom(bytes)
        val chat = wrapper.chat.toBuilder().setRecall(recall).build()
        val frame = if (group) {
            wrapper.toBuilder().setType("groupChat").setGroupChat(chat).build()
        } else {
            wrapper.toBuilder().setChat(chat).build()
        }
        var sent = false
        ChatClient.sendFrame(
            frame.toByteArray(), if (group) MessageKind.GROUP_CHAT else MessageKind.CHAT, target.toString()
        ) { ok, _ -> sent = ok }
        return sent
    }

    /** A recall notice names its message by sender and time (and, sent live, by the same id). */
    private suspend fun removeRecalled(notice: ChatMessage) {
        val ids = chatState.privateMessages.value.map { it.messageId to (it.senderId to it.timestamp) } +
            chatState.groupMessages.value.map { it.messageId to (it.senderId to it.timestamp) }
        ids.filter { (id, key) -> id == notice.messageId || key == (notice.senderId to notice.timestamp) }
            .forEach { (id, _) -> runTask(13, id) }
    }

    /** Saves (11 a message, 12 a group message) or deletes (13, by id) through ChatTaskDispatcher, which then refreshes. */
    private suspend fun runTask(kind: Int, input: Any) {
        ChatTaskDispatcher(kind, null, this, input, null).run(apiClient, scope)
    }

    private suspend fun onLoggedOut() {
        chatState.clear()
        chatState.setSelectedUser(null)
        _contacts.value = emptyList()
        _unreadCounts.value = emptyMap()
        _loggedInUser.value = null
        friendRequestsState.value = emptyList()
        groupRequestsState.value = emptyList()
        withContext(Dispatchers.IO) { ChatHistoryStore.flush() }
        MessageStore.instance = null
    }
}
