package app.navigation

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.chat4.Available
import app.chat4.ChatApi
import app.chat4.Failed
import app.chat4.UpToDate
import app.chat4.UpdateStatus
import core.AppConfig
import core.model.AppVersionInfo
import datasource.AppContextHolder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import settings.PlatformSettings

/**
 * The app updater: checks the server's version, downloads the APK with DownloadManager (the
 * download itself is started by AppTaskSuspendLambda case 5 and followed by DownloadTask) and
 * starts the installer. state carries the whole update flow; null before any check.
 */
class AppUpdater private constructor() {
    val context: Context get() = AppContextHolder.context
    val state = MutableStateFlow<UpdateStatus?>(null)
    var versionInfo: AppVersionInfo? = null
    var downloadId: Long = -1L
    var job: Job? = null

    /** Asks the server for a newer version and puts Available, UpToDate or Failed into state. */
    suspend fun checkForUpdate() {
        state.value = null
        val platform = PlatformSettings.platform?.name?.lowercase() ?: "android"
        val result = withContext(Dispatchers.IO) { ChatApi.checkAppVersion(AppConfig.VERSION_CODE, platform, "default") }
        val latest = result?.latestVersion
        state.value = when {
            result == null -> Failed("检查更新失败，请稍后重试")
            result.hasUpdate && latest != null -> Available(latest)
            else -> UpToDate
        }
    }

    /** Stops a running download and forgets it. */
    fun cancel() {
        job?.cancel()
        job = null
        if (downloadId != -1L) {
            (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).remove(downloadId)
            downloadId = -1L
        }
        state.value = null
    }

    /** Opens the system installer for the downloaded APK. */
    fun install(filePath: String) {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = (if (downloadId != -1L) manager.getUriForDownloadedFile(downloadId) else null)
            ?: Uri.fromFile(File(filePath))
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    companion object {
        @Volatile
        private var updater: AppUpdater? = null

        @JvmStatic
        fun instance(): AppUpdater =
            updater ?: synchronized(this) {
                updater ?: AppUpdater().also { updater = it }
            }
    }
}
