package friend

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import app.chat4.ChatApi
import app.chat4.ImageCache
import app.chat5.AppContext
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import model.User

/**
 * Reloads the own profile from the server into the profile dialog: the user, the edit fields for
 * username, phone and signature, then the avatar (ScreenStateEffect kind 2).
 */
class ProfileDialogLoader(
    private val userState: MutableState<User?>,
    private val avatarState: MutableState<ImageBitmap?>,
    private val usernameState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val signatureState: MutableState<String>,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val token = AppContext.currentToken() ?: return
        val user = ChatApi.getUserProfile(token) ?: return
        userState.value = user
        usernameState.value = user.username
        phoneState.value = user.phone ?: ""
        signatureState.value = user.signature ?: ""
        val url = user.avatarUrl
        if (!url.isNullOrBlank()) {
            avatarState.value = ImageCache.loadCachedBitmap(url, user.avatarKey)
        }
    }
}
