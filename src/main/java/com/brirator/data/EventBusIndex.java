/*
 * Tells EventBus, without scanning annotations at runtime, which DataManager methods handle which
 * event types and on which thread. The static block fills the map once, when the class loads, and
 * getSubscriberInfo then looks each subscriber class up in it. The method names and event types
 * must match DataManager's handlers exactly, or those events are not delivered through the index.
 */
package com.brirator.data;

import com.brirator.core.common.event.UpdateRoleInfoEvent;
import com.brirator.core.common.event.data.TrackEvent;
import com.brirator.core.common.event.login.SdkAccountResultEvent;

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

        // The true flag lets EventBus also look at the subscriber's superclasses; the three
        // entries mirror DataManager's three @Subscribe methods.
        putIndex(new SimpleSubscriberInfo(com.brirator.data.DataManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onTrackEvent", TrackEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUpdateRoleInfoEvent", UpdateRoleInfoEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSdkAccountResultEvent", SdkAccountResultEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class that is not in the map gets null, meaning this index has no information for
        // it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
