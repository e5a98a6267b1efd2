package app.chat.client

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.State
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

class AppTaskSuspendLambda(
    val caseIndex: Int,
    val arg: Any?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                val vm = arg as ChatConnection
                delay(vm.reconnectDelay)
                if (!vm.closed) {
                    val channel = vm.channel
                    if (channel == null || !channel.isActive) {
                        val host = vm.token
                        if (host != null) {
                            if (vm.connect(
                                    host,
                                    vm.userId,
                                    vm.onMessage ?: DefaultCallback(1),
                                    vm.onConnected ?: androidx.compose.ui.text.AppModuleLambda(25),
                                    vm.onDisconnected,
                                    vm.listener
                                )
                            ) {
                                vm.reconnectDelay = 1000L
                            } else {
                                // 连接失败时延迟加倍，不超过上限
                                val doubled = vm.reconnectDelay * 2
                                val maxDelay = vm.reconnectTimeout
                                vm.reconnectDelay = if (doubled > maxDelay) maxDelay else doubled
                                vm.scheduleReconnect()
                            }
                        }
                    }
                }
            }
            1 -> {
                val reconnector = arg as WebSocketReconnector
                while (reconnector.retryCount < reconnector.maxRetries && !reconnector.isStopped) {
                    try {
                        AppLog.logger.info(
                            "尝试重连WebSocket，第 ${reconnector.retryCount + 1}/${reconnector.maxRetries} 次"
                        )
                        val host = reconnector.host!!
                        val port = reconnector.port
                        val onMessage = reconnector.onMessage ?: DefaultCallback(1)
                        val onEvent = reconnector.onEvent ?: androidx.compose.ui.text.AppModuleLambda(25)
                        val onError = reconnector.onError
                        val connected = withContext(
                            Dispatchers.IO,
                            ConnectTask(reconnector, host, port, onMessage, onEvent, onError)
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
                if (reconnector.retryCount >= reconnector.maxRetries) {
                    AppLog.logger.reportFailure()
                    reconnector.onError?.invoke("网络连接失败，请检查网络后重试")
                }
            }
            2 -> {
                val vm = arg as SyncTask
                val repository = vm.chatRepository
                val userId = repository.idProvider.currentUserId()
                val messages = if (userId == null) emptyList() else repository.messageDao.getMessages(userId)
                for (msg in messages) { vm.onMessageReceived(msg) }
            }
            3 -> {
                val appViewModel = (arg as ScaffoldState)
                appViewModel.snackbarHostState.showSnackbar("添加成功")
            }
            4 -> {
                val state = (arg as State<*>)
                val status = state.value
                val filePath = (status as Downloaded).filePath
                AppUpdater.instance().install(filePath)
            }
            5 -> {
                val scope = AppUpdater.instance()
                val appSetting = arg as AppVersionInfo
                // 已在下载中则不重复下载
                if (scope.state.value is DownloadProgress) {
                    return
                }
                scope.versionInfo = appSetting

                val url = Uri.parse(appSetting.downloadUrl)
                val request = DownloadManager.Request(url)
                request.setTitle("轻聊更新")
                request.setDescription("正在下载新版本 ${appSetting.versionName}")
                request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    "Qingliao_${appSetting.versionName}.apk"
                )

                request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                )
                request.setMimeType("application/vnd.android.package-archive")

                val downloadManager = scope.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                scope.downloadId = downloadManager.enqueue(request)

                scope.state.value = DownloadProgress(0, appSetting.fileSize)

                scope.job = GlobalScope.launch(Dispatchers.IO, block = DownloadTask(scope, downloadManager))
            }
            else -> {
                val updater = AppUpdater.instance()
                val filePath = (arg as Downloaded).filePath
                updater.install(filePath)
            }
        }
    }
}
