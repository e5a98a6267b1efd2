/*
 * Handles a value picked in one of two chat flows, chosen by kind. With kind 4 it forwards the
 * message held in the first state to the chosen user through the view model, then closes the
 * dialog. With any other kind it stores a URL string in one of two states, depending on whether
 * sharing is active.
 */
package androidx.compose.foundation

import android.content.Context
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import chat.ChatViewModel
import model.ChatMessage
import model.User
import app.chat2.ChatActions
import app.chat2.ChatStates
import io.ktor.http.content.OutgoingContent

class ForwardToUserAction(
    val first: Any,
    val second: Any,
    val third: Any,
    val kind: Int,
) : (Any) -> Any {

    override fun invoke(input: Any): Any = when (kind) {
        4 -> {
            val state = first as MutableState<ChatMessage?>
            val vm = second as ChatViewModel
            val showDialog = third as MutableState<Boolean>
            val targetUser = input as User
            // If no message is held, nothing is forwarded, but the dialog still closes below.
            state.value?.let { msg ->
                ChatActions.forwardMessage(
                    vm,
                    targetUser,
                    msg.content,
                    msg.fileUrl,
                    msg.mediaType,
                    msg.fileName,
                    msg.fileSize
                )
            }
            showDialog.value = false
            Unit
        }
        else -> {
            val sharing = first as MutableState<Boolean>
            val callUrl = second as MutableState<String>
            val msgUrl = third as MutableState<String>
            val url = input as String
            // When ChatStates.isSharing returns true for the sharing state, the URL goes to
            // callUrl; otherwise it goes to msgUrl.
            if (ChatStates.isSharing(sharing)) callUrl.value = url else msgUrl.value = url
            Unit
        }

    }
}
