/*
 * Handles Firebase Cloud Messaging callbacks. On each new registration token it subscribes the
 * device to a fixed topic. On each incoming message it may set a flag in default shared
 * preferences and, when the message has a notification part, builds and shows a local
 * notification. That notification opens the app's launch activity and takes its icon, channel id
 * and color from application meta-data through ResourceUtil, with fallbacks. On Android O and
 * above it also creates the channel if it is missing. After posting the notification, the service
 * promotes itself to foreground with that same notification and then runs the base handler.
 */
package com.brirator.firebase.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brirator.core.common.util.ResourceUtil;

public class LyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = "FCM";
    /**
     * Runs each time FCM issues a token, so the topic subscription is re-requested for every new
     * token; the token itself is only logged, never stored or sent.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed Firebase token: " + token);
        //订阅指定主题
        FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC");
    }

    /**
     * The data part and the notification part are checked independently, so one message can act on
     * both.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // 检查是否包含 data 消息，服务端推送数据载荷
        if (remoteMessage.getData().containsKey("CONFIG_STATE")) {
            // Only the presence of the key matters; its value is ignored, and apply writes the
            // flag asynchronously.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("CONFIG_STALE", true).apply();
        }
        // 检查是否包含 通知 消息，服务端下发通知内容为载体
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Log.d(TAG, "title:"+remoteMessage.getNotification().getTitle()+" msg:"+remoteMessage.getNotification().getBody());
            // Returns null when the package has no launcher activity; the early return then skips
            // the notification and also the super call at the end.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent == null)
                return;
            // The launcher activity is reused rather than stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Use the configured notification icon, falling back to the application icon
            int icon = ResourceUtil.getApplicationIntMetaData("com.google.firebase.messaging.default_notification_icon");
            // A meta-data result of 0 is treated as no icon configured.
            if (icon == 0){
                icon = ResourceUtil.getAppIcon();
            }
            String channelId = ResourceUtil.getApplicationMetaData("com.google.firebase.messaging.default_notification_channel_id");
             // A null or empty channel id from meta-data falls back to a fixed channel id.
             if(TextUtils.isEmpty(channelId))
                 channelId = "fcm_fallback_notification_channel";
             NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
             // Since android Oreo notification channel is needed.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                 // The channel is created only when absent, so an existing channel and its
                 // settings are left as they are.
                 if(notificationManager.getNotificationChannel(channelId) == null){
                     // The channel label is a string resource looked up by name; high importance
                     // lets the notification appear as heads-up.
                     NotificationChannel channel = new NotificationChannel(channelId, ResourceUtil.findStringByName("fcm_fallback_notification_channel_label"),
                             NotificationManager.IMPORTANCE_HIGH);
                     notificationManager.createNotificationChannel(channel);
                 }
             }
             // Local-only keeps it off bridged devices such as wearables, and auto-cancel
             // dismisses it when tapped.
             NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                     .setSmallIcon(icon)
                     .setLocalOnly(true)
                     .setAutoCancel(true)
                     .setContentTitle(notification.getTitle())
                     .setContentText(notification.getBody());
            // The meta-data holds a color resource id rather than a color value, so it is resolved
            // through the app resources; 0 means none configured.
            int activityColor = ResourceUtil.getApplicationIntMetaData("com.google.firebase.messaging.default_notification_color");
            if(activityColor!=0){
                builder.setColor(ResourceUtil.getAppResources().getColor(activityColor));
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, updated by the latest.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            Notification shownNotification = builder.build();
            // Id is always 1, so messages sharing a tag replace each other; a null tag shares one
            // slot.
            notificationManager.notify(notification.getTag(), 1, shownNotification);
            // Promotes the service to foreground with the notification just shown under the same
            // id; Android refuses a foreground notification id of 0.
            startForeground(1, shownNotification);
        }

        // Reached when there is no notification part or after one was shown; the null-intent
        // return above skips it.
        super.onMessageReceived(remoteMessage);
    }

    /**
     * Called when FCM has dropped pending messages for this device; only the base class behaviour
     * runs.
     */
    @Override
    public void onDeletedMessages() {

        super.onDeletedMessages();
    }
}
