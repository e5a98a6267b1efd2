package message

import model.ChatMessage

/** Orders messages by time: kind 0 newest first (the order history pages are cut from), any other kind oldest first. */
class MessageComparator(private val kind: Int) : Comparator<ChatMessage> {
    override fun compare(a: ChatMessage, b: ChatMessage): Int =
        if (kind == 0) compareValues(b.timestamp, a.timestamp) else compareValues(a.timestamp, b.timestamp)
}
