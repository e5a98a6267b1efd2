/*
 * Suspend helpers fill a Compose MutableState with a contact's avatar bitmap. Two of them read
 * through ImageCache.loadCachedBitmap and fetchAvatar reads through ImageCache.fetchImage; each
 * skips a null or blank avatarUrl.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import app.chat4.ImageCache
import model.User

suspend fun loadAvatar(contact: User, avatarBitmap: MutableState<ImageBitmap?>) {
    // Unlike the other two, this one keeps an existing bitmap and only loads while the state is
    // still null.
    if (avatarBitmap.value == null && contact.avatarUrl?.isNotBlank() == true) {
        avatarBitmap.value = ImageCache.loadCachedBitmap(contact.avatarUrl, contact.avatarKey )
    }
}


suspend fun loadAvatarFromCache(contact: User, avatarBitmap: MutableState<ImageBitmap?>) {
    contact.avatarUrl?.takeIf { it.isNotBlank() }?.let { url ->
        avatarBitmap.value = ImageCache.loadCachedBitmap(url, contact.avatarKey)
    }
}

// 在线刷新头像
suspend fun fetchAvatar(contact: User, avatarBitmap: MutableState<ImageBitmap?>) {
    contact.avatarUrl?.takeIf { it.isNotBlank() }?.let { url ->
        avatarBitmap.value = ImageCache.fetchImage(url, contact.avatarKey)
    }
}
