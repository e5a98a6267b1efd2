package app.chat2

import androidx.compose.ui.graphics.ImageBitmap
import app.chat4.ImageCache
import model.User

/**
 * avatarUrl must be non-null, or this throws.
 */
suspend fun prefetchAvatar(contact: User): ImageBitmap? {
    return ImageCache.loadCachedBitmap(contact.avatarUrl!!, contact.avatarKey )
}

/**
 * A message image through the same caches, keyed by its url.
 */
suspend fun loadImageBitmap(url: String): ImageBitmap? {
    return ImageCache.loadCachedBitmap(url, null)
}
