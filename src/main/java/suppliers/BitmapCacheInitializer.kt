package suppliers

import android.util.LruCache
import androidx.compose.ui.graphics.ImageBitmap
import app.storage.BitmapDiskCache
import java.io.File

/**
 * The initializers of BitmapDiskCache's lazies, chosen by kind: 15 the memory cache of decoded
 * images, 16 the directory of the disk cache (created when missing).
 */
class BitmapCacheInitializer<T>(val kind: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        15 -> LruCache<String, ImageBitmap>(100)
        else -> File(BitmapDiskCache.appContext.cacheDir, "image_cache").apply { mkdirs() }
    } as T
}
