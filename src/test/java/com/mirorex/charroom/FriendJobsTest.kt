/*
 * Drives the app's friend, group, request, profile and avatar flows through MainActivity's Compose
 * screens, while the stub server's Store records what the app did. Each test seeds users, groups
 * or requests through StubServer or Store, logs in with the login helper, clicks through the UI,
 * and waits for each screen with waitForText. It then checks Store inside synchronized(Store),
 * because the server changes it from other threads. ServerRule runs outside the activity rule, and
 * logOut ends every test's session so none carries into the next. waitForText and login are shared
 * with the other test classes in this package.
 */
package com.mirorex.charroom

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import app.chat4.RequestRepository
import chat.ChatDependencies
import chat.ChatViewModel
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.Store
import stubs.server.StubServer

/** Finding and adding friends and groups, applications, user detail, profile and avatar through the app's screens against the stub server. */
@RunWith(AppRunner::class)
class FriendJobsTest {
    /**
     * Order 0 makes this the outer rule, so the server is running before MainActivity launches and
     * is stopped only after the activity rule has finished.
     */
    @get:Rule(order = 0) val server = ServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Resolves ChatDependencies from Koin and blocks until its suspend logout returns, so the next
     * test starts at the login form.
     */
    @After
    fun logOut() = runBlocking { GlobalContext.get().get<ChatDependencies>().logout() }

    @Test
    fun findAUserByAccountAndSendAFriendRequest() {
        // createUser returns the numeric account, which is used both to log in and, as text, to
        // search.
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret-b", "bob@example.com")
        rule.login(bob, "secret-b")

        rule.onNodeWithContentDescription("添加").performClick()
        // The search takes the account number as a string, not the username.
        rule.onNodeWithText("账号或邮箱").performTextInput(alice.toString())
        rule.onNodeWithText("搜索").performClick()
        rule.waitForText("发送申请")
        rule.onNodeWithText("alice").assertExists()
        rule.onNodeWithText("发送申请").performClick()
        rule.waitForText("好友申请已发送，等待对方确认")
        // The match needs a friend request (group false) from bob to alice that is still at status
        // 0, with no answer yet.
        synchronized(Store) {
            assertTrue(Store.requests.values.any { !it.group && it.senderId == bob && it.targetId == alice && it.status == 0 })
        }
    }

    @Test
    fun anAcceptedFriendRequestPutsTheSenderAmongTheContacts() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret-b", "bob@example.com")
        // Writes the request straight into Store under its lock. false makes it a friend request,
        // where the join request below passes true.
        synchronized(Store) { Store.newRequest(false, bob, alice, "bob would like to be your friend") }
        rule.login(alice, "secret-a")
        // A repository made without a token asks with the session's.
        assertEquals(listOf("bob"), runBlocking { RequestRepository().loadFriendRequests() }.map { it.username })

