/*
 * Checks, with MainActivity running against the stub server, that a message for a chat that is not
 * open posts a notification on chat_messages_channel, under 2000 plus the sender's id for a
 * private chat and 2000 minus the group's id for a group. The notification's tap intent carries
 * NOTIFICATION_TYPE and the user or group id, and handing it back to the activity cancels that one
 * notification; resuming the activity cancels every one. Notifications are read through
 * Robolectric's shadow NotificationManager.
 */
package app.notify

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.mirorex.charroom.AppRunner
import com.mirorex.charroom.MainActivity
import com.mirorex.charroom.PeerClient
import com.mirorex.charroom.ServerRule
import com.mirorex.charroom.login
import com.mirorex.charroom.logout
import com.mirorex.charroom.service.ChatForegroundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** Notifications for chats that are not open, and the ids MainActivity cancels. */
@RunWith(AppRunner::class)
class NotificationTest {
    /**
     * The server rule runs first, so the stub server is started and emptied before the activity
     * launches.
     */
    @get:Rule(order = 0) val server = ServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val nm get() = app.getSystemService(NotificationManager::class.java)!!

    /**
     * Polls the shadow manager for up to 15 seconds; waitUntil throws on timeout, so the lookup
     * after it finds the notification.
     */
    private fun waitForNotification(id: Int): Notification {
        rule.waitUntil(15_000) { shadowOf(nm).getNotification(id) != null }
        return shadowOf(nm).getNotification(id)
    }

    /** Logs [user] in with the foreground service running (Robolectric only records its start), runs [block], then ends both. */
    private fun withService(user: Int, block: () -> Unit) {
        rule.login(user, "secret")
        rule.waitUntil(15_000) { StubServer.isOnline(user) }
        val service = Robolectric.buildService(ChatForegroundService::class.java).create()
        try { block() } finally { service.destroy(); rule.logout() }
    }

    @Test
    fun aMessageForAChatNotOpenIsNotifiedAndTappingItCancelsIt() {
        val alice = StubServer.createUser("alice", "secret", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret", "bob@example.com")
        StubServer.makeFriends(alice, bob)
        withService(alice) {
            PeerClient(bob).use { it.sendText(alice, "hello") }
            // bob's message to alice, whose chat with him is not open, is notified under 2000 +
            // bob's id.
            val notification = waitForNotification(2000 + bob)
            assertEquals("chat_messages_channel", notification.channelId)
            val intent = shadowOf(notification.contentIntent).savedIntent
            assertEquals("private", intent.getStringExtra("NOTIFICATION_TYPE"))
            assertEquals(bob, intent.getIntExtra("USER_ID", -1))
            // Delivering the tap intent as a new intent cancels the notification before
            // runOnUiThread returns, so the check after it needs no wait.
            rule.runOnUiThread { rule.activity.onNewIntent(intent) }
            assertNull(shadowOf(nm).getNotification(2000 + bob))
        }
    }

    @Test
    fun aGroupMessageIsNotifiedUnderTheGroupIdAndResumeCancelsAll() {
        val alice = StubServer.createUser("alice", "secret", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret", "bob@example.com")
        val group = StubServer.createGroup(alice, "hikers")
        StubServer.addMember(group, bob)
        withService(alice) {
            PeerClient(bob).use { it.sendText(group, "hello all", group = true) }
            // A group's id is subtracted, so group 5 would use 1995 while user 5 uses 2005.
            val intent = shadowOf(waitForNotification(2000 - group).contentIntent).savedIntent
            assertEquals("group", intent.getStringExtra("NOTIFICATION_TYPE"))
            assertEquals(group, intent.getIntExtra("GROUP_ID", -1))
            // Moving down to STARTED and back to RESUMED runs the activity's resume step again,
            // which clears all notifications.
            rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
            rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
            assertEquals(0, shadowOf(nm).size())
        }
    }

    @Test
    fun handleNotificationIntentCancelsOnlyTheIdItsExtrasName() {
        val post = { id: Int -> nm.notify(id, Notification.Builder(app, "chat_messages_channel").setSmallIcon(android.R.drawable.stat_notify_chat).build()) }
        // 2005 and 1995 follow the private and group rule for id 5, and 7 matches neither.
        listOf(2005, 1995, 7).forEach(post)
        val open = { extras: Intent.() -> Unit -> rule.runOnUiThread { rule.activity.handleNotificationIntent(Intent().apply(extras)) } }
        // No NOTIFICATION_TYPE: nothing is cancelled and all three stay.
        open { putExtra("USER_ID", 7) }
        assertEquals(3, shadowOf(nm).size())
        open { putExtra("NOTIFICATION_TYPE", "private"); putExtra("USER_ID", 5) }
        assertNull(shadowOf(nm).getNotification(2005))
        open { putExtra("NOTIFICATION_TYPE", "group"); putExtra("GROUP_ID", 5) }
        assertNull(shadowOf(nm).getNotification(1995))
        // Only the unrelated id 7 is left; cancelAll below clears it.
        assertEquals(1, shadowOf(nm).size())
        nm.cancelAll()
    }
}
