/*
 * Renders settings as a full-window dialog whose rows only switch remembered Boolean states; each
 * state then shows its own confirming AlertDialog or starts an effect. The update status is
 * mirrored from AppUpdater.state into a local state, and a LaunchedEffect keyed on that mirror
 * reacts to every change, while a second effect runs one update check each time checkRequested
 * turns true. The SettingsScreen object holds the pieces the screen is built from: the back arrow,
 * the update and download dialog texts, the cache-clearing button and four rows drawn through the
 * private SettingsRow. Each of its composables returns Unit typed as Any.
 */
package component.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.chat2.BackHandler
import app.chat2.ContentSwitchLambda
import app.chat2.ScreenStateEffect
import app.chat2.StateDualLambda
import app.chat2.StateSwitchLambda
import app.chat3.ClearTargetAction
import app.chat3.CloseDialogsAction
import app.chat3.SlotContentLambda
import app.chat3.StateUpdateAction
import app.chat4.Available
import app.chat4.DownloadProgress
import app.chat4.Downloaded
import app.chat4.ImageCache
import app.chat4.UpdateStatus
import app.navigation.AppUpdater
import app.storage.BitmapDiskCache
import app.ui.avatar.StateComposable
import chat.ChatViewModel
import core.AppConfig
import core.model.AppVersionInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The settings screen: check for updates (update, download and install dialogs), clear the chat
 * history, clear the image cache, log out. Each action asks for confirmation first.
 */