        rule.onNodeWithContentDescription("申请管理").performClick()
        // The header count comes from the app's loaded list. Seeing it drop to (0) after accepting
        // shows that the list was reloaded.
        rule.waitForText("好友申请 (1)")
        rule.onNodeWithText("同意").performClick()
        rule.waitForText("好友申请 (0)")
        // Closing the request dialog returns to the contact list, where bob must now appear.
        rule.onNodeWithText("关闭").performClick()
        rule.waitForText("bob")
        synchronized(Store) { assertTrue(bob in Store.users.getValue(alice).friends) }
    }

    @Test
    fun aRejectedJoinRequestDisappears() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret-b", "bob@example.com")
        // The owner is passed first, so alice is the one who receives the join request.
        val group = StubServer.createGroup(alice, "hikers")
        synchronized(Store) { Store.newRequest(true, bob, group, "bob would like to join hikers") }
        rule.login(alice, "secret-a")

        rule.onNodeWithContentDescription("申请管理").performClick()
        rule.waitForText("群聊申请 (1)")
        // Clicking the group header switches the dialog to join requests; the reject button exists
        // only after that.
        rule.onNodeWithText("群聊申请 (1)").performClick()
        rule.waitForText("拒绝")
        rule.onNodeWithText("拒绝").performClick()
        rule.waitForText("群聊申请 (0)")
        synchronized(Store) {
            // single() also fails if the reject added or removed a request. Status 2 is the value
            // the rejection leaves.
            assertEquals(2, Store.requests.values.single().status)
            assertTrue(bob !in Store.groups.getValue(group).members)
        }
    }

    @Test
    fun aProfileEditIsShownAfterTheReload() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        rule.login(alice, "secret-a")

        // "a" is the letter shown on alice's avatar, and clicking it opens her profile.
        rule.onNodeWithText("a").performClick()
        rule.waitForText("编辑资料")
        rule.onNodeWithText("编辑资料").performClick()
        rule.waitForText("个性签名")
        rule.onNodeWithText("个性签名").performTextInput("on the trail")
        // The name field is cleared first; otherwise "alice2" would be appended to the existing
        // "alice".
        rule.onNodeWithText("用户名").performTextClearance()
        rule.onNodeWithText("用户名").performTextInput("alice2")
        // Scrolls the save button into view before clicking it.
        rule.onNodeWithText("保存").performScrollTo().performClick()
        rule.waitForText("资料已更新")
        // Waiting for the new signature on screen shows that the profile was reloaded after
        // saving, not only typed into the form.
        rule.waitForText("on the trail")
        rule.onAllNodesWithText("alice2").fetchSemanticsNodes().isNotEmpty().let(::assertTrue)
        synchronized(Store) {
            assertEquals("alice2", Store.users.getValue(alice).username)
            assertEquals("on the trail", Store.users.getValue(alice).signature)
        }
        // Closed, the dialog leaves the main screen's header with the saved name.
        rule.onNodeWithContentDescription("关闭").performClick()
        // Waits until no node shows the signature, meaning the dialog is gone, before looking for
        // the saved name.
        rule.waitUntil(15_000) { rule.onAllNodesWithText("on the trail").fetchSemanticsNodes().isEmpty() }
        rule.waitForText("alice2")
    }

    @Test
    fun aJoinRequestFoundByGroupNumberAndAcceptedByTheOwnerPutsTheGroupAmongTheRequestersContacts() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret-b", "bob@example.com")
        val group = StubServer.createGroup(alice, "hikers")
        rule.login(bob, "secret-b")
        rule.onNodeWithContentDescription("添加").performClick()
        // The second selectable node is the group search tab; the user search used above is the
        // default.
        rule.onAllNodes(isSelectable())[1].performClick()
        rule.onNodeWithText("群号").performTextInput(group.toString())
        rule.onNodeWithText("搜索").performClick()
        rule.waitForText("群号: $group")
        rule.onNodeWithText("发送申请").performClick()
        rule.waitForText("入群申请已发送，等待群主确认")
        // Ends bob's session so that the login form appears for alice.
        rule.logout()

        rule.login(alice, "secret-a")
        rule.onNodeWithContentDescription("申请管理").performClick()
        rule.waitForText("群聊申请 (1)")
        rule.onNodeWithText("群聊申请 (1)").performClick()
        rule.waitForText("同意")
        rule.onNodeWithText("同意").performClick()
        rule.waitForText("群聊申请 (0)")
        // Only the group accept call (not the friend one) can find a join request and add the member.
        synchronized(Store) { assertTrue(bob in Store.groups.getValue(group).members) }
        // Logs alice out so bob can log in again and see the contact list as the requester.
        rule.logout()

        rule.login(bob, "secret-b")
        // After the accept, bob's contacts list the group by its name.
        rule.waitForText("hikers")
    }

    @Test
    fun aFriendsDetailFromTheContactListOpensTheirChat() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret-b", "bob@example.com")
        // makeFriends makes the pair friends, so the detail view shows the chat button and no add
        // button.
        StubServer.makeFriends(alice, bob)
        rule.login(alice, "secret-a")

        rule.waitForText("bob")
        // A long press opens the user's detail. A plain click on a contact opens the chat
        // directly, as SettingsActionsTest does.
        rule.onNodeWithText("bob").performTouchInput { longClick() }
        rule.waitForText("发消息")
        rule.onNodeWithText("账号: $bob").assertExists()
        // They are already friends, so the add-friend button must be absent.
        rule.onNodeWithText("添加好友").assertDoesNotExist()
        rule.onNodeWithText("发消息").performClick()
        rule.waitForText("说点有趣的...")
        rule.onNodeWithText("发消息").assertDoesNotExist()
        // The view model's selected user proves that bob's chat was opened, not just some chat
        // screen.
        assertEquals(bob, GlobalContext.get().get<ChatViewModel>().selectedUser.value?.id)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPickedAvatarIsCroppedUploadedAndShown() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        // A non-square 600×400 PNG is encoded in memory. The 300×300 result checked below
        // therefore shows that the app cropped and scaled it.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://media/picked/avatar")
        // The shadow content resolver serves these PNG bytes whenever the app opens this URI.
        shadowOf(rule.activity.contentResolver).registerInputStreamSupplier(uri) { png.inputStream() }
        rule.login(alice, "secret-a")

        rule.onNodeWithText("a").performClick()
        rule.waitForText("编辑资料")
        // The dialog's avatar: its letter, or "U" when the profile, written off the main thread by the test's
        // unconfined effects, landed during the dialog's first composition and was not recomposed.
        rule.onAllNodes(hasText("a") or hasText("U")).onLast().performClick()
        // (the start's notification-permission request may come first)
        val pick = generateSequence { shadowOf(rule.activity).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
        // Answers the app's pick request with the URI as the result data, as a real picker would.
        shadowOf(rule.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        rule.waitForText("确认")
        // The confirm button appears before it is usable. The wait retries the enabled assertion
        // until it passes or 10 seconds elapse.
        rule.waitUntil(10_000) { runCatching { rule.onNodeWithText("确认").assertIsEnabled() }.isSuccess }
        rule.onNodeWithText("确认").performClick()
        rule.waitForText("头像已上传")
        // single() requires that exactly one file was uploaded.
        val stored = synchronized(Store) { Store.files.values.single().bytes }
        val avatar = BitmapFactory.decodeByteArray(stored, 0, stored.size)
        // The stored avatar must decode to 300 by 300 pixels, whatever the 600×400 source was.
        assertEquals(300 to 300, avatar.width to avatar.height)
        rule.onAllNodesWithContentDescription("avatar").fetchSemanticsNodes().isNotEmpty().let(::assertTrue)
    }
}

