package app.notify

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.chat.ChatService
import app.chat5.AppContext
import com.mirorex.charroom.MainActivity
import model.ChatMessage
import storage.ActivityTracker

/**
 * Posts a message that arrives for a chat which is not open on "chat_messages_channel": id 2000 +
 * user id for a private chat, 2000 - group id for a group, with the extras that
 * MainActivity.handleNotificationIntent reads when the notification is tapped.
 */
class Notifier {
    fun show(context: Context, service: ChatService, event: Any?) {
        val message = event as? ChatMessage ?: return
        if (message.isMine || message.senderId == AppContext.currentUserId()) return
        val isGroup = message.receiverId < 0
        // Contacts use the user id, groups the negated group id (as the chat list does).
        val chatId = if (isGroup) message.receiverId else message.senderId
        val open = ActivityTracker.resumedActivity is MainActivity &&
            service.repository.chatState.selectedUser.value?.id == chatId
        if (open) return

        val notificationId = if (isGroup) 2000 + chatId else 2000 + message.senderId
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("NOTIFICATION_TYPE", if (isGroup) "group" else "private")
            if (isGroup) putExtra("GROUP_ID", -chatId) else putExtra("USER_ID", message.senderId)
        }
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = Notification.Builder(context, "chat_messages_channel")
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(message.senderName ?: message.senderId.toString())
            .setContentText(message.content)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(notificationId, notification)
    }
}
