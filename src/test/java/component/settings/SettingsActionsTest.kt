/*
 * Tests settings actions beyond the version check: installing a finished update, clearing chat
 * history, and clearing image caches. An update installs from the dialog, or without asking when
 * it is forced. Cleared history must stay gone after a new login, and clearing the cache must
 * empty both the disk and memory image caches. downloadNewVersion marks the shadow download
 * successful, after which waitForInstaller expects an ACTION_VIEW intent for an APK. Helpers pick
 * settings rows by position and press a dialog's last clickable node as its confirm button.
 * AppUpdater's singleton state is reset before each test.
 */
package component.settings

import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.test.core.app.ApplicationProvider
import app.navigation.AppUpdater
import app.storage.BitmapDiskCache
import com.mirorex.charroom.AppRunner
import com.mirorex.charroom.MainActivity
import com.mirorex.charroom.PeerClient
import com.mirorex.charroom.ServerRule
import com.mirorex.charroom.login
import com.mirorex.charroom.logout
import com.mirorex.charroom.waitForText
import java.io.File
import message.MessageStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.VersionRecord

/** Settings beyond the version check: the finished download, the forced update, clearing history and cache. */
@RunWith(AppRunner::class)
class SettingsActionsTest {
    @get:Rule(order = 0) val server = ServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so the application context is fetched anew on each use.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun forgetEarlierUpdates() {
        AppUpdater.instance().state.value = null
        AppUpdater.instance().downloadId = -1L
    }

    private fun openSettings() {
        rule.onNodeWithContentDescription("设置").performClick()
        rule.waitForText("检查更新")
    }

    /** The settings rows after "check for updates" (their labels are the screen's hidden strings): 0 clear chat, 1 clear cache. */
    private fun row(index: Int) = rule.onAllNodes(hasClickAction() and hasAnySibling(hasText("检查更新")))[index]

    /** The last button of a dialog: the confirm button. */
    private fun confirm(dialogText: String? = null) {
        // Without text, this matches any dialog that does not contain the version-check row, which
        // excludes the settings screen's own dialog.
        val dialog = if (dialogText != null) isDialog() and hasAnyDescendant(hasText(dialogText))
        else isDialog() and !hasAnyDescendant(hasText("检查更新"))
        // Dialogs appear asynchronously, so the wait lasts until their buttons exist.
        rule.waitUntil(10_000) { rule.onAllNodes(hasClickAction() and hasAnyAncestor(dialog)).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(dialog)).onLast().performClick()
    }

    /** Offers a newer version, starts its download from the dialog and lets DownloadManager finish it. */
    private fun downloadNewVersion(forced: Boolean) {
        // Same record as in SettingsJobsTest, with forced passed through.
        StubServer.setLatestVersion(VersionRecord(2, "1.1.0", "bug fixes", "https://service.example/files/app-1.1.0.apk", forced, 2048))
        rule.login(StubServer.createUser("alice", "secret-a", "alice@example.com"), "secret-a")
        openSettings()
        rule.onNodeWithText("检查更新").performClick()
        rule.waitForText("发现新版本")
        confirm("发现新版本")
        val dm = app.getSystemService(DownloadManager::class.java)!!
        rule.waitUntil(10_000) { shadowOf(dm).requestCount == 1 }
        // Marks the enqueued request successful in the shadow, so the app sees the download as
        // finished.
        shadowOf(shadowOf(dm).getRequest(AppUpdater.instance().downloadId)).status = DownloadManager.STATUS_SUCCESSFUL
    }

    private fun waitForInstaller(): Intent {
        var started: Intent? = null
        // nextStartedActivity removes one intent per call, so the wait also discards any earlier
        // non-VIEW intents.
        rule.waitUntil(15_000) { started = shadowOf(app).nextStartedActivity; started?.action == Intent.ACTION_VIEW }
        // The MIME type of an Android package file.
        assertEquals("application/vnd.android.package-archive", started!!.type)
        return started!!
    }

    @Test
    fun aFinishedDownloadIsInstalledFromTheUpdateDialog() {
        downloadNewVersion(forced = false)
        // In the unforced case the update dialog comes back after the download, and a second
        // confirm starts the installer.
        rule.waitForText("发现新版本")
        confirm("发现新版本")
        waitForInstaller()
        rule.logout()
    }

    @Test
    fun aFinishedForcedUpdateOpensTheInstallerWithoutAsking() {
        downloadNewVersion(forced = true)
        waitForInstaller()
        rule.logout()
    }

    @Test
    fun clearedChatHistoryStaysEmptyAfterLoggingInAgain() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret-b", "bob@example.com")
        StubServer.makeFriends(alice, bob)
        rule.login(alice, "secret-a")
        // The app's connection must be online before the peer sends, so the message arrives live.
        rule.waitUntil(15_000) { StubServer.isOnline(alice) }
        // use closes the peer as soon as the message is sent.
        PeerClient(bob).use { it.sendText(alice, "remember this") }
        rule.waitForText("bob")
        rule.onNodeWithText("bob").performClick()
        rule.waitForText("remember this")
        rule.onNodeWithContentDescription("返回").performClick()

        openSettings()
        row(0).performClick()
        confirm()
        // Waits until only one dialog, the settings one, remains after the confirm dialog closes.
        rule.waitUntil(10_000) { rule.onAllNodes(isDialog()).fetchSemanticsNodes().size == 1 }
        rule.onNodeWithContentDescription("返回").performClick()
        rule.logout()
        rule.onNodeWithText("账号").performTextClearance()
        rule.onNodeWithText("密码").performTextClearance()
        rule.login(alice, "secret-a")
        rule.waitForText("bob")
        rule.onNodeWithText("bob").performClick()
        rule.waitForText("说点有趣的...")
        // Lets any history loading settle before asserting that the message is absent.
        rule.waitForIdle()
        assertTrue(rule.onAllNodesWithText("remember this").fetchSemanticsNodes().isEmpty())
        // The local MessageStore has no rows for the alice–bob pair either, so the history was
        // deleted and not only hidden.
        assertTrue(MessageStore.query(alice.toString(), bob.toString(), true).none())
        rule.logout()
    }

    @Test
    fun clearingTheCacheEmptiesTheImageCaches() {
        // Creates the cache directory if needed and seeds a file there, plus a 1×1 bitmap in
        // memory, so both caches have something to clear.
        File(BitmapDiskCache.cacheDirLazy.value.apply { mkdirs() }, "avatar.png").writeBytes(byteArrayOf(1, 2, 3))
        BitmapDiskCache.memoryCacheLazy.value.put("avatar", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).asImageBitmap())
        rule.login(StubServer.createUser("alice", "secret-a", "alice@example.com"), "secret-a")
        openSettings()
        row(1).performClick()
        confirm()
        // list() returns null when the directory is gone, so either a deleted or an empty
        // directory counts as cleared.
        rule.waitUntil(10_000) { BitmapDiskCache.cacheDirLazy.value.list().isNullOrEmpty() }
        // The memory cache must be empty as well.
        assertEquals(0, BitmapDiskCache.memoryCacheLazy.value.size())
        rule.logout()
    }
}
