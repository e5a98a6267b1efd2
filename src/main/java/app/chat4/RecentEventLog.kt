/*
 * Holds the latest Action entries in memory; addRecentEvent locks the list, drops index 0 at 20
 * entries, then appends, so order runs oldest to newest.
 */
package app.chat4

import kotlinx.serialization.json.Json

/** 记录一条最近事件，最多保留 20 条历史记录 */
object RecentEventLog {
    private val json = Json { ignoreUnknownKeys = true }
    val recentEvents = ArrayList<Action>(20)

    fun addRecentEvent(action: Action) {
        try {
            synchronized(this.recentEvents) {
                this.recentEvents.apply {
                    if (size >= 20) {
                        removeAt(0)   // 废弃最旧的一条
                    }
                }.add(action)
            }
        } catch (e: Exception) {
        }
    }
}
