package com.mirorex.charroom.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import app.auth.ApiClient
import app.auth.ChatTaskDispatcher
import app.chat.ChatService
import app.notify.Notifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * Keeps the chat connection alive in the background: a foreground service with an ongoing
 * notification on "chat_service_channel", started and stopped by MainActivity. While it runs, the
 * chat service connects each logged-in session and its incoming messages go to the Notifier
 * (ChatTaskDispatcher kind 15).
 */
class ChatForegroundService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var chatService: ChatService? = null

    override fun onCreate() {
        super.onCreate()
        val notification = Notification.Builder(this, "chat_service_channel")
            .setContentTitle("聊天服务")
            .setContentText("保持后台聊天连接")
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setOngoing(true)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        val service = ChatService(GlobalContext.get().get())
        chatService = service
        scope.launch {
            ChatTaskDispatcher(15, Notifier(), this@ChatForegroundService, null, service).run(ApiClient(), this)
        }
    }

    override fun onDestroy() {
        scope.cancel()
        chatService?.scope?.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val NOTIFICATION_ID = 1
    }
}
