package app.chat

import model.ChatMessage

/** Something that replays the stored messages of its repository's user through onMessageReceived. */
interface SyncTask {
    val chatRepository: ChatRepository

    fun onMessageReceived(message: ChatMessage)
}
