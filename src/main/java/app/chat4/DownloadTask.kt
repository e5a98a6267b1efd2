/*
 * Polls DownloadManager every 500 ms for the download id the updater holds and writes each result
 * into updater.state. It stops after the first result that is not DownloadProgress, or when the
 * scope is cancelled. A missing updater comes from AppUpdater.instance(). A missing
 * DownloadManager comes from the activity's context, or else from the updater's.
 */
package app.chat4

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import app.navigation.AppUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Follows the updater's APK download in DownloadManager: publishes DownloadProgress while it runs,
 * then Downloaded (with the file's URI) or Failed. Built with the activity it is kept for, or with
 * the updater and DownloadManager it follows.
 */
class DownloadTask private constructor(
    private val updaterOrNull: AppUpdater?,
    private val managerOrNull: DownloadManager?,
    private val activity: Activity?,
) : suspend (CoroutineScope) -> Unit {

    constructor(activity: Activity) : this(null, null, activity)

    constructor(updater: AppUpdater, downloadManager: DownloadManager) : this(updater, downloadManager, null)

    override suspend fun invoke(scope: CoroutineScope) {
        val updater = updaterOrNull ?: AppUpdater.instance()
        val downloadManager = managerOrNull ?: (activity ?: updater.context).getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val id = updater.downloadId
        // -1 means no download is recorded (AppUpdater.cancel resets it to that), so there is
        // nothing to follow.
        if (id == -1L) return
        while (scope.isActive) {
            val query = DownloadManager.Query().setFilterById(id)
            // A null cursor, or one with no row for this id (for example a removed download),
            // becomes Failed and ends the loop.
            val status = downloadManager.query(query)?.use { cursor ->
                if (!cursor.moveToFirst()) return@use null
                val state = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                val done = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                val info = updater.versionInfo
                // Any state other than successful or failed counts as progress. A non-positive
                // total falls back to the version info's fileSize, or else to 0.
                when (state) {
                    DownloadManager.STATUS_SUCCESSFUL -> if (info != null) {
                        Downloaded(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)) ?: "", info)
                    } else Failed("下载信息丢失")
                    DownloadManager.STATUS_FAILED -> Failed("下载失败")
                    else -> DownloadProgress(done.coerceAtLeast(0), if (total > 0) total else info?.fileSize ?: 0)
                }
            } ?: Failed("下载任务不存在")
            updater.state.value = status
            if (status !is DownloadProgress) return
            delay(500)
        }
    }
}
