package history

import app.storage.BitmapDiskCache
import java.io.File
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import message.MessageStore
import model.ChatMessage

/**
 * Writes each user's chat history to a JSON file, chat_history/<userId>.json under the app's files
 * directory; without an app context (no Android app running) nothing is read or written.
 */
class ChatHistoryStore private constructor() {
    private val json = Json { ignoreUnknownKeys = true }
    private val serializer = ListSerializer(ChatMessage.serializer())

    /** The user whose history the settings act on (set before clearing it). */
    @Volatile var userId: String? = null
        private set

    fun setUserId(userId: String) {
        this.userId = userId
    }

    private fun file(userId: String): File? =
        BitmapDiskCache.appContext?.let { File(File(it.filesDir, "chat_history"), "$userId.json") }

    @Synchronized fun read(userId: String): List<ChatMessage> {
        val file = file(userId) ?: return emptyList()
        if (!file.exists()) return emptyList()
        return try {
            json.decodeFromString(serializer, file.readText())
        } catch (e: Exception) {
            println("[ChatHistoryStore] 读取聊天记录失败: ${e.message}")
            emptyList()
        }
    }

    @Synchronized fun write(userId: String, messages: List<ChatMessage>) {
        val file = file(userId) ?: return
        try {
            file.parentFile?.mkdirs()
            val tmp = File(file.parentFile, "${file.name}.tmp")
            tmp.writeText(json.encodeToString(serializer, messages))
            if (!tmp.renameTo(file)) {
                file.writeText(tmp.readText())
                tmp.delete()
            }
        } catch (e: Exception) {
            println("[ChatHistoryStore] 保存聊天记录失败: ${e.message}")
        }
    }

    /** Removes the stored history of the user set with setUserId, on disk and in the open store. */
    @Synchronized fun clear() {
        val id = userId ?: return
        MessageStore.instance?.takeIf { it.userId == id }?.clear()
        file(id)?.delete()
    }

    companion object {
        private val instance = ChatHistoryStore()

        @JvmStatic fun getInstance(): ChatHistoryStore = instance

        /** Writes the open store to disk if it changed since the last write. */
        @JvmStatic fun flush() {
            val store = MessageStore.instance ?: return
            if (store.dirty) instance.write(store.userId, store.snapshotForWrite())
        }
    }
}
