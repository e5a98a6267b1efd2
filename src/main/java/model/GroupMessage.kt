package model

import kotlinx.serialization.Serializable

/**
 * A message of a group chat as ChatState keeps it (isGroup false marks a private message held in the
 * same shape). The chat screen shows it through toChatMessage.
 */
@Serializable
data class GroupMessage(
    val messageId: String,
    val groupId: Int,
    val senderId: Int,
    val senderName: String,
    val content: String,
    val isSent: Boolean,
    val timestamp: Long,
    val isGroup: Boolean = true,
    val mediaType: MessageType = MessageType.TEXT,
    val fileUrl: String? = null,
    val fileName: String? = null,
    val fileSize: Long? = null,
    val replyToMessageId: String? = null,
    val replyToContent: String? = null,
    val replyToSender: String? = null,
    val isFailed: Boolean = false,
) {
    /** As a ChatMessage of the conversation -groupId (or, for a private one, with groupId as the receiver). */
    fun toChatMessage(currentUserId: Int): ChatMessage = ChatMessage(
        senderId = senderId, content = content, isMine = senderId == currentUserId,
        receiverId = if (isGroup) -groupId else groupId, timestamp = timestamp, isSent = isSent, messageId = messageId,
        replyToMessageId = replyToMessageId, replyToContent = replyToContent, replyToSender = replyToSender,
        mediaType = mediaType, fileUrl = fileUrl, fileName = fileName, fileSize = fileSize, isFailed = isFailed,
        senderName = senderName,
    )

    companion object {
        /** A ChatMessage of a group conversation (negative receiverId) in this shape. */
        fun of(message: ChatMessage, senderName: String): GroupMessage = GroupMessage(
            messageId = message.messageId, groupId = if (message.receiverId < 0) -message.receiverId else message.receiverId, senderId = message.senderId,
            senderName = senderName, content = message.content, isSent = message.isSent, timestamp = message.timestamp,
            isGroup = message.receiverId < 0, mediaType = message.mediaType, fileUrl = message.fileUrl,
            fileName = message.fileName, fileSize = message.fileSize, replyToMessageId = message.replyToMessageId,
            replyToContent = message.replyToContent, replyToSender = message.replyToSender, isFailed = message.isFailed,
        )
    }
}
