/*
 * Lookup table that tells the greenrobot event bus which handler methods FirebaseManager has,
 * which event type each accepts and that each runs on the main thread. The static block fills a
 * class-keyed map once, and getSubscriberInfo answers each lookup from it, giving null for any
 * class that was not indexed.
 */
package com.brirator.firebase;

import com.brirator.core.common.event.AppEventsEvent;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.SdkEvent;
import com.brirator.core.common.event.UpdateRoleInfoEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class; filled only in the static initializer and only read after that.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each name string and event class must match a handler method in FirebaseManager. The
        // true argument asks the bus to also check that class's superclasses.
        putIndex(new SimpleSubscriberInfo(com.brirator.firebase.FirebaseManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", com.brirator.core.common.event.LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateRoleInfoEvent", com.brirator.core.common.event.UpdateRoleInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAppEventsEvent", com.brirator.core.common.event.AppEventsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkEvent", com.brirator.core.common.event.SdkEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // Because the map is keyed by class, a second entry for the same class would replace the
        // first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class other than FirebaseManager finds no entry, so null is returned.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
