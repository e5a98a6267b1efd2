/*
 * Serves as the app's remote data source, memory chunk-controller factory and SSL engine wrapper
 * factory in one object. Most network methods first read the current token from AppContext and
 * return false or an empty list when there is none, so callers get no exception when logged out.
 * Token-returning calls give a TokenBundle only when the server's access token is non-blank. The
 * companion adds a static helper that deletes emoji spans around a collapsed cursor during an
 * input-method edit.
 */
package editor

import android.text.Editable
import android.view.inputmethod.InputConnection
import android.text.Selection
import app.chat4.RequestRepository
import app.chat4.ChatApi
import app.auth.TokenBundle
import app.chat5.AppContext
import androidx.emoji2.text.EmojiSpan
import io.netty.handler.ssl.JdkApplicationProtocolNegotiator
import model.User
import remote.RemoteDataSource
import javax.net.ssl.SSLEngine
import kotlin.math.max
import kotlin.math.min
import memory.buffer.HistogramChunkController
import memory.buffer.ChunkController
import memory.buffer.ChunkControllerFactory
import memory.buffer.MagazineGroup

@Suppress("DEPRECATION")
class ApiRemoteDataSource() : ChunkControllerFactory, JdkApplicationProtocolNegotiator.SslEngineWrapperFactory, RemoteDataSource {

    /**
     * Each call builds a new HistogramChunkController bound to the given group; nothing is cached
     * here.
     */
    override fun create(group: MagazineGroup): ChunkController = HistogramChunkController(group)

    /**
     * Returns the same engine it receives, so no wrapping happens and params and strict have no
     * effect.
     */
    override fun wrapSslEngine(engine: SSLEngine, params: JdkApplicationProtocolNegotiator, strict: Boolean): SSLEngine = engine

    /**
     * The friend and group actions from here on share one shape: a missing token yields false
     * before any request, otherwise ChatApi's boolean is passed through.
     */
    suspend fun acceptFriendRequest(requestId: String): Boolean {
        val token = AppContext.currentToken() ?: return false
        return ChatApi.acceptFriendRequest(token, requestId)
    }

    suspend fun acceptGroupJoin(groupId: String, userId: String): Boolean {
        val token = AppContext.currentToken() ?: return false
        return ChatApi.acceptGroupJoin(token, groupId, userId)
    }

    suspend fun addFriend(account: String): Boolean {
        val token = AppContext.currentToken() ?: return false
        return ChatApi.addFriend(token, account)
    }

    suspend fun joinGroup(groupId: String): Boolean {
        val token = AppContext.currentToken() ?: return false
        return ChatApi.joinGroup(token, groupId)
    }

    /**
     * A new RequestRepository is built per call from the current token; both a missing token and a
     * null load result become an empty list.
     */
    suspend fun fetchFriendRequests(): List<*> {
        val token = AppContext.currentToken() ?: return emptyList<Any?>()
        return RequestRepository(token).loadFriendRequests() ?: emptyList<Any?>()
    }

    suspend fun fetchGroupRequests(): List<*> {
        val token = AppContext.currentToken() ?: return emptyList<Any?>()
        return RequestRepository(token).loadGroupRequests() ?: emptyList<Any?>()
    }

    fun isEmptyText(sequence: CharSequence): Boolean = false

    /**
     * A null reply or a blank access token both give null, so callers can treat null as a failed
     * login.
     */
    override suspend fun login(account: String, password: String): TokenBundle? {
        val tokens = ChatApi.login(account, password) ?: return null
        return tokens.accessToken.takeIf { it.isNotBlank() }?.let {
            TokenBundle(tokens.accessToken, tokens.refreshToken)
        }
    }

    override suspend fun refreshToken(refreshToken: String): TokenBundle? {
        val refreshed = ChatApi.refreshToken(refreshToken) ?: return null
        return refreshed.accessToken.takeIf { it.isNotBlank() }?.let {
            TokenBundle(refreshed.accessToken, refreshed.refreshToken)
        }
    }

    suspend fun rejectFriendRequest(requestId: String): Boolean {
        val token = AppContext.currentToken() ?: return false
        return ChatApi.rejectFriendRequest(token, requestId)
    }

    suspend fun rejectGroupRequest(groupId: String, userId: String): Boolean {
        val token = AppContext.currentToken() ?: return false
        return ChatApi.rejectGroupRequest(token, groupId, userId)
    }

    /**
     * Follows the same rule as login and refreshToken: the bundle comes from the validation reply,
     * so its tokens may differ from the one passed in.
     */
    override suspend fun verifyToken(accessToken: String): TokenBundle? {
        val refreshed = ChatApi.validateToken(accessToken) ?: return null
        return refreshed.accessToken.takeIf { it.isNotBlank() }?.let {
            TokenBundle(refreshed.accessToken, refreshed.refreshToken)
        }
    }

