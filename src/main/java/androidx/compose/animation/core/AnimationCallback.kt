package androidx.compose.animation.core

import activity.BackEventCallback
import activity.CallbackCancellable
import activity.ResumeTask

import activitycompose.BackHandlerCallbacks
import activitycompose.BackHandlerDisposal

import android.content.Context
import android.os.Bundle
import android.os.Parcel

import androidx.compose.foundation.contextmenu.ContextMenuAreaKt
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.style.StyleOuterNode
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.selection.Selection
import androidx.compose.foundation.text.selection.SelectionContainerKt
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.foundation.text.selection.SelectionManagerKt
import androidx.compose.foundation.text.selection.SelectionManager_androidKt
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.composer.gapbuffer.changelist.Operations
import androidx.compose.runtime.composer.linkbuffer.changelist.Operations as LinkBufferOperations
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.saveable.serialization.SerializableSaverKt
import androidx.compose.runtime.snapshots.`SnapshotStateList$Companion$CREATOR$1`
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceRequestCache
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor
import androidx.savedstate.serialization.SavedStateConfiguration

import backhandler.BackDispatchers

import chat.ChatRoomModel
import chat.ChatRoomTask

import dispatch.HandlerDispatcher

import grid.GridItemContent
import grid.GridItemType

import io.ktor.client.plugins.websocket.BuildersKt
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HeaderValueParam
import io.ktor.http.auth.HeaderValueEncoding
import io.ktor.http.auth.HttpAuthHeader
import io.ktor.network.sockets.CIOReaderKt

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel

import kotlin.jvm.internal.j0
import kotlin.jvm.internal.l0_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer

import navigation.EventDispatcher

import okhttp3.internal.cache.DiskLruCache

import viewmodel.SessionModel
import viewmodel.SessionTask

/**
 * Single-argument callback that forwards its captured values and the call argument
 * to the target selected by [kind].
 */
