/*
 * Runs the login form that MainActivity shows against the stub server: logging in, the messages
 * for empty fields and a wrong password, logging in by itself from stored tokens after the
 * activity is recreated, registering with an emailed code, and logging out. Success is read from
 * the UI, from the charroom_prefs shared preferences where the token, refresh token and account id
 * are stored, and from the app's login state. The main screen is recognised by a node with content
 * description 设置, which the login form does not have.
 */
package com.mirorex.charroom

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.test.core.app.ApplicationProvider
import app.chat4.ChatApi
import app.chat5.AppContext
import app.chat5.LoginSuccess
import datasource.AndroidLocalDataSource
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.StubServer

/** Log in, auto-login, register and log out from the login form that MainActivity shows, against the stub server. */
@RunWith(AppRunner::class)
class AuthJobsTest {
    /**
     * Server rule first, so each test starts with an empty stub server and a logged-out session
     * before the activity is created.
     */
    @get:Rule(order = 0) val server = ServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private val prefs get() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("charroom_prefs", Context.MODE_PRIVATE)

    @After
    fun logOut() = rule.logout()

    @Test
    fun logInStoresTheTokensAndShowsTheMainScreen() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        rule.login(alice, "secret-a")

        rule.waitForText("alice")
        assertNotNull(prefs.getString("charroom_token", null))
        assertNotNull(prefs.getString("charroom_refresh_token", null))
        // The account id is stored as the decimal string of the user's numeric id.
        assertEquals(alice.toString(), prefs.getString("charroom_account_id", null))
        assertEquals(alice, AppContext.currentUserId())
    }

    @Test
    fun emptyFieldsAndAWrongPasswordShowTheirMessages() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        rule.waitForText("账号")
        // The label is on more than one node; the last one is clicked to submit.
        rule.onAllNodesWithText("登录").onLast().performClick()
        rule.waitForText("账号和密码不能为空")

        rule.onNodeWithText("账号").performTextInput(alice.toString())
        rule.onNodeWithText("密码").performTextInput("wrong")
        rule.onAllNodesWithText("登录").onLast().performClick()
        rule.waitForText("登录失败，请检查账号或密码")
        // No 设置 node means the main screen never appeared, and no token was saved.
        assertTrue(rule.onAllNodesWithContentDescription("设置").fetchSemanticsNodes().isEmpty())
        assertNull(prefs.getString("charroom_token", null))
    }

    @Test
    fun aRestartWithStoredTokensLogsInByItself() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        rule.waitForText("账号")
        // The tokens come straight from the API and are written where the app keeps them, without
        // going through the form.
        val tokens = runBlocking { ChatApi.login(alice.toString(), "secret-a") }!!
        AndroidLocalDataSource(rule.activity).saveTokens(alice.toString(), tokens.accessToken, tokens.refreshToken)

        // Recreating the activity makes it start from the stored tokens; the 设置 node shows that it
        // logged in without any input.
        rule.activityRule.scenario.recreate()
        rule.waitUntil(15_000) { rule.onAllNodesWithContentDescription("设置").fetchSemanticsNodes().isNotEmpty() }
        rule.waitForText("alice")
        assertEquals(alice.toString(), (AppContext.loginState.value as LoginSuccess).userId)
    }

    @Test
    fun registeringWithTheIssuedCodeShowsTheNewAccountOnTheLoginTab() {
        rule.waitForText("账号")
        rule.onNodeWithText("注册").performClick()
        rule.onNodeWithText("用户名").performTextInput("carol")
        rule.onNodeWithText("密码").performTextInput("secret-c")
        rule.onNodeWithText("邮箱").performTextInput("carol@example.com")
        rule.onNodeWithText("发送验证码").performScrollTo().performClick()
        rule.waitForText("验证码已发送")
        rule.onNodeWithText("验证码").performTextInput("wrong")
        // A code the server did not issue fails with this message.
        rule.onAllNodesWithText("注册").onLast().performScrollTo().performClick()
        rule.waitForText("注册失败: 注册失败，请稍后重试")

        rule.onNodeWithText("验证码").performTextClearance()
        // lastCode returns the code the stub server recorded for that address.
        rule.onNodeWithText("验证码").performTextInput(StubServer.lastCode("carol@example.com")!!)
        rule.onAllNodesWithText("注册").onLast().performScrollTo().performClick()
        val registered = hasText("注册成功，您的账号是 ", substring = true)
        rule.waitUntil(15_000) { rule.onAllNodes(registered).fetchSemanticsNodes().isNotEmpty() }
        // The success text ends with the new account after its last space, so "注册成功，您的账号是 12"
        // gives 12.
        val account = rule.onNode(registered).fetchSemanticsNode().config[SemanticsProperties.Text].single().text.substringAfterLast(' ')
        // After registering, the login tab shows the new account in its account field, along with
        // 记住我.
        rule.onNode(hasText("账号") and hasText(account)).assertExists()
        rule.onNodeWithText("记住我").assertExists()
        rule.onNodeWithText("密码").performTextInput("secret-c")
        rule.onAllNodesWithText("登录").onLast().performClick()
        rule.waitForText("carol")
    }

    @Test
    fun logOutFromTheProfileDialogClearsTheTokensAndShowsTheForm() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        rule.login(alice, "secret-a")
        // Waits for the chat connection too, so that the later offline check shows the logout
        // ending it.
        rule.waitUntil(15_000) { StubServer.isOnline(alice) }

        rule.onNodeWithText("a").performClick()
        rule.waitForText("退出登录")
        rule.onNodeWithText("退出登录").performClick()
        rule.waitForText("已退出登录")
        rule.onNodeWithText("账号").assertExists()
        // The cleared token and the closed connection are polled rather than checked once, as they
        // may complete after the message shows.
        rule.waitUntil(15_000) { prefs.getString("charroom_token", null) == null && !StubServer.isOnline(alice) }
        assertNull(prefs.getString("charroom_refresh_token", null))
        assertNull(prefs.getString("charroom_account_id", null))
    }

    @Test
    fun aLogOutWhileTheChatConnectsLeavesTheNextAccountItsOwnConnection() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret-b", "bob@example.com")
        // Holds alice's handshake for two seconds, so she logs out while her chat connection is
        // still opening.
        StubServer.handshakeDelayMillis = 2_000
        rule.login(alice, "secret-a")
        rule.logout()
        StubServer.handshakeDelayMillis = 0
        rule.login(bob, "secret-b")
        rule.waitUntil(15_000) { StubServer.isOnline(bob) }
        // alice's delayed connection must not end up online once bob has his own.
        assertFalse(StubServer.isOnline(alice))
    }
}
