/*
 * Loads one user's profile for a detail view and writes each result into the caller's Compose
 * states. It fetches the user first, then the avatar bitmap when there is a URL, then whether the
 * user is among the view model's contacts. loadingState is set to false on both exit paths, so a
 * spinner driven by it always stops.
 */
package friend

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import app.chat4.ChatApi
import app.chat4.ImageCache
import app.chat5.AppContext
import chat.ChatViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import model.User

class UserDetailLoader(
    private val userId: Int,
    private val userInfoState: MutableState<User?>,
    private val viewModel: ChatViewModel,
    private val bitmapState: MutableState<ImageBitmap?>,
    private val friendFlagState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    /**
     * The casts are unchecked, so a state holding the wrong type fails when its value is used, not
     * at construction; the continuation is ignored.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(
        userId: Int, userInfoState: MutableState<*>, viewModel: ChatViewModel, bitmapState: MutableState<*>,
        friendFlagState: MutableState<*>, loadingState: MutableState<*>, completion: Continuation<*>?
    ) : this(
        userId, userInfoState as MutableState<User?>, viewModel, bitmapState as MutableState<ImageBitmap?>,
        friendFlagState as MutableState<Boolean>, loadingState as MutableState<Boolean>
    )

    override suspend fun invoke(scope: CoroutineScope) {
        val idString = userId.toString()
        val token = AppContext.currentToken()
        // With no token no request is made and the user becomes null, which takes the early exit
        // below.
        userInfoState.value = if (token != null) {
            ChatApi.getUser(token, idString)
        } else {
            null
        }

        val user = userInfoState.value
        if (user == null) {
            loadingState.value = false
            return
        }

        val avatarUrl = user.avatarUrl
        // A null or blank URL leaves bitmapState untouched, so any earlier bitmap stays shown.
        if (avatarUrl != null && !avatarUrl.isBlank()) {
            val avatarKey = user.avatarKey
            bitmapState.value = ImageCache.fetchImage(avatarUrl, avatarKey)
        }

        // Reads one snapshot of the contact list, so later changes to it do not update the flag.
        val contacts = viewModel.contacts.value
        // Matches by id alone; for example, userId 7 counts as a friend if any contact has id 7.
        friendFlagState.value = contacts.any { it.id == userId }

        loadingState.value = false
    }
}
