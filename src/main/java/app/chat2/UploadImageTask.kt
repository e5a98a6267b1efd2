/*
 * Uploads a picked image and sends it as an image message, and also runs the register form's
 * submit. uploadImage checks the size, uploads off the main thread, then sends with the current
 * reply target. registerUser turns any thrown exception into a failed Result, and RegisterUserTask
 * runs it as a coroutine block.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import app.auth2.AuthRepository
import friend.UserDetailLoader
import model.ChatMessage
import model.MessageType
import model.User
import chat.ChatDependencies
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UploadImageTask(
    private val bytes: ByteArray,
    private val viewModel: chat.ChatViewModel,
    private val user: User,
    private val text: String,
    private val uploading: MutableState<Boolean>,
    private val replyState: MutableState<ChatMessage?>
) {
    suspend fun uploadImage() {
        // The limit is 5 × 1024 × 1024 = 5,242,880 bytes. A larger image returns without uploading
        // or sending.
        if (bytes.size > 5 * 1024 * 1024) {
            uploading.value = false
            return
        }
        uploading.value = true
        // Only the upload call runs on Dispatchers.IO. The uploading writes before and after it
        // stay on the caller's dispatcher.
        val url = withContext(Dispatchers.IO) { viewModel.uploadImage(bytes, text) }
        if (url != null) {
            // The image's byte count, as a Long, is the file size passed to
            // sendMessage.
            val fileSize = bytes.size.toLong()
            val replyToMessageId = replyState.value?.messageId
            val replyToContent = replyState.value?.content
            // The quoted sender is "我" when the reply target is the user's own message. Otherwise
            // it is user.username, which is also used when there is no reply target.
            val replyToSender = if (replyState.value?.isMine == true) "我" else user.username
            sendMessage(viewModel, user, "", MessageType.IMAGE, url, text, fileSize, replyToMessageId, replyToContent, replyToSender) {
                // replyState is cleared only from sendMessage's callback. It keeps its value when
                // the upload returns null.
                replyState.value = null
            }
        }
        uploading.value = false
    }

    suspend fun loadUserDetail(
        scope: CoroutineScope,
        userId: Int,
        userInfoState: MutableState<User?>,
        bitmapState: MutableState<ImageBitmap?>,
        friendFlagState: MutableState<Boolean>,
        loadingState: MutableState<Boolean>
    ) {
        // Launches UserDetailLoader in the given scope and returns at once, without waiting for
        // the load.
        scope.launch(block = UserDetailLoader(userId, userInfoState, viewModel, bitmapState, friendFlagState, loadingState, null))
    }
}

    suspend fun registerUser(
        authRepository: AuthRepository,
        username: String,
        password: String,
        email: String,
        code: String,
        onResult: (Result<Int>) -> Unit
    ) {
        // Positional, in the repository's order: username, password, e-mail, code.
        val result = try {
            authRepository.register(username, password, email, code)
        } catch (e: Exception) {
            // Any thrown Exception becomes Result.failure, so onResult is reached for both
            // outcomes.
            Result.failure(e)
        }
        onResult(result)
    }

/**
 * The register form's submit: registers through the form's dependencies and reports to onResult.
 */
class RegisterUserTask(
    private val dependencies: ChatDependencies,
    private val username: String,
    private val password: String,
    private val email: String,
    private val code: String,
    private val onResult: (Result<Int>) -> Unit,
    private val completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Delegates to registerUser with the repository from dependencies, so both success and failure
     * reach onResult.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        registerUser(dependencies.authRepository, username, password, email, code, onResult)
    }
}
