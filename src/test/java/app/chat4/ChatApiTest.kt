package app.chat4

import com.mirorex.charroom.AppRunner
import com.mirorex.charroom.ServerRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.StubServer

/** ChatApi.request (private inline, reached through its callers): a non-2xx status and a failed call become codes, never exceptions. */
@RunWith(AppRunner::class)
class ChatApiTest {
    @get:Rule val server = ServerRule()

    @Test
    fun aNon2xxStatusAndAFailedCallBecomeCodes() = runBlocking {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val token = ChatApi.login(alice.toString(), "secret-a")!!.accessToken
        assertNotNull(ChatApi.getUserProfile(token))
        assertTrue(ChatApi.updateProfile(token, "alice", "", "", null))

        // HTTP 401 for an unknown token.
        assertNull(ChatApi.getUserProfile("not-a-token"))
        assertFalse(ChatApi.updateProfile("not-a-token", "alice", "", "", null))
        // A header value that cannot be sent throws inside the request.
        assertNull(ChatApi.getUserProfile("bad\ntoken"))
        assertFalse(ChatApi.updateProfile("bad\ntoken", "alice", "", "", null))
    }
}