@Composable
fun SettingsScreen(vm: ChatViewModel, onBack: () -> Unit, onLogout: () -> Unit) {
    // The updater is taken once per entry into composition, so the collector and the check effect
    // below work on the same instance.
    val updater = remember { AppUpdater.instance() }
    // Seeding with the updater's current value lets the first frame show the right dialogs before
    // the collector on the next lines has emitted anything.
    val status = remember { mutableStateOf(updater.state.value) }
    val updateInfo = remember { mutableStateOf<AppVersionInfo?>(null) }
    val showUpdate = remember { mutableStateOf(false) }
    val downloading = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    // checkRequested starts a check. The row only sets it while it is false, and the effect below
    // resets it after the check returns, so taps during a running check start nothing new.
    val checkRequested = remember { mutableStateOf(false) }
    // Each of these show flags opens exactly one confirmation dialog below; setting it back to
    // false closes that dialog.
    val showClearChat = remember { mutableStateOf(false) }
    val showClearCache = remember { mutableStateOf(false) }
    // clearingCache stays true while the cache files are deleted, which disables the clear-cache
    // confirm button.
    val clearingCache = remember { mutableStateOf(false) }
    val showLogout = remember { mutableStateOf(false) }

    // Keyed on the updater, the collection starts once and is cancelled when the screen leaves
    // composition; every emitted status replaces the local mirror.
    LaunchedEffect(updater) { updater.state.collect { status.value = it } }
    // Keyed on status.value, this effect is restarted for each new update status and is handed
    // every state it may change; the last argument is passed as null.
    LaunchedEffect(status.value, block = ScreenStateEffect(status, updateInfo, showUpdate, downloading, message, null) as suspend CoroutineScope.() -> Unit)
    // Keyed on the flag, the effect also runs when the flag drops back to false, and the if skips
    // that run. The old message is cleared before the check so the update dialog doesn't show the
    // previous result. The flag is reset only after checkForUpdate returns, so it stays true for
    // the whole check.
    LaunchedEffect(checkRequested.value) {
        if (checkRequested.value) {
            message.value = null
            updater.checkForUpdate()
            checkRequested.value = false
        }
    }

    // usePlatformDefaultWidth = false lets the Scaffold fill the whole window; a dismiss request
    // closes the screen through onBack.
    Dialog(onDismissRequest = onBack, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        BackHandler(onBack = onBack)
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                TopAppBar(
                    title = { Text("设置") },
                    navigationIcon = ContentSwitchLambda(3, onBack) as @Composable () -> Unit
                )
            }
        ) { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                (StateSwitchLambda(checkRequested, 7) as @Composable () -> Unit)()
                Divider()
                (StateSwitchLambda(showClearChat, 4) as @Composable () -> Unit)()
                Divider()
                (StateSwitchLambda(showClearCache, 5) as @Composable () -> Unit)()
                Divider()
                (StateSwitchLambda(showLogout, 6) as @Composable () -> Unit)()
                Divider()
            }
        }

        // The title and buttons follow the status read in this recomposition. offersUpdate is true
        // only for Available or Downloaded, and only then is a "later" button added. For any other
        // status the dialog has just the confirm button and the plain "check for updates" title.
        if (showUpdate.value) {
            val current = status.value
            val offersUpdate = current is Available || current is Downloaded
            AlertDialog(
                onDismissRequest = CloseDialogsAction(showUpdate, message, updateInfo, 1) as () -> Unit,
                title = { Text(if (offersUpdate) "发现新版本" else "检查更新") },
                text = StateDualLambda(updateInfo, message, 1) as @Composable () -> Unit,
                confirmButton = StateComposable(status, updateInfo, showUpdate, 1) as @Composable () -> Unit,
                dismissButton = if (offersUpdate) {
                    { TextButton(onClick = StateUpdateAction(updateInfo, showUpdate, 5) as () -> Unit, content = laterLabel) }
                } else null
            )
        }
        // The empty onDismissRequest ignores back presses and outside taps, so this dialog closes
        // through its cancel button, which stops the download and then hides the dialog.
        if (downloading.value) {
            AlertDialog(
                onDismissRequest = {},
                title = downloadingLabel,
                text = StateDualLambda(status, updateInfo, 3) as @Composable () -> Unit,
                confirmButton = blankContent,
                dismissButton = {
                    TextButton(
                        onClick = {
                            updater.cancel()
                            downloading.value = false
                        },
                        content = cancelUpdateLabel
                    )
                }
            )
        }
        // Dismissing and cancelling both only reset the flag; the confirm action gets the view
        // model together with the flag.
        if (showClearChat.value) {
            AlertDialog(
                onDismissRequest = { showClearChat.value = false },
                title = clearChatLabel,
                text = clearChatConfirmMessage,
                confirmButton = { TextButton(onClick = ClearTargetAction(vm, showClearChat, 1) as () -> Unit, content = clearButtonLabel) },
                dismissButton = { TextButton(onClick = { showClearChat.value = false }, content = cancelClearLabel) }
            )
        }
        // Dismissing and cancelling share the same action, which is handed both the clearing flag
        // and the show flag.
        if (showClearCache.value) {
            AlertDialog(
                onDismissRequest = StateUpdateAction(clearingCache, showClearCache, 4) as () -> Unit,
                title = clearCacheLabel,
                text = clearCacheConfirmMessage,
                confirmButton = StateDualLambda(clearingCache, showClearCache, 2) as @Composable () -> Unit,
                dismissButton = { TextButton(onClick = StateUpdateAction(clearingCache, showClearCache, 4) as () -> Unit, content = cancelCacheLabel) }
            )
        }
        // The flag is reset before onLogout runs, so the confirmation is already closed whatever
        // the callback does.
        if (showLogout.value) {
            AlertDialog(
                onDismissRequest = { showLogout.value = false },
                title = logoutLabel,
                text = logoutConfirmMessage,
                confirmButton = {
                    TextButton(
                        onClick = {
                            showLogout.value = false
                            onLogout()
                        },
                        content = exitLabel
                    )
                },
                dismissButton = { TextButton(onClick = { showLogout.value = false }, content = cancelExitLabel) }
            )
        }
    }
}

object SettingsScreen {
    /** Back arrow of the top bar. */
    @JvmStatic
    @Composable
    fun actionContent(onBack: () -> Unit): Any {
        IconButton(onClick = onBack) {
            Icon(Icons.Default.ArrowBack, contentDescription = "返回")
        }
        return Unit
    }

    /** Text of the update dialog: the offered version, or the check's message. */
    @JvmStatic
    @Composable
    fun dialogContent(updateInfo: MutableState<AppVersionInfo?>, message: MutableState<String?>): Any {
        // Both states are read once, so this recomposition works on one consistent pair.
        val info = updateInfo.value
        val text = message.value
        // A non-null message always wins over the version details. With neither a message nor
        // version info, an empty Text is shown; the details appear only when message is null and
        // info is set.
        if (text != null || info == null) {
            Text(text ?: "")
        } else {
            Column {
                Row(content = SlotContentLambda(info, 1) as @Composable RowScope.() -> Unit)
                // isNotBlank also skips notes made only of whitespace, so no padded empty line is
                // drawn.
                if (info.updateContent.isNotBlank()) {
                    Text(info.updateContent, modifier = Modifier.padding(top = 8.dp))
                }
                if (info.forceUpdate) {
                    Text("此版本为强制更新", color = MaterialTheme.colors.error, modifier = Modifier.padding(top = 8.dp))
                }
            }
        }
        return Unit
    }

