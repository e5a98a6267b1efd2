/*
 * Exercises the chat screen's message actions against the stub server, with alice logged in
 * through the UI and bob or carol played by PeerClient, which sends frames and reads the frames
 * the app sends. aliceWith builds the users, friendships and avatars, logs alice in and opens one
 * chat; each test then long-presses a message for its menu, or drives the input row, and checks
 * both the screen and the frame the peer receives. Some checks go past the UI: the Store the stub
 * server keeps, the ChatViewModel's state taken from Koin, and frames built with
 * ChatMessageEncoder.
 */
package com.mirorex.charroom

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import app.chat4.ChatMessageEncoder
import chat.ChatDependencies
import chat.ChatViewModel
import com.mirorex.proto.MessageProtos.MessageType as ProtoType
import com.mirorex.proto.MessageProtos.MessageWrapper
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import model.MessageType
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import stubs.server.Store
import stubs.server.StubServer

/** Through the chat screen: quote, copy, recall, forward, emoji, images, the assistant's streamed reply. */
@RunWith(AppRunner::class)
class ChatFeaturesTest {
    @get:Rule(order = 0) val server = ServerRule()
    /**
     * Rule order 0 before 1: the stub server is up and emptied before MainActivity starts.
     */
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Ends the session through ChatDependencies, so the next test starts logged out with no chat
     * connection.
     */
    @After
    fun logOut() = runBlocking { GlobalContext.get().get<ChatDependencies>().logout() }

    private fun typeAndSend(text: String) {
        // onNode needs exactly one match, so the message input must be the only node with a
        // set-text action.
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNodeWithContentDescription("发送").performClick()
    }

    /** alice logged in and online, with bob (and the other names) as friends; the chat with [chatWith] open. */
    private fun aliceWith(vararg friends: String, chatWith: String = friends.first(), avatarUrl: String? = null): List<Int> {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val ids = friends.map { StubServer.createUser(it, "secret", "$it@example.com").also { id -> StubServer.makeFriends(alice, id) } }
        // Every user, alice included, gets the same avatarUrl, set under the Store's lock while
        // the server may be reading it.
        synchronized(Store) { (ids + alice).forEach { Store.users.getValue(it).avatarUrl = avatarUrl } }
        rule.login(alice, "secret-a")
        rule.waitUntil(15_000) { StubServer.isOnline(alice) }
        rule.waitForText(chatWith)
        rule.onNodeWithText(chatWith).performClick()
        rule.waitForText("说点有趣的...")
        // alice comes first and the friends follow in the given order, which the callers
        // destructure.
        return listOf(alice) + ids
    }

    /**
     * The first match is taken because a quoted text can show on more than one node.
     */
    private fun longPress(text: String) = rule.onAllNodesWithText(text).onFirst().performTouchInput { longClick() }

    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test
    fun aMessageIsCopiedAndAQuotedReplyArrivesWithItsQuote() {
        val (alice, bob) = aliceWith("bob")
        PeerClient(bob).use { peer ->
            peer.sendText(alice, "where shall we meet")
            rule.waitForText("where shall we meet")
            longPress("where shall we meet")
            rule.onNodeWithText("复制").performClick()
            val clipboard = ApplicationProvider.getApplicationContext<android.content.Context>().getSystemService(ClipboardManager::class.java)!!
            assertEquals("where shall we meet", clipboard.primaryClip!!.getItemAt(0).text.toString())

            longPress("where shall we meet")
            rule.onNodeWithText("引用").performClick()
            rule.onNodeWithContentDescription("取消回复").assertExists()
            typeAndSend("at the station")
            val chat = peer.nextChat().chat
            // The reply carries the quoted text and the quoted sender's name, not an id.
            assertEquals(listOf("at the station", "where shall we meet", "bob"), listOf(chat.content, chat.replyToContent, chat.replyToSender))
            rule.waitForText("at the station")
            // Shown twice: the message itself and the quote above the reply.
            assertEquals(2, count("where shall we meet"))
            // Sending clears the reply state, so the cancel-reply control is gone.
            assertEquals(0, rule.onAllNodesWithContentDescription("取消回复").fetchSemanticsNodes().size)
        }
    }

    @Test
    fun onlyOwnMessagesAreRecalledAndARecallRemovesTheMessageOnBothSides() {
        val (alice, bob) = aliceWith("bob")
        PeerClient(bob).use { peer ->
            peer.sendText(alice, "not yours to recall")
            rule.waitForText("not yours to recall")
            longPress("not yours to recall")
            rule.waitForText("转发")
            // The menu on bob's message offers forwarding but no recall.
            assertEquals(0, count("撤回"))
            rule.onNodeWithText("复制").performClick() // closes the menu

            typeAndSend("oops, wrong chat")
            val sent = peer.nextChat().chat
            longPress("oops, wrong chat")
            rule.onNodeWithText("撤回").performClick()
            val notice = peer.nextChat().chat
            assertTrue(notice.recall)
            // The recall notice repeats the recalled message's timestamp and content, the same
            // pair as the frame sent just before.
            assertEquals(sent.timestamp to sent.content, notice.timestamp to notice.content)
            rule.waitUntil(10_000) { count("oops, wrong chat") == 0 }

            // bob recalls his message: it goes from alice's screen too.
            val his = GlobalContext.get().get<ChatViewModel>().chatState.privateMessages.value.first { it.content == "not yours to recall" }
            val frame = MessageWrapper.parseFrom(ChatMessageEncoder.encodeChatMessage(alice.toString(), his.content, bob, his.timestamp,
                null, null, null, 0, null, null, null))
            peer.send(frame.toBuilder().setChat(frame.chat.toBuilder().setRecall(true)).build().toByteArray())
            rule.waitUntil(10_000) { count("not yours to recall") == 0 }
        }
    }

