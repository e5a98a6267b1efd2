/*
 * Checks that a plain start of MainActivity reaches the login form with the app's setup in place.
 * That setup is two notification channels, ChatForegroundService as the first started service, a
 * network callback registered with ConnectivityManager, and ChatStarter and ChatViewModel
 * resolvable from Koin. Every check reads Robolectric shadows or Koin after the form appears.
 */
package com.mirorex.charroom

import android.app.Application
import android.app.NotificationManager
import android.net.ConnectivityManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import chat.ChatViewModel
import chat.ChatStarter
import com.mirorex.charroom.service.ChatForegroundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

@RunWith(AppRunner::class)
class StartTest {
    @get:Rule(order = 0) val server = ServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsTheLoginFormWithEverythingRegistered() {
        rule.waitUntil(10_000) { rule.onAllNodesWithText("账号").fetchSemanticsNodes().isNotEmpty() }
        val app = ApplicationProvider.getApplicationContext<Application>()
        val nm = app.getSystemService(NotificationManager::class.java)!!
        assertNotNull(nm.getNotificationChannel("chat_messages_channel"))
        assertNotNull(nm.getNotificationChannel("chat_service_channel"))
        // nextStartedService takes the first started service off the shadow's list, so it must be
        // ChatForegroundService.
        assertEquals(ChatForegroundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // At least one network callback must be registered on the shadow ConnectivityManager.
        assertTrue(shadowOf(cm).networkCallbacks.isNotEmpty())
        val koin = GlobalContext.get()
        assertNotNull(koin.get<ChatStarter>())
        assertNotNull(koin.get<ChatViewModel>())
    }
}
