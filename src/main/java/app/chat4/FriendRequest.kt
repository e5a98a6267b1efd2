/*
 * Serializable friend-request record in which only senderAvatar may be absent, defaulting to null.
 */
package app.chat4

import kotlinx.serialization.Serializable

@Serializable
data class FriendRequest(
    val id: Int,
    val senderId: Int,
    val senderName: String,
    val senderAvatar: String? = null,
    val message: String,
    val status: Int,
    val createTime: Long
)
