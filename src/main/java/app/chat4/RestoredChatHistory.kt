/*
 * Holds restored private and group messages as untyped lists, empty by default.
 */
package app.chat4

data class RestoredChatHistory(
    val privateMessages: List<Any> = emptyList(),
    val groupMessages: List<Any> = emptyList(),
)
