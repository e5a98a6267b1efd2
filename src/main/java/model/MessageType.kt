package model

import kotlinx.serialization.Serializable

/**
 * Kind of a chat message body; the ordinals match the protobuf MessageType numbers (TEXT 0, IMAGE 1,
 * FILE 2), so ChatMessageEncoder takes the ordinal.
 */
@Serializable
enum class MessageType { TEXT, IMAGE, FILE }
