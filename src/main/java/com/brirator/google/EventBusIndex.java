/*
 * Gives EventBus precomputed subscriber metadata for GoogleManager, so its handler methods are
 * described here instead of being found by scanning. A static map, filled once in the class
 * initializer, maps each subscriber class to its info; any other class gets null.
 */
package com.brirator.google;

import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.login.ThirdAccountEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // True lets EventBus also check the superclass; the method names, event types and MAIN
        // thread mode must match GoogleManager's @Subscribe methods, or building the subscriber
        // info fails at runtime.
        putIndex(new SimpleSubscriberInfo(com.brirator.google.GoogleManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdAccountEvent", ThirdAccountEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keyed by subscriber class, so a second entry for the same class replaces the first.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Both branches return the map value, which is null for any class not indexed above.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
