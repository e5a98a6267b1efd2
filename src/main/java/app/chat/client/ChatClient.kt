/*
 * Routes chat frames between the app and the one chat connection held by the lazily built
 * ChatSender. Outgoing frames arrive encoded in sendFrame, which parses the wrapper and fills ids
 * the message lacks from its arguments or the current user. It then hands the content to the
 * ChatSender method of that kind and passes whether the frame was sent to the callback. Incoming
 * messages go through dispatchIncomingMessage, which emits them on ChatService.incoming and starts
 * a ChatLaunchBlock in the scope of each listener's view model. connectChatClient sets connected
 * from the connect result and resets started whenever it finishes.
 */
package app.chat.client

import app.chat.ChatService
import app.chat.service.ChatSender
import app.chat4.ChatFrameSender
import app.chat4.MessageKind
import app.chat3.IncomingMessageListener
import app.chat.ChatLaunchBlock
import app.chat5.AppContext
import com.mirorex.proto.MessageProtos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import model.ChatMessage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

object ChatClient : ChatFrameSender {
    val chatSender: ChatSender by lazy { ChatSender() }
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the scope or its other
     * children.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Copy-on-write, so dispatchIncomingMessage iterates a snapshot and listeners can be added or
     * removed while a message is being dispatched.
     */
    val listeners: MutableSet<Any> = CopyOnWriteArraySet()
    val pendingListeners: MutableSet<Any> = CopyOnWriteArraySet()
    val started = AtomicBoolean(false)
    @Volatile var clientId: String? = null
    @Volatile var connected: Boolean = false
    val sessions: MutableMap<Any, Any> = ConcurrentHashMap()

    override fun sendFrame(
        bytes: ByteArray,
        kind: MessageKind,
        clientId: String,
        callback: (Boolean, List<*>) -> Unit
    ) {
        // Any parse or check failure counts as "not allowed"
        val valid = try {
            val message = MessageProtos.MessageWrapper.parseFrom(bytes)
            when (kind) {
                MessageKind.CHAT -> {
                    val chatMessage = message.chat
                    // Ids fall back in order: the message's targetClientId, then the clientId
                    // argument, then 0; e.g. targetClientId "" with clientId "42" gives 42, and
                    // "abc" with "x" gives 0.
                    val targetUserId = chatMessage.targetClientId.toIntOrNull()
                        ?: clientId.toIntOrNull() ?: 0
                    // The sender falls back to the logged-in user's id, and to 0 when there is
                    // none.
                    val sourceUserId = chatMessage.userId.toIntOrNull()
                        ?: AppContext.currentUserId() ?: 0
                    chatSender.sendChat(
                        targetUserId,
                        sourceUserId,
                        chatMessage.content,
                        chatMessage,
                    )
                }
                MessageKind.DIRECT_CHAT -> {
                    val chatMessage = message.chat
                    val targetUserId = chatMessage.targetClientId.toIntOrNull()
                        ?: clientId.toIntOrNull() ?: 0
                    val sourceUserId = chatMessage.userId.toIntOrNull()
                        ?: AppContext.currentUserId() ?: 0
                    // No template is passed, so the frame sent carries only target, sender,
                    // content and a fresh timestamp, without the reply or media fields.
                    chatSender.sendDirectChat(
                        targetUserId,
                        sourceUserId,
                        chatMessage.content,
                    )
                }
                MessageKind.GROUP_CHAT -> {
                    val groupMessage = message.groupChat
                    val targetGroupId = groupMessage.targetClientId.toIntOrNull()
                        ?: clientId.toIntOrNull() ?: 0
                    val sourceUserId = groupMessage.userId.toIntOrNull()
                        ?: AppContext.currentUserId() ?: 0
                    chatSender.sendGroupChat(
                        targetGroupId,
                        sourceUserId,
                        groupMessage.content,
                        groupMessage,
                    )
                }
                MessageKind.CHECK -> {
                    val checkMessage = message.check
                    val targetUserId = checkMessage.targetClientId.toIntOrNull()
                        ?: clientId.toIntOrNull() ?: 0
                    chatSender.sendCheck(targetUserId)
                }
                MessageKind.LOGOUT -> {
                    val logoutMessage = message.logout
                    // The user id is passed on as the string found in the frame, not parsed.
                    chatSender.sendLogout(logoutMessage.userId)
                }
                MessageKind.HEARTBEAT -> {
                    val connection = chatSender.connection
                    val heartbeat = ChatConnection.buildHeartbeat()
                    connection.send(heartbeat)
                }
            }
        } catch (e: Exception) {
            // A malformed frame or a throwing send reports false instead of propagating.
            false
        }

        callback.invoke(valid, emptyList<Any>())
    }

    /** Hands a message from the connection to every registered chat (ChatLaunchBlock label 0). */
    fun dispatchIncomingMessage(msg: ChatMessage) {
        ChatService.incoming.tryEmit(msg)
        for (listener in listeners) {
            val chat = (listener as IncomingMessageListener).viewModel
            chat.scope.launch { ChatLaunchBlock(msg, chat, null, 0).invoke(this) }
        }
    }
}
