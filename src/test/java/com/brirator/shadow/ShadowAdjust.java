package com.brirator.shadow;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Adjust's entry points in tests: Adjust's servers cannot be reached here, so the SDK's calls are
 * kept for the test to read, and the ad id is the one a test sets as Adjust's answer.
 */
@Implements(Adjust.class)
public class ShadowAdjust {
    /**
     * Nothing here resets these statics, so values carry into later tests unless a test clears
     * them.
     */
    public static volatile AdjustConfig config;
    /**
     * trackEvent adds under this list's own lock, so read it under the same lock while the SDK may
     * still track.
     */
    public static final List<AdjustEvent> events = new ArrayList<>();
    public static volatile String adid;

    @Implementation
    protected static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    @Implementation
    protected static void trackEvent(AdjustEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }

    @Implementation
    protected static void onResume() {
    }

    @Implementation
    protected static void onPause() {
    }

    @Implementation
    protected static String getAdid() {
        return adid;
    }
}
