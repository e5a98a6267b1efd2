/*
 * Serializable action of a given type with an optional target and metadata; id and timestamp
 * default to a random UUID and the current time.
 */
package app.chat4

import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("core.Action")
data class Action(
    val id: String = UUID.randomUUID().toString(),
    val timestamp: Long = System.currentTimeMillis(),
    val type: ActionType,
    val targetId: String? = null,
    val metadata: Map<String, String> = emptyMap()
)
