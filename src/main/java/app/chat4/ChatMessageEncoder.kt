/*
 * Builds a protobuf ChatMessage from plain arguments, wraps it in a MessageWrapper of type "chat"
 * and returns the serialized bytes; it keeps no state.
 */
package app.chat4

import com.mirorex.proto.MessageProtos

object ChatMessageEncoder {

    fun encodeChatMessage(
        targetClientId: String,
        content: String,
        userId: Int,
        timestamp: Long,
        replyToMessageId: String?,
        replyToContent: String?,
        replyToSender: String?,
        messageType: Int,
        fileUrl: String?,
        fileName: String?,
        fileSize: Long?,
    ): ByteArray {

        val chat = MessageProtos.ChatMessage.newBuilder().apply {
            setTargetClientId(targetClientId)
            setContent(content)
            // userId and timestamp are sent as decimal strings, e.g. 42 becomes "42".
            setUserId(userId.toString())
            setTimestamp(timestamp.toString())
            // For a number with no MessageType value, forNumber returns null and the setter throws
            // NullPointerException.
            setMessageType(MessageProtos.MessageType.forNumber(messageType))

            // Null optionals are skipped because protobuf setters reject null, so those fields
            // keep their defaults.
            replyToMessageId?.let { setReplyToMessageId(it) }
            replyToContent?.let { setReplyToContent(it) }
            replyToSender?.let { setReplyToSender(it) }

            fileUrl?.let { setFileUrl(it) }
            fileName?.let { setFileName(it) }
            fileSize?.let { setFileSize(it) }
        }.build()

        return MessageProtos.MessageWrapper.newBuilder()
            .setType("chat")
            .setChat(chat)
            .build()
            .toByteArray()
    }
}