    /**
     * A null result from ChatApi is mapped to -1.
     */
    override suspend fun register(username: String, password: String, email: String, verificationCode: String): Int {
        return ChatApi.verifyRegister(username, password, email, verificationCode) ?: -1
    }

    override suspend fun getUserInfo(accessToken: String): User? = ChatApi.getUserProfile(accessToken)

    override suspend fun sendVerificationCode(email: String): Boolean = ChatApi.sendRegisterVerifyCode(email)
    companion object {
        // Exposed to Java as a plain static field; it is nullable and not set anywhere in this
        // class.
        @JvmField
        var instance: ApiRemoteDataSource? = null

        // Returns true only when at least one EmojiSpan overlaps the computed range and a delete
        // was made; otherwise the text is left as it was.
        @JvmStatic
        fun deleteSurroundingSpans(
            connection: InputConnection,
            editable: Editable?,
            before: Int,
            after: Int,
            asCodePoints: Boolean,
        ): Boolean {
            if (editable == null || before < 0 || after < 0) return false

            var beforeLength = max(before, 0)
            var afterLength = max(after, 0)

            var start = Selection.getSelectionStart(editable)
            var end = Selection.getSelectionEnd(editable)
            // Selection methods give -1 when the editable has no selection, which stops the edit
            // here.
            if (start == -1 || end == -1) return false

            // Only a collapsed cursor is handled; a highlighted range returns false.
            if (start != end) return false

            if (asCodePoints) {
                val len = editable.length
                // Guards a cursor past the end, which would make the index walks below read out of
                // range.
                if (start < 0 || len < start || beforeLength < 0 || afterLength < 0) return false

                // Step back over `before` code points without splitting a surrogate pair;
                // pendingSurrogate is set while a low surrogate waits for its high surrogate.
                var pendingSurrogate = 0
                while (beforeLength > 0) {
                    --start
                    if (start < 0) {
                        // Running off the start is fine when fewer code points exist than asked,
                        // but a low surrogate still waiting for its pair makes the whole call
                        // fail. Example: text "a" then a surrogate pair at 1 and 2, cursor 3,
                        // before 1: index 2 sets pending, index 1 pairs it, so start becomes 1.
                        start = if (pendingSurrogate != 0) -1 else 0
                        break
                    }
                    val c = editable[start]
                    if (pendingSurrogate != 0) {
                        if (!Character.isHighSurrogate(c)) {
                            start = -1
                            break
                        }
                        --beforeLength
                        pendingSurrogate = 0
                    } else if (Character.isSurrogate(c)) {
                        if (Character.isHighSurrogate(c)) {
                            start = -1
                            break
                        }
                        pendingSurrogate = 1
                    } else {
                        --beforeLength
                    }
                }

                // Step forward over `after` code points the same way; pendingSurrogate is set
                // while a high surrogate waits for its low surrogate.
                pendingSurrogate = 0
                while (afterLength > 0) {
                    if (end >= len) {
                        // Reaching the end clamps to len unless a high surrogate is left unpaired,
                        // in which case the call fails.
                        end = if (pendingSurrogate != 0) -1 else len
                        break
                    }
                    val c = editable[end]
                    if (pendingSurrogate != 0) {
                        if (!Character.isLowSurrogate(c)) {
                            end = -1
                            break
                        }
                        pendingSurrogate = 0
                        --afterLength
                        ++end
                        continue
                    }
                    if (Character.isSurrogate(c)) {
                        if (Character.isLowSurrogate(c)) {
                            end = -1
                            break
                        }
                        pendingSurrogate = 1
                        ++end
                    } else {
                        --afterLength
                        ++end
                    }
                }

                if (start == -1 || end == -1) return false
            } else {
                // UTF-16 units are counted directly and clamped to the text. Example: cursor 5,
                // before 2, after 3, length 6 gives start 3, end 6.
                start = max(start - beforeLength, 0)
                end = min(end + afterLength, editable.length)
            }

            // Only delete when the range touches a span; the whole span is removed.
            val spans = editable.getSpans(start, end, EmojiSpan::class.java)
            if (spans != null && spans.isNotEmpty()) {
                var newStart = start
                var newEnd = end
                // The range grows to the union of itself and every returned span. Example: range
                // 3..6 with a span at 2..4 becomes 2..6, so the text in the original range is
                // deleted too.
                for (i in spans.indices) {
                    val spanStart = editable.getSpanStart(spans[i])
                    val spanEnd = editable.getSpanEnd(spans[i])
                    newStart = min(spanStart, newStart)
                    newEnd = max(spanEnd, newEnd)
                }
                newStart = max(newStart, 0)
                newEnd = min(newEnd, editable.length)
                // The batch wraps the delete so the connection treats it as one change.
                connection.beginBatchEdit()
                editable.delete(newStart, newEnd)
                connection.endBatchEdit()
                return true
            }
            return false
        }
    }
}
