/*
 * Lets the user pick an image for the chat, and starts a friend action coroutine. Invoking it
 * first installs an ImagePickedHandler on FilePicker and only then asks the pick callback for an
 * image, so the handler is in place before any result arrives.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import app.avatar.FilePicker
import friend.FriendActionRunner
import model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FilePickerAction(
    private val scope: CoroutineScope,
    private val viewModel: chat.ChatViewModel,
    private val user: User,
    private val pendingImageState: MutableState<ByteArray?>,
    private val pendingTextState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        FilePicker.onImagePicked = ImagePickedHandler(scope, viewModel, user, pendingImageState, pendingTextState)
        // With no pick callback set, the ?. call does nothing and the new handler simply stays
        // installed.
        FilePicker.pickCallback?.invoke("image/*")
    }

    fun launchFriendAction(
        scope: CoroutineScope,
        status: MutableState<Any?>,
        message: MutableState<Any?>,
        flag: MutableState<Boolean>,
        result: MutableState<Any?>
    ) {
        scope.launch(block = FriendActionRunner(0, status, message, flag, result))
    }
}