class AnimationCallback(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : (Any?) -> Any? {

    /**
     * Kinds 0 to 26 each select one target, and any other kind runs the credential-clearing
     * branch. The nullable casts let null captures through, but a capture or argument of another
     * type throws ClassCastException.
     */
    override fun invoke(argument: Any?): Any? {
        return when (kind) {
            0 -> InfiniteTransitionKt.b(
                first as InfiniteTransition?,
                second as InfiniteTransition.TransitionAnimationState<*, *>?,
                argument as DisposableEffectScope?,
            )
            1 -> SuspendAnimationKt.c(
                first as Function2<*, *, *>?,
                second as TwoWayConverter<*, *>?,
                argument as AnimationScope<*, *>?,
            )
            2 -> Transition.b(first as CoroutineScope?, second as Transition<*>?, argument as DisposableEffectScope?)
            3 -> TransitionKt.e(first as Transition<*>?, second as Transition<*>?, argument as DisposableEffectScope?)
            4 -> TransitionKt.h(
                first as Transition<*>?,
                second as Transition<*>.DeferredAnimation<*, *>?,
                argument as DisposableEffectScope?,
            )
            5 -> TransitionKt.g(
                first as Transition<*>?,
                second as Transition<*>.TransitionAnimationState<*, *>?,
                argument as DisposableEffectScope?,
            )
            6 -> ContextMenuAreaKt.c(first as Function0<*>?, second as ContextMenuState?, argument as Offset?)
            7 -> StyleOuterNode.a(first as l0_2?, second as StyleOuterNode?, argument as TraversableNode?)
            8 -> SelectionContainerKt.l(first as CoroutineScope?, second as Clipboard?, argument as AnnotatedString?)
            9 -> SelectionManager.b(first as SelectionManager?, second as Function1<*, *>?, argument as Selection?)
            10 -> SelectionManagerKt.b(first as SelectionManager?, second as ContextMenuState?, argument as ContextMenuScope?)
            11 -> SelectionManager_androidKt.h(
                first as SelectionManager?,
                second as Context?,
                argument as TextContextMenuBuilderScope?,
            )
            12 -> Operations.a(first as Operations?, second as String?, argument)
            13 -> LinkBufferOperations.a(first as LinkBufferOperations?, second as String?, argument)
            14 -> `SnapshotStateList$Companion$CREATOR$1`.a(first as Parcel?, second as ClassLoader?, argument as Int?)
            15 -> FontFamilyResolverImpl.c(
                first as FontFamilyResolverImpl?,
                second as TypefaceRequest?,
                argument as Function1<*, *>?,
            )
            16 -> TypefaceRequestCache.a(first as TypefaceRequestCache?, second as TypefaceRequest?, argument as TypefaceResult?)
            17 -> EditProcessor.a(first as EditCommand?, second as EditProcessor?, argument as EditCommand?)
            18 -> {
                // Both captures are cast as non-null here, so a null value throws before anything
                // is registered.
                val dispatchers = first as BackDispatchers
                val callbacks = second as BackHandlerCallbacks
                // Registers through the event dispatcher when present, otherwise through the owner's back dispatcher.
                val eventDispatcher = dispatchers.eventDispatcher
                if (eventDispatcher != null) {
                    EventDispatcher.addCallback(eventDispatcher, callbacks.eventCallback)
                } else {
                    // Having neither an event dispatcher nor an owner is treated as impossible and
                    // throws IllegalStateException.
                    val owner = dispatchers.owner ?: throw IllegalStateException("Unreachable")
                    val backCallback = callbacks.backCallback
                    val eventCallback = BackEventCallback(null, backCallback)
                    val cancellable = CallbackCancellable(backCallback, eventCallback)
                    // The cancellable is recorded in the back callback's list before it is
                    // registered with the owner's dispatcher.
                    backCallback.cancellables.add(cancellable)
                    EventDispatcher.addCallback(owner.dispatcher().eventDispatcher, cancellable)
                }
                // The disposal is built from the same dispatchers and callbacks that were used for
                // registration, and it is the result of this call.
                BackHandlerDisposal(0, dispatchers, callbacks)
            }
            19 -> SerializableSaverKt.a(first as KSerializer<*>?, second as SavedStateConfiguration?, argument as Bundle?)
            20 -> {
                val room = first as ChatRoomModel
                val callback = second as Function1<*, *>?
                val reason = argument as String
                // launch returns at once, so this branch yields Unit before the room task has run.
                // The task runs in the room's own scope.
                room.scope.launch(
                    block = ChatRoomTask(room, callback, reason, null, 0) as (suspend CoroutineScope.() -> Unit)
                )
                Unit
            }
            21 -> {
                val items = first as List<*>
                val callback = second as Function1<*, *>?
                val scope = argument as LazyGridScope
                // One grid item is added per list element, so an empty list adds none. The two
                // nulls leave keys and spans at their defaults, and GridItemType supplies the
                // content type.
                scope.items(
                    items.size,
                    null,
                    null,
                    GridItemType(items, 1),
                    composableLambdaInstance(-1117249557, true, GridItemContent(items, callback)),
                )
                Unit
            }
            22 -> BuildersKt.r(first as Int?, second as Function1<*, *>?, argument as HttpRequestBuilder?)
            23 -> CIOReaderKt.a(first as j0?, second as ReadableByteChannel?, argument as ByteBuffer?)
            24 -> DiskLruCache.Editor.a(first as DiskLruCache?, second as DiskLruCache.Editor?, argument as IOException?)
            25 -> {
                val dispatcher = first as HandlerDispatcher
                val task = second as ResumeTask?
                dispatcher.handler.removeCallbacks(task)
                Unit
            }
            26 -> HttpAuthHeader.Parameterized.a(
                first as HttpAuthHeader.Parameterized?,
                second as HeaderValueEncoding?,
                argument as HeaderValueParam?,
            )
            else -> {
                val context = first as Context
                val session = second as SessionModel
                // Clears the stored credentials before starting the session job.
                val editor = context.getSharedPreferences("charroom_prefs", 0).edit()
                // Removing a key that is not present has no effect, so this runs the same whether
                // or not credentials were stored.
                editor.remove("charroom_token").remove("charroom_refresh_token").remove("charroom_account_id")
                // apply() updates the in-memory preferences at once and writes them to disk later.
                // Reads from these preferences inside the launched job therefore already see the
                // keys removed.
                editor.apply()
                // The job is launched only after the removals are applied, so it never starts with
                // the old credentials still readable.
                session.scope.launch(block = SessionTask(session, null, 1) as (suspend CoroutineScope.() -> Unit))
                Unit
            }
        }
    }
}
