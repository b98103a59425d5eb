/*
 * Robolectric hands every caller one shared instance, and its logging methods write into static
 * fields, so what was logged outlasts the instance. Nothing in this class empties those fields, so
 * entries pile up across calls.
 */
package com.brirator.shadow;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Firebase Analytics in tests: the events, user id and user properties the SDK logs are kept for
 * the test to read instead of going to Google.
 */
@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {
    private static FirebaseAnalytics instance;
    /**
     * Runs in parallel with parameters: index i of parameters holds the bundle logged with the
     * event name at index i of events.
     */
    public static final List<String> events = new ArrayList<>();
    public static final List<Bundle> parameters = new ArrayList<>();
    public static final Map<String, String> userProperties = new LinkedHashMap<>();
    public static volatile String userId;

    @Implementation
    protected static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            // Built by Robolectric rather than by the real getInstance, so no Firebase setup runs
            // for it.
            instance = Shadow.newInstanceOf(FirebaseAnalytics.class);
        }
        return instance;
    }

    @Implementation
    protected void logEvent(String name, Bundle bundle) {
        // The lock on events covers both adds, so readers that lock events see the two lists at
        // the same length.
        synchronized (events) {
            events.add(name);
            parameters.add(bundle);
        }
    }

    @Implementation
    protected void setUserProperty(String name, String value) {
        // Setting a name again replaces its value but keeps its first position in the
        // LinkedHashMap's order.
        userProperties.put(name, value);
    }

    @Implementation
    protected void setUserId(String id) {
        userId = id;
    }
}
