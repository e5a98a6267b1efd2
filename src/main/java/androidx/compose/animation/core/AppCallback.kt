/*
 * Turns two captured values and one call argument into one of three actions chosen by kind:
 * launching a chat task on a service's coroutine scope, declaring a grid of list items in a
 * LazyGridScope, or removing stored credentials and launching a session task. The launching
 * branches return Unit as soon as the coroutine is started, without waiting for it to finish. The
 * grid content arrives as a ComposableLambda, which asComposable casts to the composable function
 * type that items takes.
 */
package androidx.compose.animation.core

import activitycompose.BackHandlerCallbacks

import android.content.Context
import android.os.Bundle
import android.os.Parcel

import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.style.StyleOuterNode
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.selection.Selection
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.composer.gapbuffer.changelist.Operations
import androidx.compose.runtime.composer.linkbuffer.changelist.Operations as LinkBufferOperations
import androidx.compose.runtime.internal.composableLambdaInstance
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

import app.auth.ApiClient
import app.auth.ChatTaskDispatcher
import app.chat.ChatService

import grid.GridItemContent
import grid.GridItemType

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HeaderValueParam
import io.ktor.http.auth.HeaderValueEncoding
import io.ktor.http.auth.HttpAuthHeader

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer

import okhttp3.internal.cache.DiskLruCache

import chat.ChatDependencies

import viewmodel.SessionTask

/**
 * Single-argument callback that forwards its captured values and the call argument
 * to the target selected by [kind].
 */
class AppCallback(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : (Any?) -> Any? {

    /**
     * Kinds 20 and 21 each select one target, and any other kind runs the credential-clearing
     * branch. The nullable casts let null captures through, but a capture or argument of another
     * type throws ClassCastException.
     */
    override fun invoke(argument: Any?): Any? {
        return when (kind) {
            20 -> {
                val room = first as ChatService
                val callback = second as Function1<*, *>?
                val reason = argument as String
                // The coroutine belongs to the service's scope, so it can outlive this call and is
                // cancelled with that scope; the launch receiver is handed to run as its scope.
                room.scope.launch {
                    ChatTaskDispatcher(10, null, callback, reason, room).run(ApiClient(), this)
                }
                Unit
            }
            21 -> {
                val items = first as List<*>
                val callback = second as Function1<*, *>?
                val scope = argument as LazyGridScope
                // Declares items.size entries with no key or span function, contentType from
                // GridItemType and content from GridItemContent sharing one callback; a
                // three-element list yields indices 0, 1 and 2, and an empty list declares
                // nothing.
                scope.items(
                    items.size,
                    null,
                    null,
                    GridItemType(items, 1),
                    asComposable<@Composable LazyGridItemScope.(Int) -> Unit>(composableLambdaInstance(-1117249557, true, GridItemContent(items, callback))),
                )
                Unit
            }
            else -> {
                val context = first as Context
                val session = second as ChatDependencies
                // Clears the stored credentials before starting the session job.
                val editor = context.getSharedPreferences("charroom_prefs", 0).edit()
                editor.remove("charroom_token").remove("charroom_refresh_token").remove("charroom_account_id")
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so later reads through the same preferences already miss the three
                // keys.
                editor.apply()
                // The block cast is checked here, after the credential edit, so a
                // ClassCastException at this point leaves the keys removed and no task launched.
                session.scope.launch(block = SessionTask(session, null, 1) as (suspend CoroutineScope.() -> Unit))
                Unit
            }
        }
    }
}

/** A ComposableLambda as the composable function type it implements (an `as` cast checks the arity of its first interface, 2). */
@Suppress("UNCHECKED_CAST")
private fun <T> asComposable(lambda: Any): T = lambda as T
