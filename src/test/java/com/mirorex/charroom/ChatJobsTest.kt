/*
 * Runs whole chat tasks through MainActivity against the stub server: alice logs in through the UI
 * while bob is played by PeerClient, which sends frames and returns the next chat frame it
 * receives. Checks cover the contact list with unread counts, private and group messages both
 * ways, offline delivery and history, paging of stored messages, the online query made when a chat
 * opens, and recovery after a dropped connection or a lost network. The helpers wait on the UI or
 * on the stub server's view of who is online.
 */
package com.mirorex.charroom

import android.net.ConnectivityManager
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.chat.client.ChatClient
import app.chat4.ActionType
import app.chat4.RecentEventLog
import chat.ChatDependencies
import chat.ChatViewModel
import kotlinx.coroutines.runBlocking
import message.MessageStore
import model.ChatMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import stubs.server.StubServer

/** Contacts, private and group chat, the online check and network changes through the main screen: two users, the second one a plain WebSocket client (PeerClient). */
@RunWith(AppRunner::class)
class ChatJobsTest {
    @get:Rule(order = 0) val server = ServerRule()
    /**
     * The stub server rule runs before the activity rule, so every test starts from an empty
     * server.
     */
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /** Whatever a test left open, the session and its chat connection end with it. */
    @After
    fun logOut() = runBlocking { GlobalContext.get().get<ChatDependencies>().logout() }

    private fun typeAndSend(text: String) {
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNodeWithContentDescription("发送").performClick()
    }

    /**
     * Opens a contact's chat and waits for the message input's placeholder text, which is gone
     * again once the chat is left.
     */
    private fun open(contact: String) {
        rule.waitForText(contact)
        rule.onNodeWithText(contact).performClick()
        rule.waitForText("说点有趣的...")
    }

    /**
     * Waits up to 15 seconds for the stub server to see the user in the given state.
     */
    private fun waitOnline(userId: Int, online: Boolean = true) = rule.waitUntil(15_000) { StubServer.isOnline(userId) == online }

    private fun absent(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    @Test
    fun contactsShowGroupsAndUnreadCountsAndOpenAChatThatBackLeaves() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret-b", "bob@example.com")
        StubServer.makeFriends(alice, bob)
        StubServer.createGroup(alice, "hikers")
        rule.login(alice, "secret-a")
        rule.waitForText("hikers")
        waitOnline(alice)
        PeerClient(bob).use { peer ->
            peer.sendText(alice, "are you there")
            // The 1 is bob's unread count in the contact list.
            rule.waitForText("1")
            open("bob")
            rule.waitForText("are you there")
            rule.onNodeWithContentDescription("返回").performClick()
            rule.waitForText("hikers")
            // Leaving the chat clears the unread count and the chat input.
            assertTrue(absent("1") && absent("说点有趣的..."))
        }
    }

