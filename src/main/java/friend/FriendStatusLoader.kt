package friend

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import app.chat4.ChatApi
import app.chat4.ImageCache
import app.chat5.AppContext
import chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import model.User

/**
 * Fills the user, avatar and friend-flag states in that order, and clears loadingState on both
 * normal exits.
 */
class FriendStatusLoader(
    private val userId: Int,
    private val userInfoState: MutableState<User?>,
    private val viewModel: ChatViewModel,
    private val bitmapState: MutableState<ImageBitmap?>,
    private val friendFlagState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val idString = userId.toString()
        val context = AppContext.getAppContext()
        userInfoState.value = if (context != null) {
            ChatApi.getUser(context, idString)
        } else {
            null
        }

        val user = userInfoState.value
        // Without a user, the bitmap and flag states keep whatever values they held before.
        if (user == null) {
            loadingState.value = false
            return
        }

        val avatarUrl = user.avatarUrl
        // A null or blank URL skips the fetch and leaves any earlier bitmap in place.
        if (avatarUrl != null && !avatarUrl.isBlank()) {
            val avatarKey = user.avatarKey
            bitmapState.value = ImageCache.fetchImage(avatarUrl, avatarKey)
        }

        // Reads one snapshot of the unread list, so later changes to it do not update the flag.
        val currentUnreadList = viewModel.getFriendStore().getUnreadFlow().value as Iterable<User>
        friendFlagState.value = currentUnreadList.any { it.getId() == userId }

        loadingState.value = false
    }
}
