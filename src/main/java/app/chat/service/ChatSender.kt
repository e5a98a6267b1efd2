package app.chat.service

import app.chat.client.ChatConnection
import com.mirorex.proto.MessageProtos
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Puts outgoing frames on the chat connection: each send… call builds the MessageWrapper of its
 * kind and reports whether the connection took it. Also keeps the online answers of check frames.
 */
class ChatSender {
    val connection = ChatConnection()

    private val _onlineStatus = MutableStateFlow<Map<Int, Boolean>>(emptyMap())
    /** User id to online, from the server's answers to check frames. */
    val onlineStatus: StateFlow<Map<Int, Boolean>> = _onlineStatus.asStateFlow()

    /** A private message; template carries the reply and media fields of the encoded message, if any. */
    fun sendChat(target: Int, source: Int, content: String, template: MessageProtos.ChatMessage? = null): Boolean =
        connection.send(wrap("chat", chatMessage(target, source, content, template)))

    /** A private message to one user, in the same chat frame. */
    fun sendDirectChat(target: Int, source: Int, content: String): Boolean =
        connection.send(wrap("chat", chatMessage(target, source, content, null)))

    /** A message to the group groupId; the server hands it to the other members. */
    fun sendGroupChat(groupId: Int, source: Int, content: String, template: MessageProtos.ChatMessage? = null): Boolean {
        val groupChat = chatMessage(groupId, source, content, template)
        return connection.send(
            MessageProtos.MessageWrapper.newBuilder().setType("groupChat").setGroupChat(groupChat).build().toByteArray()
        )
    }

    /** Asks whether target is online; the answer comes back as a check frame (see onCheckAnswer). */
    fun sendCheck(target: Int): Boolean {
        val check = MessageProtos.CheckMessage.newBuilder().setTargetClientId(target.toString()).build()
        return connection.send(MessageProtos.MessageWrapper.newBuilder().setType("check").setCheck(check).build().toByteArray())
    }

    /** Tells the server that userId logs out of this connection. */
    fun sendLogout(userId: String): Boolean {
        val logout = MessageProtos.LogoutMessage.newBuilder().setUserId(userId).build()
        return connection.send(MessageProtos.MessageWrapper.newBuilder().setType("logout").setLogout(logout).build().toByteArray())
    }

    /** Records the server's answer to a check frame. */
    fun onCheckAnswer(check: MessageProtos.CheckMessage) {
        val id = check.targetClientId.trim().toIntOrNull() ?: return
        _onlineStatus.value = _onlineStatus.value + (id to check.online)
    }

    private fun chatMessage(target: Int, source: Int, content: String, template: MessageProtos.ChatMessage?): MessageProtos.ChatMessage {
        val builder = template?.toBuilder() ?: MessageProtos.ChatMessage.newBuilder()
        if (builder.timestamp.isBlank()) builder.timestamp = System.currentTimeMillis().toString()
        return builder.setTargetClientId(target.toString()).setUserId(source.toString()).setContent(content).build()
    }

    private fun wrap(type: String, chat: MessageProtos.ChatMessage): ByteArray =
        MessageProtos.MessageWrapper.newBuilder().setType(type).setChat(chat).build().toByteArray()
}
