package app.chat2

import androidx.compose.runtime.MutableState
import chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.User

/**
 * Receives the picked image (bytes and file name) from FilePicker and holds it as the chat's
 * pending image, which the chat screen then sends to user.
 */
class ImagePickedHandler(
    private val scope: CoroutineScope,
    private val viewModel: ChatViewModel,
    private val user: User,
    private val pendingImageState: MutableState<ByteArray?>,
    private val pendingTextState: MutableState<String?>
) : (ByteArray, String) -> Unit {
    override fun invoke(bytes: ByteArray, fileName: String) {
        // The picker delivers on a background thread; the states are written on the screen's scope.
        scope.launch {
            pendingTextState.value = fileName
            pendingImageState.value = bytes
        }
    }
}
