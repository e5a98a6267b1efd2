package model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One chat message as the chat screen shows it. receiverId is the other user for private messages
 * and the negated group id for group messages. isSent is "handed to the connection"; isFailed marks a
 * send that could not be handed over (the row offers a resend). fullContent is the whole text of a
 * streamed assistant reply so far; for every other message it is the content.
 */
@Serializable
data class ChatMessage(
    val senderId: Int,
    val content: String,
    val isMine: Boolean,
    val receiverId: Int,
    val timestamp: Long,
    val isSent: Boolean,
    val messageId: String,
    val replyToMessageId: String? = null,
    val replyToContent: String? = null,
    val replyToSender: String? = null,
    val mediaType: MessageType = MessageType.TEXT,
    val fileUrl: String? = null,
    val fileName: String? = null,
    val fileSize: Long? = null,
    val isFailed: Boolean = false,
    val isRecalled: Boolean = false,
    val senderName: String? = null,
    @Transient val fullContent: String = content,
)