    @Test
    fun aPrivateMessageGoesBothWays() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret-b", "bob@example.com")
        StubServer.makeFriends(alice, bob)
        rule.login(alice, "secret-a")
        waitOnline(alice)
        PeerClient(bob).use { peer ->
            open("bob")
            peer.sendText(alice, "hello alice")
            rule.waitForText("hello alice")
            // The day header for today appears with the first message.
            rule.onNodeWithText("今天").assertExists()
            typeAndSend("hi bob")
            val frame = peer.nextChat()
            assertEquals("hi bob", frame.chat.content)
            // The frame names alice as sender by her id as a string.
            assertEquals(alice.toString(), frame.chat.userId)
            rule.waitForText("hi bob")
        }
    }

    @Test
    fun aMessageSentWhileOfflineArrivesAtTheNextLoginAndTheHistoryAfterLoggingInAgain() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret-b", "bob@example.com")
        StubServer.makeFriends(alice, bob)
        // Sent before alice logs in, so the server has to hold it until she connects.
        PeerClient(bob).use { it.sendText(alice, "sent while you were away") }
        rule.login(alice, "secret-a")
        open("bob")
        rule.waitForText("sent while you were away")
        waitOnline(alice)
        typeAndSend("kept in the history")
        rule.waitForText("kept in the history")
        rule.logout()

        // The form keeps the last account and the remembered password: cleared so that the helper types them afresh.
        rule.onNodeWithText("账号").performTextClearance()
        rule.onNodeWithText("密码").performTextClearance()
        rule.login(alice, "secret-a")
        open("bob")
        // After logging in again, both bob's offline message and alice's own reply come back in
        // the chat.
        rule.waitForText("sent while you were away")
        rule.waitForText("kept in the history")
    }

    @Test
    fun theNewestFiftyStoredMessagesAreRestoredAndOlderOnesPagedInAtTheTop() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret-b", "bob@example.com")
        StubServer.makeFriends(alice, bob)
        // Timestamps start two minutes ago, one second apart, so the 60 messages end about a
        // minute before now and sort h0 to h59.
        val start = System.currentTimeMillis() - 120_000
        // Written straight into alice's local message store before she logs in.
        MessageStore.open(alice.toString()).saveAll((0 until 60).map { ChatMessage(bob, "page item $it", false, alice, start + it * 1000L, true, "h$it") })
        rule.login(alice, "secret-a")
        open("bob")
        // Item 10 is the oldest of the newest 50 (items 10 to 59) that the chat restores.
        rule.waitForText("page item 10")
        val chat = GlobalContext.get().get<ChatViewModel>().chatState
        assertEquals(50, chat.privateMessages.value.size)
        val list = rule.onNode(hasScrollToIndexAction())
        // Reaching the top of the list loads the ten older messages, taking the count to 60.
        list.performScrollToIndex(30)
        list.performScrollToIndex(0)
        rule.waitUntil(10_000) { chat.privateMessages.value.size == 60 }
        // Item 0 is now in the list and can be scrolled to.
        list.performScrollToNode(hasText("page item 0"))
    }

    @Test
    fun aGroupMessageReachesTheMembers() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret-b", "bob@example.com")
        val group = StubServer.createGroup(bob, "hikers")
        StubServer.addMember(group, alice)
        rule.login(alice, "secret-a")
        waitOnline(alice)
        PeerClient(bob).use { peer ->
            open("hikers")
            peer.sendText(group, "meet at nine", group = true)
            rule.waitForText("meet at nine")
            typeAndSend("see you there")
            val frame = peer.nextChat()
            assertEquals("see you there", frame.groupChat.content)
            // The group frame's target is the group id as a string.
            assertEquals(group.toString(), frame.groupChat.targetClientId)
            rule.waitForText("see you there")
        }
    }

    @Test
    fun openingAChatChecksTheContactsOnlineStateAndLogsTheEvent() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret-b", "bob@example.com")
        StubServer.makeFriends(alice, bob)
        rule.login(alice, "secret-a")
        // Before bob connects, the contact list shows someone offline.
        rule.waitForText("离线")
        waitOnline(alice)
        rule.waitUntil(10_000) { ChatClient.connected }
        PeerClient(bob).use {
            open("bob")
            // Opening bob's chat queries his online state, which the client records as true.
            rule.waitUntil(10_000) { ChatClient.chatSender.onlineStatus.value[bob] == true }
            // The newest entry in the event log records the chat opening with bob's id.
            val event = synchronized(RecentEventLog.recentEvents) { RecentEventLog.recentEvents.last() }
            assertEquals(ActionType.OPEN_CHAT, event.type)
            assertEquals(bob.toString(), event.targetId)
            rule.onNodeWithContentDescription("返回").performClick()
            // The assistant is always online: once bob's answer is in, nobody is shown offline.
            rule.waitUntil(10_000) { absent("离线") }
        }
    }

    @Test
    fun theConnectionComesBackAfterTheServerDropsItAndWhenTheNetworkReturnsAndAFailedMessageIsResent() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret-b", "bob@example.com")
        StubServer.makeFriends(alice, bob)
        rule.login(alice, "secret-a")
        waitOnline(alice)
        // The event loop group of the first connection, checked after the reconnect.
        val firstGroup = ChatClient.chatSender.connection.group!!
        // The server closes every connection; alice must go offline and come back without any user
        // action.
        StubServer.dropConnections()
        waitOnline(alice, false)
        waitOnline(alice)
        // The dropped connection's event loop threads end with the reconnect.
        assertTrue(firstGroup.isShuttingDown)

        PeerClient(bob).use { peer ->
            open("bob")
            // With a long backoff ahead, only the network's return brings the connection back in time.
            val cm = ApplicationProvider.getApplicationContext<android.content.Context>().getSystemService(ConnectivityManager::class.java)!!
            val network = ShadowNetwork.newInstance(1)
            // 120,000 ms, far beyond the 15-second waits below.
            ChatClient.chatSender.connection.reconnectDelay = 120_000
            // Calls onLost on every registered network callback, taking alice offline.
            shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
            waitOnline(alice, false)
            typeAndSend("sent while offline")
            // A message sent while offline fails and shows the resend button.
            rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("重发").fetchSemanticsNodes().isNotEmpty() }
            shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
            waitOnline(alice)

            // Resending after the reconnect delivers the text to bob and removes the button.
            rule.onNodeWithContentDescription("重发").performClick()
            assertEquals("sent while offline", peer.nextChat().chat.content)
            rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("重发").fetchSemanticsNodes().isEmpty() }
            peer.sendText(alice, "still there?")
            rule.waitForText("still there?")
        }
    }
}
