package androidx.compose.animation.core

import activitycompose.BackHandlerCallbacks

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.retain.RetainedValueHolder
import androidx.compose.runtime.retain.RetainedValuesStore
import androidx.compose.runtime.tooling.CompositionErrorContextImpl

import format.UserFormat

import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.websocket.WebSocketExtensionFactory
import io.ktor.websocket.WebSocketExtensionsConfig

import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy

import model.ChatMessage
import model.User

import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Stream

/**
 * No-argument callback that forwards its captured values to the target selected by [kind].
 */
class AppThunk(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : () -> Any? {

    /**
     * Kinds 6, 7 and 16 each select one target, and any other kind falls to the user search branch.
     * The nullable casts let null captures through, but a capture of the wrong type throws
     * ClassCastException.
     */
    override fun invoke(): Any? {
        return when (kind) {
            // The first capture is cast as non-null, so a null callbacks holder throws. A null
            // second capture clears onBack.
            6 -> {
                (first as BackHandlerCallbacks).onBack = second as (() -> Unit)?
                Unit
            }
            7 -> {
                // The state must hold a List whose elements are all ChatMessages, or the filter
                // throws.
                val relations = (first as State<*>).value as List<*>
                val user = second as User
                // Keeps the relations in which the user takes the side given by the sent flag.
                relations.filter {
                    // && binds tighter than ||, so a relation is kept when the user is the sender
                    // and it is flagged sent, or when the user is the receiver and it is not
                    // flagged sent.
                    val relation = it as ChatMessage
                    relation.senderId == user.id && relation.isSent ||
                        relation.receiverId == user.id && !relation.isSent
                }
            }
            // This returns null when the pattern has no match in the text.
            16 -> (first as Regex).find(second as CharSequence)
            else -> {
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
                        val id = user.id.toString().lowercase(Locale.ROOT)
                        // A missing first or last name counts as empty. A user with only the first
                        // name "Ann" yields "ann ", which still matches "ann".
                        val fullName = ((user.firstName() ?: "") + " " + (user.lastName() ?: "")).lowercase(Locale.ROOT)
                        // Case is not ignored here because both sides were already lowercased.
                        fullName.contains(query, false) || displayName.contains(query, false) || id.contains(query, false)
                    }
                }
            }
        }
    }
}
