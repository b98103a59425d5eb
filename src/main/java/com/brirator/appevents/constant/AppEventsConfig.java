package com.brirator.appevents.constant;

import android.text.TextUtils;

import com.brirator.core.common.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking settings from the resources: the bool ev_log_event switches tracking on, the array
 * ev_events names the tracked events, and each event's Adjust token is the string "ev_" + name.
 */
public class AppEventsConfig {
    /**
     * Set only by initConfig; each field keeps its last value until the next call.
     */
    public static boolean isLogEvent;
    public static int lyChannelId;
    public static Map<String, String> ev_events_tokens = new HashMap<>();

    private AppEventsConfig() {
    }

    /**
     * Reads every setting again on each call; the token map is cleared first, so an event dropped
     * from ev_events also loses its token.
     */
    public static void initConfig() {
        isLogEvent = ResourceUtil.findBoolByName("ev_log_event", false);
        Integer channelId = ResourceUtil.findIntegerByName("lyChannelId");
        // A missing lyChannelId resource leaves the channel at 0.
        lyChannelId = channelId == null ? 0 : channelId;
        ev_events_tokens.clear();
        String[] events = ResourceUtil.findStringArrayByName("ev_events");
        if (events != null) {
            for (String event : events) {
                String token = ResourceUtil.findStringByName("ev_" + event);
                // An event with no non-empty "ev_" string gets no entry, so getEventToken returns
                // null for it.
                if (!TextUtils.isEmpty(token)) {
                    ev_events_tokens.put(event, token);
                }
            }
        }
    }

    /**
     * @return the event's Adjust token, or null when it has none
     */
    public static String getEventToken(String eventName) {
        return ev_events_tokens.get(eventName);
    }

    /**
     * The event of a role reaching a level, e.g. "lv_10".
     */
    public static String buildLvEventName(int lv) {
        return "lv_" + lv;
    }

    /**
     * The event of a login on the given day after the first one, e.g. "login_day_1" the next day.
     */
    public static String buildNDaysLoginEventName(long days) {
        return "login_day_" + days;
    }
}