/**
 * Waits until some node's text equals text. On timeout it prints every root's full semantics tree,
 * with dialogs as separate roots, then rethrows so the log shows what was on screen.
 */
internal fun AndroidComposeTestRule<*, *>.waitForText(text: String, timeoutMillis: Long = 15_000) {
    try {
        waitUntil(timeoutMillis) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: androidx.compose.ui.test.ComposeTimeoutException) {
        val roots = onAllNodes(androidx.compose.ui.test.isRoot())
        for (i in roots.fetchSemanticsNodes().indices) println(roots[i].printToString(Int.MAX_VALUE))
        throw e
    }
}

/** Logs in through the login form and waits for the main screen. */
internal fun AndroidComposeTestRule<*, *>.login(account: Int, password: String) {
    // Waiting for the account label first makes sure the login form is showing, for example right
    // after a logout.
    waitForText("账号")
    onNodeWithText("账号").performTextClearance() // the last account may be filled in
    onNodeWithText("账号").performTextInput(account.toString())
    onNodeWithText("密码").performTextClearance()
    onNodeWithText("密码").performTextInput(password)
    // More than one node can read 登录, so the last one is clicked as the button.
    onAllNodesWithText("登录").onLast().performClick()
    // The main screen counts as reached once the settings icon appears.
    waitUntil(15_000) { onAllNodesWithContentDescription("设置").fetchSemanticsNodes().isNotEmpty() }
}
