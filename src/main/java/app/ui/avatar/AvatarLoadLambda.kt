/*
 * Fills two Compose states in order: with the current token it fetches the profile into userState,
 * then loads the avatar through ImageCache by URL and key into avatarState. A missing token or
 * profile returns early, leaving both states unchanged.
 */
package app.ui.avatar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import app.chat4.ChatApi
import app.chat4.ImageCache
import app.chat5.AppContext
import chat.ChatViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import model.User

/**
 * Loads the logged-in user's profile and then its avatar (SessionStartEffect kind 1).
 */
class AvatarLoadLambda(
    private val viewModel: ChatViewModel,
    private val userState: MutableState<User?>,
    private val avatarState: MutableState<ImageBitmap?>,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val token = AppContext.currentToken() ?: return
        val user = ChatApi.getUserProfile(token) ?: return
        userState.value = user
        val url = user.avatarUrl
        // A null or blank URL sets null, so no earlier avatar stays shown.
        avatarState.value = if (url.isNullOrBlank()) null else ImageCache.loadCachedBitmap(url, user.avatarKey)
    }
}