    /** Confirm button of the clear-cache dialog: empties the image caches, on disk and in memory. */
    @JvmStatic
    @Composable
    fun pairContent(clearing: MutableState<Boolean>, show: MutableState<Boolean>): Any {
        // The scope belongs to this button's composition, so the clearing coroutine is cancelled
        // if the button leaves composition.
        val scope = rememberCoroutineScope()
        TextButton(
            onClick = {
                if (!clearing.value) {
                    clearing.value = true
                    scope.launch {
                        // The file deletions and evictions run on the IO dispatcher to keep them
                        // off the main thread.
                        withContext(Dispatchers.IO) {
                            // listFiles returns null when the directory is missing or unreadable,
                            // and then nothing is deleted. Otherwise each child is deleted
                            // recursively, while the cache directory itself is kept.
                            BitmapDiskCache.cacheDirLazy.value.listFiles()?.forEach { it.deleteRecursively() }
                            BitmapDiskCache.memoryCacheLazy.value.evictAll()
                            ImageCache.clearMemory()
                        }
                        // After withContext returns, the flag and the dialog are reset back on the
                        // composition scope's dispatcher.
                        clearing.value = false
                        show.value = false
                    }
                }
            },
            enabled = !clearing.value,
            content = clearCacheButtonLabel
        )
        return Unit
    }

    /** Text of the downloading dialog: the progress of the APK download. */
    @JvmStatic
    @Composable
    fun fieldContent(status: MutableState<UpdateStatus?>, updateInfo: MutableState<AppVersionInfo?>): Any {
        val progress = status.value as? DownloadProgress
        // The download's own total is used when it is positive, then the version's fileSize, then
        // 0. For example, a total of 0 with a fileSize of 5242880 gives 5242880; with no progress
        // status the bar is indeterminate.
        val total = progress?.total?.takeIf { it > 0 } ?: updateInfo.value?.fileSize ?: 0L
        Column {
            if (progress != null && total > 0) {
                // The fraction is clamped to 0..1. For example, 2621440 of 5242880 bytes gives 0.5
                // and the text "2.5 / 5.0 MB".
                LinearProgressIndicator(progress = (progress.downloaded.toFloat() / total).coerceIn(0f, 1f), modifier = Modifier.fillMaxWidth())
                Text("%.1f / %.1f MB".format(progress.downloaded / 1048576.0, total / 1048576.0), modifier = Modifier.padding(top = 8.dp))
            } else {
                // With no progress status or no known size, an indeterminate bar is drawn instead
                // of a fraction.
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
        }
        return Unit
    }

    /** Row: clear the chat history. */
    @JvmStatic
    @Composable
    fun toggleContent(show: MutableState<Boolean>): Any {
        // The row only opens the confirmation; the clearing itself happens in the dialog's confirm
        // button.
        SettingsRow(clearChatLabel) { show.value = true }
        return Unit
    }

    /** Row: clear the image cache. */
    @JvmStatic
    @Composable
    fun switchContent(show: MutableState<Boolean>): Any {
        SettingsRow(clearCacheLabel) { show.value = true }
        return Unit
    }

    /** Row: log out. */
    @JvmStatic
    @Composable
    fun optionContent(show: MutableState<Boolean>): Any {
        SettingsRow(logoutLabel) { show.value = true }
        return Unit
    }

    /** Row: check for updates, with the installed version and a spinner while checking. */
    @JvmStatic
    @Composable
    fun itemContent(checking: MutableState<Boolean>): Any {
        // While checking, the spinner replaces the version text and a tap is ignored.
        SettingsRow({ Text("检查更新") }, "当前版本 ${AppConfig.VERSION_NAME}", checking.value) {
            if (!checking.value) checking.value = true
        }
        return Unit
    }

    @Composable
    private fun SettingsRow(title: @Composable () -> Unit, detail: String? = null, busy: Boolean = false, onClick: () -> Unit) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier.weight(1f)) { title() }
            if (busy) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            } else if (detail != null) {
                Text(detail, style = MaterialTheme.typography.caption)
            }
        }
    }
}
