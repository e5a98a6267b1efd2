/*
 * Registers two notification channels with the system when constructed. The first is a
 * high-importance channel for incoming chat messages, with lights, vibration and badge. The second
 * is a low-importance, silent channel for the background service notification. Both are created in
 * a single createNotificationChannels call through the helper's NotificationManager.
 */
package app.storage;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

import notify.NotificationHelper;

import kotlin.collections.CollectionsKt;

public final class NotificationChannelSetup {
    public final NotificationHelper notificationHelper;

    public NotificationChannelSetup(Context context) {
        this.notificationHelper = new NotificationHelper(context);
        // Channels are later looked up by their id strings, not by their position in this array.
        NotificationChannel[] channelArray = new NotificationChannel[2];
        // IMPORTANCE_HIGH, so new messages can show as heads-up notifications.
        NotificationChannel messagesChannel = new NotificationChannel("chat_messages_channel", "新消息通知", NotificationManager.IMPORTANCE_HIGH);
        channelArray[0] = messagesChannel;
        messagesChannel.setDescription("收到新消息时的通知");
        messagesChannel.enableLights(true);
        messagesChannel.enableVibration(true);
        messagesChannel.setShowBadge(true);
        // The values are off and on times in milliseconds: wait 100, vibrate 200, wait 100,
        // vibrate 200.
        messagesChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
        // IMPORTANCE_LOW, so the background connection notification makes no
        // sound.
        NotificationChannel serviceChannel = new NotificationChannel("chat_service_channel", "聊天服务", NotificationManager.IMPORTANCE_LOW);
        channelArray[1] = serviceChannel;
        serviceChannel.setDescription("保持后台聊天连接");
        serviceChannel.enableLights(false);
        serviceChannel.enableVibration(false);
        serviceChannel.setShowBadge(false);
        List<NotificationChannel> channels = CollectionsKt.listOf(channelArray);
        // This is safe to repeat on every start, because for an existing id the platform keeps the
        // user's settings and only updates the name and description.
        this.notificationHelper.notificationManager.createNotificationChannels(channels);
    }
}
