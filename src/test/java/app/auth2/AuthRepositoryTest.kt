/*
 * Runs AuthRepository against the stub server with the real Android token store, so each test can
 * both seed stored tokens and read back what autoLogin left. storedLogin logs a new user in
 * through ChatApi and saves the tokens as an earlier session would. The third test drives the same
 * path through SessionStartEffect, with the login form's states. Every test ends with logout.
 */
package app.auth2

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.chat2.SessionStartEffect
import app.chat4.ChatApi
import core.state.AuthState
import app.chat5.LoginSuccess
import chat.ChatDependencies
import com.mirorex.charroom.AppRunner
import com.mirorex.charroom.ServerRule
import datasource.AndroidLocalDataSource
import editor.ApiRemoteDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.StubServer

/** Auto-login's branches: autoLogin with an expired access token, with no valid token at all, and the account fill after it. */
@RunWith(AppRunner::class)
class AuthRepositoryTest {
    @get:Rule val server = ServerRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The same local store the repository writes to, so the assertions read its real results.
     */
    private val local = AndroidLocalDataSource(context)
    private val repo = AuthRepository(ApiRemoteDataSource(), local)

    @After
    fun logOut() = runBlocking { repo.logout() }

    /**
     * Returns the new user's id and the access token that was saved.
     */
    private fun storedLogin(): Pair<Int, String> {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val tokens = runBlocking { ChatApi.login(alice.toString(), "secret-a") }!!
        local.saveTokens(alice.toString(), tokens.accessToken, tokens.refreshToken)
        return alice to tokens.accessToken
    }

    @Test
    fun anExpiredAccessTokenIsReplacedThroughTheRefreshToken() {
        val (alice, oldAccess) = storedLogin()
        // The saved access token no longer validates, so autoLogin can only succeed through the
        // refresh token.
        StubServer.expireAccessTokens(alice)

        runBlocking { repo.autoLogin() }
        val success = repo.loginState.value as LoginSuccess
        // Expects a fresh access token, stored together with its refresh token, and the user info
        // loaded for the refreshed session.
        assertNotEquals(oldAccess, success.accessToken)
        assertEquals(success.accessToken, local.getAccessToken())
        assertEquals(success.refreshToken, local.getRefreshToken())
        assertEquals("alice", success.userInfo!!.username)
    }

    @Test
    fun tokensThatNeitherValidateNorRefreshAreCleared() {
        // Tokens the stub server never issued, so both validation and refresh fail.
        local.saveTokens("10001", "stale-access", "stale-refresh")

        runBlocking { repo.autoLogin() }
        assertEquals("自动登录失败，请重新登录", (repo.loginState.value as AuthState.Error).message)
        // A failed auto-login clears the access token, the refresh token and the user id.
        assertNull(local.getAccessToken())
        assertNull(local.getRefreshToken())
        assertNull(local.getUserId())
    }

    @Test
    fun theFormsAutoLoginFillsTheLastAccount() {
        val (alice, _) = storedLogin()
        val loaded = mutableStateOf(false)
        val account = mutableStateOf("")
        val notice = mutableStateOf("")

        runBlocking {
            // The effect runs with runBlocking's scope, both as its own scope and as the
            // dependencies' scope.
            val deps = ChatDependencies(repo, this)
            @Suppress("UNCHECKED_CAST")
            (SessionStartEffect(deps, loaded, account, notice, null) as suspend CoroutineScope.() -> Unit).invoke(this)
            // The account may be filled after the effect returns, so the test polls every 20 ms
            // and fails after 15 s.
            withTimeout(15_000) { while (account.value.isEmpty()) delay(20) }
        }
        assertEquals(alice.toString(), account.value)
        assertEquals("已填充上次使用的账号", notice.value)
        assertEquals(true, loaded.value)
    }
}
