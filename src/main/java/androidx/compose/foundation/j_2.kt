package androidx.compose.foundation

import android.content.Context
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.input.internal.selection.a
import androidx.compose.foundation.text.input.internal.selection.d
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.core.view.r
import androidx.core.view.s_2
import androidx.lifecycle.o_2
import androidx.lifecycle.v
import chat.ChatViewModel
import model.ChatMessage
import model.User
import app.chat2.ChatActions
import app.chat2.ChatStates
import app.backpress.LifecycleObserverDisposer
import core.OperationResult
import io.ktor.client.plugins.cache.a
import io.ktor.http.content.OutgoingContent
import kotlin.jvm.internal.l0_2
import coroutines.AppScope
import functions.UriCallback
import functions.ZeroArgFunction
import effects.LifecycleEffectDisposer
import effects.LifecycleEffectPairScope
import effects.LifecycleEffectScope

class j_2(
    val arg0: Any,
    val arg1: Any,
    val arg2: Any,
    val caseIndex: Int,
) : UriCallback {

    override fun invoke(input: Any): Any = when (caseIndex) {
        0 -> c(arg0 as String, arg1 as AppScope, arg2 as BasicTooltipState, input as SemanticsPropertyReceiver)
        1 -> TextFieldSelectionState.k(arg0 as kotlin.jvm.internal.k0_2<*>, arg1 as TextFieldSelectionState, arg2 as kotlin.jvm.internal.k0_2<*>, input as Offset)
        2 -> a(arg0 as ZeroArgFunction, arg1 as TextFieldSelectionState, arg2 as ZeroArgFunction, input as Offset)
        3 -> d(arg0 as TextFieldSelectionState, arg1 as AppScope, arg2 as Context, input as TextContextMenuBuilderScope)
        4 -> {
            // The generic element types are erased, so this cast does not check ChatMessage. A
            // wrong element type fails only when value is read.
            val state = arg0 as MutableState<ChatMessage?>
            val vm = arg1 as ChatViewModel
            val showDialog = arg2 as MutableState<Boolean>
            val targetUser = input as User
            // If no message is selected, nothing is forwarded, but the dialog is still closed
            // below.
            state.value?.let { msg ->
                ChatActions.forwardMessage(
                    vm,
                    targetUser,
                    msg.text(),
                    msg.mediaUrl(),
                    msg.mediaType(),
                    msg.fileName(),
                    msg.fileSize()
                )
            }
            // Runs on both paths, so the dialog never stays open after a user is picked.
            showDialog.value = false
            OperationResult.INSTANCE
        }
        5 -> {
            val sharing = arg0 as MutableState<Boolean>
            val callUrl = arg1 as MutableState<String>
            val msgUrl = arg2 as MutableState<String>
            val url = input as String
            // Each call updates only one of the two states: callUrl while sharing, msgUrl
            // otherwise.
            if (ChatStates.isSharing(sharing)) callUrl.value = url else msgUrl.value = url
            OperationResult.INSTANCE
        }
        6 -> a(arg0 as OutgoingContent, arg1 as UriCallback, arg2 as UriCallback, input as String)
        7 -> {
            val owner = arg0 as v
            val obs = arg1 as o_2
            val current = arg2 as State<*>
            // The scope is not used. The observer is added to the lifecycle immediately.
            val scope = input as DisposableEffectScope
            val observer = s_2(2, obs, current)
            owner.lifecycle.a(observer)
            // The returned disposer holds the same owner and observer instance that was just
            // added.
            LifecycleObserverDisposer(1, owner, observer)
        }
        8 -> {
            val owner = arg0 as v
            val src = arg1 as LifecycleEffectPairScope
            val token = arg2 as UriCallback
            val scope = input as DisposableEffectScope
            // Each effect gets a fresh ref, shared by the listener and the disposer so both see
            // the same holder.
            val ref = l0_2()
            val lis = r(src, ref, token, 2)
            owner.lifecycle.a(lis)
            LifecycleEffectDisposer(owner, lis, ref, 1)
        }
        else -> {
            // Same shape as case 8, but with LifecycleEffectScope and different trailing ints to r
            // and the disposer. Keep each pair as written.
            val owner = arg0 as v
            val src = arg1 as LifecycleEffectScope
            val token = arg2 as UriCallback
            val scope = input as DisposableEffectScope
            val ref = l0_2()
            val lis = r(src, ref, token, 1)
            owner.lifecycle.a(lis)
            LifecycleEffectDisposer(owner, lis, ref, 0)
        }

    }
}
