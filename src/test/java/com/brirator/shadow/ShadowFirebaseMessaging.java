/*
 * Robolectric gives every getInstance caller one lazily made instance. subscribeToTopic appends
 * each topic to the static topics list in call order, duplicates included.
 */
package com.brirator.shadow;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/**
 * Firebase Messaging in tests: topic subscriptions go to Google's servers, so they are kept for
 * the test to read.
 */
@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {
    private static FirebaseMessaging instance;
    public static final List<String> topics = new ArrayList<>();

    @Implementation
    protected static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = Shadow.newInstanceOf(FirebaseMessaging.class);
        }
        return instance;
    }

    @Implementation
    protected Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        // The task is already successful, so code chained on it goes on without waiting for any
        // server.
        return Tasks.forResult(null);
    }
}
