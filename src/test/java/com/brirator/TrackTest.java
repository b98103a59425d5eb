/*
 * Starts the example game and follows one session's tracking through recording shadows and the
 * test's backend server. Two helpers poll until an event appears. adjust returns the last recorded
 * Adjust event with a given token. firebase returns the bundle stored at the index of the last
 * event with a given name, so it relies on ShadowFirebaseAnalytics keeping events and parameters
 * at matching indexes. The test then checks startup events, a custom event, role and level events,
 * revenue sent once per order, a tracked event carrying role fields, an ad user property and the
 * one-time ad id upload flag.
 */
package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.brirator.appevents.AppEventsManager;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.util.SharedPreferencesUtils;
import com.brirator.sdk.LySDKManager;
import com.brirator.shadow.ShadowAdjust;
import com.brirator.shadow.ShadowFirebaseAnalytics;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.BackendServer;

/**
 * Tracking: Adjust starts with the application; a first login registers; the game's events go to
 * Adjust (with their token) and Firebase; role events give the level events; revenue is reported
 * once per order; Sensors events reach their server with the role; ad user properties reach
 * Firebase; a known Adjust ad id is sent to the backend once.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    private static AdjustEvent adjust(String token) throws InterruptedException {
        AdjustEvent[] found = new AdjustEvent[1];
        // found is a one-element array so the lambda can assign it; the wait ends once it is set.
        Host.await("the Adjust event " + token, () -> {
            synchronized (ShadowAdjust.events) {
                for (AdjustEvent event : ShadowAdjust.events) {
                    // There is no break, so when a token occurs more than once, the latest
                    // matching event wins.
                    if (token.equals(event.eventToken)) {
                        found[0] = event;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Bundle firebase(String name) throws InterruptedException {
        Host.await("the Firebase event " + name, () -> ShadowFirebaseAnalytics.events.contains(name));
        // lastIndexOf picks the newest event of that name, which matters for names sent more than
        // once, such as iap_events below.
        return ShadowFirebaseAnalytics.parameters.get(ShadowFirebaseAnalytics.events.lastIndexOf(name));
    }

    @Test
    public void eventsReachAdjustFirebaseSensorsAndTheBackend() throws Exception {
        Host.startGame();
        BackendServer server = Host.server();
        // ExampleGameActivity records the callback as "onLogin <uid> <token>", so index 1 is the
        // platform uid.
        String platformUId = Host.last("onLogin").split(" ")[1];

        assertEquals("testapptoken", ShadowAdjust.config.appToken);
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, ShadowAdjust.config.environment);
        adjust("regtok");
        adjust("guesttok");
        firebase("registration");
        firebase("sdkInitSuccess");
        assertEquals(platformUId, ShadowFirebaseAnalytics.userId);

        LySDKManager.getInstance().trackEvent("level_clear", "tok-1", Collections.singletonMap("stage", "3"));
        assertEquals("3", adjust("tok-1").callbackParameters.get("stage"));
        // The same string "3" is read back from the Firebase bundle with getLong, while Adjust
        // keeps it as a string.
        assertEquals(3L, firebase("level_clear").getLong("stage"));

        LySDKManager.getInstance().updateRoleInfo(PayTest.role("r1"));
        // Updating r1 again at level 10 is followed by the lv10tok Adjust event and by a level_up
        // whose lv is the string "10".
        LySDKManager.getInstance().updateRoleInfo(new com.brirator.core.common.entity.RoleInfo.Builder().platformUId(platformUId)
                .serverId("s1").roleId("r1").roleLevel(10).build());
        adjust("lv10tok");
        assertEquals("r1", firebase("login").getString("roleId"));
        assertEquals("10", firebase("level_up").getString("lv"));

        // revenue once per order
        AppEventsManager.getInstance().sendAppEventsEvent("iap_events", "iaptok", "PO9", "0.99", "USD");
        // The same order id PO9 is sent twice: Firebase receives both events, but Adjust receives
        // only one.
        AppEventsManager.getInstance().sendAppEventsEvent("iap_events", "iaptok", "PO9", "0.99", "USD");
        AdjustEvent revenue = adjust("iaptok");
        assertEquals(0.99, revenue.revenue, 0.0001);
        assertEquals("PO9", revenue.orderId);
        Host.await("both events", () -> ShadowFirebaseAnalytics.events.stream().filter("iap_events"::equals).count() == 2);
        // This is counted only after Firebase shows both calls, so a second Adjust event would
        // have had the same time to appear.
        assertEquals(1, ShadowAdjust.events.stream().filter(e -> "iaptok".equals(e.eventToken)).count());

        // The list size before the call is the index where the new event lands, so get(tracked)
        // reads exactly this event.
        int tracked = server.getTrackedEvents().size();
        LySDKManager.getInstance().sensorsTrack("20001", new java.util.HashMap<>(Collections.singletonMap("k", "v")));
        Host.await("the Sensors event", () -> server.getTrackedEvents().size() > tracked);
        JsonObject properties = server.getTrackedEvents().get(tracked).getAsJsonObject("properties");
        assertEquals("20001", server.getTrackedEvents().get(tracked).get("event").getAsString());
        assertEquals("v", properties.get("k").getAsString());
        assertEquals("r1", properties.get("roleId").getAsString());
        assertEquals(platformUId, properties.get("platformUId").getAsString());
        assertEquals("3", properties.get("thirdId").getAsString());

        ArrayMap<String, String> campaign = new ArrayMap<>();
        campaign.put("campaign", "spring");
        LySDKManager.getInstance().setAdUserProperty(campaign);
        Host.await("the user property", () -> "spring".equals(ShadowFirebaseAnalytics.userProperties.get("campaign")));
        assertEquals("r1", ShadowFirebaseAnalytics.userProperties.get("roleId"));

        // Adjust's server answered with an ad id: it goes to the backend once
        assertTrue(SharedPreferencesUtils.getBoolean("needUpdateAdjustAdId"));
        ShadowAdjust.adid = "adid-1";
        Host.await("the ad id upload", () -> "adid-1".equals(server.getAdId(BasicInfo.getInstance().getDeviceId())));
        Host.await("the upload's answer", () -> !SharedPreferencesUtils.getBoolean("needUpdateAdjustAdId"));
        assertFalse(SharedPreferencesUtils.getBoolean("needUpdateAdjustAdId"));
    }
}
