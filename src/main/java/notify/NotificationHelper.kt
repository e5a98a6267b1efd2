package notify

import android.app.NotificationManager
import android.content.Context

/**
 * The app's notification helper: holds the system NotificationManager (the channel setup creates
 * channels through it, MainActivity cancels through it).
 */
class NotificationHelper(context: Context) {
    @JvmField
    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