    @Test
    fun aForwardedMessageReachesTheThirdUser() {
        val (_, _, carol) = aliceWith("bob", "carol")
        PeerClient(carol).use { third ->
            typeAndSend("pass it on")
            rule.waitForText("pass it on")
            longPress("pass it on")
            rule.onNodeWithText("转发").performClick()
            rule.waitForText("选择转发对象")
            rule.onAllNodesWithText("carol").onFirst().performClick()
            rule.onNodeWithText("确定").performClick()
            // carol's client receives the forwarded text as an ordinary chat frame.
            val chat = third.nextChat().chat
            assertEquals("pass it on", chat.content)
            rule.waitUntil(10_000) { count("选择转发对象") == 0 }
        }
    }

    @Test
    fun anEmojiTapFillsTheInput() {
        aliceWith("bob")
        rule.onNode(hasSetTextAction()).performTextInput("hi ")
        rule.onNodeWithContentDescription("表情").performClick()
        rule.waitForText("😀")
        rule.onNodeWithText("😀").performClick()
        // The emoji is appended after the text already typed.
        rule.onNode(hasSetTextAction() and hasText("hi 😀")).assertExists()
    }

    @Test
    fun messagesShowWhileTheirAvatarsAreStillLoading() {
        // An avatar host that takes every request and answers none; after ten seconds it lets them go.
        val slow = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        val held = CopyOnWriteArrayList<Socket>()
        // Accepts every connection and keeps it open without writing, so each avatar request
        // hangs.
        thread(isDaemon = true) { runCatching { while (true) held += slow.accept() } }
        val release = { slow.close(); held.forEach(Socket::close) }
        // The watchdog releases the host after ten seconds even if the test stalls; whether that
        // release happened is what the final check looks at.
        val watchdog = thread(isDaemon = true) { runCatching { Thread.sleep(10_000); release() } }
        try {
            val (alice, bob) = aliceWith("bob", avatarUrl = "http://${slow.inetAddress.hostAddress}:${slow.localPort}/a.png")
            PeerClient(bob).use { peer ->
                peer.sendText(alice, "his row")
                rule.waitForText("his row")
                typeAndSend("my row")
                rule.waitForText("my row")
            }
            // Still open means both rows appeared before the ten-second watchdog released the
            // avatar host.
            assertFalse("the rows waited for the avatars", slow.isClosed)
        } finally {
            // Interrupting the sleeping watchdog ends it quietly, since runCatching takes the
            // InterruptedException; release then closes the host and the held sockets.
            watchdog.interrupt()
            release()
        }
    }

    @Test
    fun aPickedImageIsUploadedSentAndShownOnTheOtherSide() {
        val (alice, bob) = aliceWith("bob")
        // A 40 by 30 bitmap compressed to PNG gives the bytes that the upload must carry
        // unchanged.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://media/picked/1")
        // Robolectric's content resolver answers this uri with those bytes when the app opens it.
        shadowOf(rule.activity.contentResolver).registerInputStreamSupplier(uri) { png.inputStream() }
        PeerClient(bob).use { peer ->
            rule.onNodeWithContentDescription("图片").performClick()
            val pick = shadowOf(rule.activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            // Answers the picker request with the uri, as if the user had chosen that image.
            shadowOf(rule.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
            rule.waitForText("确定")
            rule.onNodeWithText("确定").performClick()

            val chat = peer.nextChat().chat
            assertEquals(ProtoType.IMAGE, chat.messageType)
            assertEquals(png.size.toLong(), chat.fileSize)
            // Store.files is keyed by the last path segment of the sent fileUrl.
            val stored = synchronized(Store) { Store.files.getValue(chat.fileUrl.substringAfterLast('/')) }
            assertArrayEquals(png, stored.bytes)

            // bob sends it back: alice's screen shows the received image next to her own.
            peer.send(ChatMessageEncoder.encodeChatMessage(alice.toString(), "", bob, System.currentTimeMillis(), null, null, null,
                MessageType.IMAGE.ordinal, chat.fileUrl, chat.fileName, chat.fileSize))
            // Three nodes with that description: the image button, alice's image and the one bob
            // sent back.
            rule.waitUntil(15_000) { rule.onAllNodesWithContentDescription("图片").fetchSemanticsNodes().size == 3 }
        }
    }

    @Test
    fun theAssistantsStreamedReplyGrowsToTheFullText() {
        aliceWith("bob", chatWith = "Assistant")
        val chat = GlobalContext.get().get<ChatViewModel>().chatState
        val seen = Collections.synchronizedList(mutableListOf<List<String>>())
        // Collects every emission of the private list on a separate coroutine, keeping only the
        // assistant's messages, from sender 900000001.
        val watcher = GlobalScope.launch {
            chat.privateMessages.collect { list -> seen += list.filter { it.senderId == 900000001 }.map { it.content } }
        }
        try {
            typeAndSend("how long is this")
            // For "how long is this": 3 + 4 + 2 + 4 letters plus 3 spaces make 16 characters, in 4
            // words.
            val full = "You wrote \"how long is this\": 16 characters, 4 words."
            rule.waitForText(full)
            val replies = synchronized(seen) { seen.filter { it.isNotEmpty() } }
            // Each non-empty snapshot holds one assistant message whose text is a prefix of the
            // full reply, and more than one prefix was seen, so the reply grew in steps.
            assertTrue(replies.all { it.size == 1 && full.startsWith(it[0]) })
            assertTrue(replies.map { it[0] }.distinct().size > 1)
        } finally {
            // Cancels the collector, which would otherwise outlive the test.
            watcher.cancel()
        }
    }
}
