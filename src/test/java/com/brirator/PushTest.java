/*
 * Drives the Firebase messaging service directly, with no real Firebase. A notification message
 * must post exactly one notification on the game_notifications channel with the pushed title and
 * body, and must put the service in the foreground. A CONFIG_STATE data message must set
 * CONFIG_STALE in the default shared preferences without posting anything. A new token must
 * subscribe, and the topic is read from ShadowFirebaseMessaging.topics.
 */
package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.brirator.firebase.service.LyFirebaseMessagingService;
import com.brirator.shadow.ShadowFirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push: a notification message is shown on the game's channel, a CONFIG_STATE data message marks
 * the remote config stale, and a new token subscribes to the topic.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void messagesAndTokensAreHandled() {
        // create() runs the service's onCreate before onMessageReceived is called on it.
        LyFirebaseMessagingService service = Robolectric.buildService(LyFirebaseMessagingService.class).create().get();

        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.notification.title", "Daily gift");
        push.putString("gcm.notification.body", "Come back for your gift");
        service.onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("game_notifications", shown.getChannelId());
        assertEquals("Daily gift", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back for your gift", shown.extras.getString(Notification.EXTRA_TEXT));
        // A nonzero id means the service called startForeground with a notification.
        assertTrue(shadowOf(service).getLastForegroundNotificationId() != 0);

        Bundle data = new Bundle();
        data.putString("CONFIG_STATE", "STALE");
        service.onMessageReceived(new RemoteMessage(data));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(service).getBoolean("CONFIG_STALE", false));
        // Still one notification: the data message only changed preferences.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        service.onNewToken("token-1");
        // Index 0 is the first topic recorded by the shadow, so this holds only if no other
        // subscription came earlier.
        assertEquals("PUSH_RC", ShadowFirebaseMessaging.topics.get(0));
    }
}
