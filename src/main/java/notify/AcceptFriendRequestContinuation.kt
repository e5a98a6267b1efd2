package notify

import android.app.NotificationManager
import android.content.Context

/**
 * The app's notification helper: the system NotificationManager, under the two names its callers
 * use (the channel setup creates channels through [notificationManager], MainActivity cancels
 * through [a]).
 */
class AcceptFriendRequestContinuation(context: Context) {
    @JvmField
    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @JvmField
    val a: NotificationManager = notificationManager
}
