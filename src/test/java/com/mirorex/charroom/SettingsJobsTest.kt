/*
 * Checks the settings screen's version check against a VersionRecord set on the stub server. A
 * newer record shows its version and notes, and confirming enqueues one DownloadManager request
 * for its APK URL. Without one, only the check's own dialog opens. AppUpdater is a shared
 * singleton, so its state and download id are reset before each test.
 */
package com.mirorex.charroom

import android.app.DownloadManager
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.navigation.AppUpdater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.VersionRecord

/** The settings screen's version check and update download against the stub server. */
@RunWith(AppRunner::class)
class SettingsJobsTest {
    @get:Rule(order = 0) val server = ServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun forgetEarlierUpdates() {
        // Clears the update state and sets the download id to -1, so nothing from an earlier test
        // is offered or found.
        AppUpdater.instance().state.value = null
        AppUpdater.instance().downloadId = -1L
    }

    @Test
    fun aNewerVersionIsOfferedAndItsDownloadEnqueued() {
        // Offers version code 2, named "1.1.0", with notes "bug fixes", an APK URL and a 2048-byte
        // size.
        StubServer.setLatestVersion(VersionRecord(2, "1.1.0", "bug fixes", "https://service.example/files/app-1.1.0.apk", fileSize = 2048))
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        rule.login(alice, "secret-a")

        rule.onNodeWithContentDescription("设置").performClick()
        rule.waitForText("检查更新")
        rule.onNodeWithText("检查更新").performClick()
        rule.waitForText("发现新版本")
        rule.onNodeWithText("新版本: 1.1.0").assertExists()
        rule.onNodeWithText("bug fixes").assertExists()
        // The dialog's last button is the confirm button (download).
        val buttons = rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog() and hasAnyDescendantText("发现新版本")))
        val nodes = buttons.fetchSemanticsNodes()
        // nodes.size - 1 picks the last of them, the download button.
        buttons[nodes.size - 1].performClick()
        rule.waitForIdle()
        val dm = ApplicationProvider.getApplicationContext<android.content.Context>().getSystemService(DownloadManager::class.java)!!
        // Robolectric's shadow DownloadManager counts enqueued requests; exactly one means a
        // single download started.
        rule.waitUntil(10_000) { shadowOf(dm).requestCount == 1 }
        // The id AppUpdater stored fetches the request, whose URI must be the record's URL.
        val request = shadowOf(dm).getRequest(AppUpdater.instance().downloadId)
        assertEquals("https://service.example/files/app-1.1.0.apk", shadowOf(request).uri.toString())
    }

    @Test
    fun anUpToDateAnswerOffersNoUpdate() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        rule.login(alice, "secret-a")

        rule.onNodeWithContentDescription("设置").performClick()
        rule.waitForText("检查更新")
        rule.onNodeWithText("检查更新").performClick()
        // The answer opens the dialog titled like the row.
        rule.waitUntil(15_000) { rule.onAllNodesWithText("检查更新").fetchSemanticsNodes().size == 2 }
        assertTrue(rule.onAllNodesWithText("发现新版本").fetchSemanticsNodes().isEmpty())
    }
}

/**
 * Matches a node that has any descendant whose text equals text.
 */
private fun hasAnyDescendantText(text: String) = androidx.compose.ui.test.hasAnyDescendant(hasText(text))
