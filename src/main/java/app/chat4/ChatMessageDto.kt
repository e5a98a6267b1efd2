/*
 * Serializable record of one chat message between a sender and a receiver, with optional file
 * attachment and reply fields.
 */
package app.chat4

import kotlinx.serialization.Serializable

/**
 * Only senderId, receiverId, content and timestamp lack defaults, so decoding requires them; other
 * absent fields become null, and messageType becomes "TEXT".
 */
@Serializable
data class ChatMessageDto(
    val id: Int? = null,
    val senderId: Int,
    val receiverId: Int,
    val content: String,
    val timestamp: Long,
    val messageType: String = "TEXT",
    val fileUrl: String? = null,
    val fileName: String? = null,
    val fileSize: Long? = null,
    val replyToMessageId: String? = null,
    val replyToContent: String? = null,
    val replyToSender: String? = null,
    val messageId: String? = null
) {
    /**
     * Replaces the generated toString, labelling the text MessageSerializer and printing every
     * field, content included.
     */
    override fun toString(): String =
        "MessageSerializer(id=$id, senderId=$senderId, receiverId=$receiverId, content=$content, " +
            "timestamp=$timestamp, messageType=$messageType, fileUrl=$fileUrl, fileName=$fileName, " +
            "fileSize=$fileSize, replyToMessageId=$replyToMessageId, replyToContent=$replyToContent, " +
            "replyToSender=$replyToSender, messageId=$messageId)"
}
