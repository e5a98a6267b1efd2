package app.chat4

import androidx.compose.ui.graphics.ImageBitmap
import app.storage.BitmapDiskCache
import java.util.Collections
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object ImageCache {
    // LinkedHashMap(accessOrder=true) 实现 LRU 策略
    private val bitmapCache = Collections.synchronizedMap(LinkedHashMap<String, ImageBitmap>(50, 0.75f, true))
    private val loadMutex = Mutex()

    lateinit var imageLoader: BitmapDiskCache

    suspend fun fetchImage(
        url: String,
        key: String?
    ): ImageBitmap? {
        // imageLoader must be assigned before the first fetch, or this read throws.
        val loader = imageLoader
        return withContext(Dispatchers.IO) {
            loader.fetchImage(url, key)
        }
    }

    /** Drops every decoded image kept in memory (settings: clear cache). */
    fun clearMemory() = bitmapCache.clear()

    suspend fun loadCachedBitmap(url: String, key: String?): ImageBitmap? {
        // 在锁内读取缓存
        loadMutex.withLock {
            // The entry is keyed by key when given, else by url, so one key shares an entry across urls.
            val hit = bitmapCache[key ?: url]
            if (hit != null) return hit
        }

        var result: ImageBitmap? = null
        // Fetched outside loadMutex, so slow IO never blocks other cache lookups.
        val bitmap = fetchImage(url, key)
        if (bitmap != null) {
            loadMutex.withLock {
                bitmapCache[key ?: url] = bitmap
                // LinkedHashMap 自带 accessOrder，直接移除第一个（最久未使用的）
                if (bitmapCache.size > 50) {
                    val firstKey = bitmapCache.keys.first()
                    bitmapCache.remove(firstKey)
                }
            }
            result = bitmap
        }
        return result
    }
}
