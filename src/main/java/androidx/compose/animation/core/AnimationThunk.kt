package androidx.compose.animation.core

import activitycompose.BackHandlerCallbacks

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemProviderKt
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.foundation.text.selection.SelectionManager_androidKt
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.retain.RetainKt
import androidx.compose.runtime.retain.RetainedValueHolder
import androidx.compose.runtime.retain.RetainedValuesStore
import androidx.compose.runtime.tooling.CompositionErrorContextImpl

import format.UserFormat

import io.ktor.client.engine.okhttp.OkHttpEngineKt
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.websocket.WebSocketExtensionFactory
import io.ktor.websocket.WebSocketExtensionsConfig

import java.util.Locale

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.l0_2

import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy
import kotlinx.serialization.json.internal.JsonNamesMapKt

import model.Relation
import model.User

import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Stream

import registry.Entry
import registry.RegistryOwner

import sink.EntrySink

/**
 * No-argument callback that forwards its captured values to the target selected by [kind].
 */
class AnimationThunk(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : () -> Any? {

    /**
     * Kinds 0 to 19 each select one target, and any other kind falls to the registry sink branch.
     * The nullable casts let null captures through, but a capture of the wrong type throws
     * ClassCastException.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> AnimateAsStateKt.a(first as Channel<*>?, second)
            1 -> LazyStaggeredGridItemProviderKt.a(first as State<*>?, second as LazyStaggeredGridState?)
            2 -> SelectionManager_androidKt.f(first as SelectionManager?, second as MutableState<*>?)
            3 -> TextFieldSelectionManager_androidKt.k(first as TextFieldSelectionManager?, second as MutableState<*>?)
            4 -> RetainKt.a(first as RetainedValueHolder<*>?, second as RetainedValuesStore?)
            5 -> CompositionErrorContextImpl.a(first as CompositionErrorContextImpl?, second)
            // The first capture is cast as non-null, so a null callbacks holder throws. A null
            // second capture clears onBack.
            6 -> {
                (first as BackHandlerCallbacks).onBack = second as (() -> Unit)?
                Unit
            }
            7 -> {
                // The state must hold a List whose elements are all Relations, or the filter
                // throws.
                val relations = (first as State<*>).value as List<*>
                val user = second as User
                // Keeps the relations in which the user takes the side given by the sent flag.
                relations.filter {
                    // && binds tighter than ||, so a relation is kept when the user is the sender
                    // and it is flagged sent, or when the user is the receiver and it is not
                    // flagged sent.
                    val relation = it as Relation
                    relation.senderId() == user.id() && relation.isSent() ||
                        relation.receiverId() == user.id() && !relation.isSent()
                }
            }
            8 -> OkHttpEngineKt.a(first as CoroutineContext?, second as OutgoingContent?)
            9 -> Url.b(first as List<*>?, second as Url?)
            10 -> WebSocketExtensionsConfig.b(first as WebSocketExtensionFactory<*, *>?, second as Function1<*, *>?)
            11 -> SealedClassSerializer.b(first as String?, second as SealedClassSerializer<*>?)
            12 -> EnumSerializer.a(first as EnumSerializer<*>?, second as String?)
            13 -> ObjectSerializer.a(first as String?, second as ObjectSerializer<*>?)
            14 -> JsonNamesMapKt.a(first as SerialDescriptor?, second as Json?)
            15 -> JsonNamesMapKt.b(first as SerialDescriptor?, second as JsonNamingStrategy?)
            // This returns null when the pattern has no match in the text.
            16 -> (first as Regex).find(second as CharSequence)
            17 -> {
                // Locale.ROOT keeps the lowercasing the same on every device locale. For example,
                // "  Ann " becomes "ann".
                val query = ((first as MutableState<*>).value as String).trim().lowercase(Locale.ROOT)
                val users = second as State<*>
                if (query.isBlank()) {
                    // A blank query returns the whole list unfiltered.
                    users.value as List<*>
                } else {
                    // Matches the query against the full name, the display name and the id.
                    (users.value as List<*>).filter {
                        val user = it as User
                        val displayName = UserFormat.displayName(user).lowercase(Locale.ROOT)
                        val id = user.id().toString().lowercase(Locale.ROOT)
                        // A missing first or last name counts as empty. A user with only the first
                        // name "Ann" yields "ann ", which still matches "ann".
                        val fullName = ((user.firstName() ?: "") + " " + (user.lastName() ?: "")).lowercase(Locale.ROOT)
                        // Case is not ignored here because both sides were already lowercased.
                        fullName.contains(query, false) || displayName.contains(query, false) || id.contains(query, false)
                    }
                }
            }
            18 -> Http2Connection.ReaderRunnable.c(first as Http2Connection?, second as Http2Stream?)
            19 -> Http2Connection.ReaderRunnable.a(first as Http2Connection?, second as l0_2?)
            else -> {
                // The owner's target must be an EntrySink. A null entry is passed on unchanged.
                val owner = first as RegistryOwner
                val entry = second as Entry?
                (owner.target as EntrySink).accept(entry)
                Unit
            }
        }
    }
}
