/*
 * Runs one of several background jobs chosen by kind, casting arg to the type that branch needs.
 * Two branches reconnect a WebSocket with growing delays. One replays the current user's stored
 * messages into a SyncTask, and one shows a confirmation snackbar. The rest start an app update
 * download or install an update through the AppUpdater singleton. The scope parameter is never
 * used, and an arg of the wrong type for its kind throws ClassCastException.
 */
package app.chat.client

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.State
import androidx.compose.ui.text.AppModuleLambda
import app.chat.SyncTask
import app.navigation.AppUpdater
import app.chat4.DownloadProgress
import app.chat4.Downloaded
import app.chat4.DownloadTask
import core.model.AppVersionInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import network.ConnectTask
import websocket.WebSocketReconnector
import kotlin.math.min
import app.chat5.AppContext
import message.MessageStore

/**
 * The type arg must have depends on kind, and every kind other than 0 to 5 expects a Downloaded.
 */
class AppTaskSuspendLambda(
    val kind: Int,
    val arg: Any?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val connection = arg as ChatConnection
                // The wait comes first, so even the first attempt waits the current
                // reconnectDelay. Nothing else happens, and no reconnect is scheduled, if the
                // connection was closed meanwhile, already has an active channel or has no token.
                delay(connection.reconnectDelay)
                if (!connection.closed) {
                    val channel = connection.channel
                    if (channel == null || !channel.isActive) {
                        val token = connection.token
                        if (token != null) {
                            if (connection.connect(
                                    token,
                                    connection.userId,
                                    connection.onMessage ?: DefaultCallback(1),
                                    connection.onConnected ?: AppModuleLambda(25),
                                    connection.onDisconnected,
                                    connection.listener
                                )
                            ) {
                                // A successful connect resets the backoff to 1000 ms.
                                connection.reconnectDelay = 1000L
                            } else {
                                // 连接失败时延迟加倍，不超过上限
                                val doubled = connection.reconnectDelay * 2
                                val maxDelay = connection.maxReconnectDelay
                                // For example, 1000 becomes 2000 and then 4000, and the delay
                                // stays at maxReconnectDelay once doubling would go past it.
                                connection.reconnectDelay = if (doubled > maxDelay) maxDelay else doubled
                                connection.scheduleReconnect()
                            }
                        }
                    }
                }
            }
            1 -> {
                val reconnector = arg as WebSocketReconnector
                // The loop ends on success through return, when isStopped is set, or when
                // retryCount reaches maxRetries.
                while (reconnector.retryCount < reconnector.maxRetries && !reconnector.isStopped) {
                    try {
                        AppLog.logger.info(
                            "尝试重连WebSocket，第 ${reconnector.retryCount + 1}/${reconnector.maxRetries} 次"
                        )
                        // A null token throws here, and the catch below treats that like any other
                        // failure and counts a retry.
                        val token = reconnector.token!!
                        val userId = reconnector.userId
                        val onMessage = reconnector.onMessage ?: DefaultCallback(1)
                        val onConnected = reconnector.onConnected ?: AppModuleLambda(25)
                        val onError = reconnector.onError
                        // The connect runs on the IO dispatcher, and this coroutine suspends until
                        // ConnectTask returns its Boolean.
                        val connected = withContext(
                            Dispatchers.IO,
                            ConnectTask(reconnector, token, userId, onMessage, onConnected, onError)
                        )
                        if (connected) {
                            AppLog.logger.info("WebSocket重连成功")
                            reconnector.retryCount = 0
                            return
                        }
                        AppLog.logger.warn("WebSocket重连失败，等待重试")
                        // 指数退避，不超过最大延迟
                        delay(min(reconnector.baseDelayMs * (1 shl ++reconnector.retryCount), reconnector.maxDelayMs))
                    } catch (e: Exception) {
                        AppLog.logger.error(e, "WebSocket重连异常")
                        delay(min((1 shl ++reconnector.retryCount) * reconnector.baseDelayMs, reconnector.maxDelayMs))
                    }
                }
                // Failure is reported only when the retries are used up, so leaving the loop
                // through isStopped is silent.
                if (reconnector.retryCount >= reconnector.maxRetries) {
                    AppLog.logger.reportFailure()
                    reconnector.onError?.invoke("网络连接失败，请检查网络后重试")
                }
            }
            2 -> {
                val task = arg as SyncTask
                val userId = AppContext.currentUserId()
                // With no current user the list is empty and the task receives nothing.
                val messages = if (userId == null) emptyList() else MessageStore.getMessages(userId)
                for (msg in messages) { task.onMessageReceived(msg) }
            }
            3 -> {
                val scaffoldState = (arg as ScaffoldState)
                scaffoldState.snackbarHostState.showSnackbar("添加成功")
            }
            4 -> {
                val state = (arg as State<*>)
                val status = state.value
                // The state must currently hold Downloaded, and any other status throws here.
                val filePath = (status as Downloaded).filePath
                AppUpdater.instance().install(filePath)
            }
            5 -> {
                val updater = AppUpdater.instance()
                val versionInfo = arg as AppVersionInfo
                // 已在下载中则不重复下载
                if (updater.state.value is DownloadProgress) {
                    return
                }
                // versionInfo is stored on the updater before the download is enqueued.
                updater.versionInfo = versionInfo

                val url = Uri.parse(versionInfo.downloadUrl)
                val request = DownloadManager.Request(url)
                request.setTitle("轻聊更新")
                request.setDescription("正在下载新版本 ${versionInfo.versionName}")
                request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    "Qingliao_${versionInfo.versionName}.apk"
                )

                request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                )
                request.setMimeType("application/vnd.android.package-archive")

                val downloadManager = updater.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // The id returned by enqueue identifies this download in DownloadManager and is
                // kept on the updater.
                updater.downloadId = downloadManager.enqueue(request)

                // Progress of 0 out of fileSize is published at once, which also makes the guard
                // above reject further calls.
                updater.state.value = DownloadProgress(0, versionInfo.fileSize)

                // The job is launched in GlobalScope, so it outlives the caller's scope, and
                // updater.job keeps the Job handle that can cancel it.
                updater.job = GlobalScope.launch(Dispatchers.IO, block = DownloadTask(updater, downloadManager))
            }
            else -> {
                // This default branch takes the Downloaded straight from arg instead of reading it
                // from a State.
                val updater = AppUpdater.instance()
                val filePath = (arg as Downloaded).filePath
                updater.install(filePath)
            }
        }
    }
}
