/*
 * Gives EventBus a prebuilt subscriber index so it can find TaskManager's handler methods without
 * scanning the class by reflection. A static block fills a map from subscriber class to its
 * handler list once, at class load, and getSubscriberInfo looks classes up in that map.
 */
package com.brirator.task;

import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.init.ReqInitAddressEvent;
import com.brirator.core.common.event.init.ReqInitEvent;
import com.brirator.core.common.event.login.ThirdAccountEvent;
import com.brirator.core.common.event.login.ThirdAccountResultEvent;
import com.brirator.core.common.event.pay.CreateOrderEvent;
import com.brirator.core.common.event.pay.NotifyServerEvent;
import com.brirator.core.common.event.pay.PostDataEvent;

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

        // The true flag lets EventBus also check TaskManager's superclasses. Each entry pairs a
        // method name with the event type it takes, and the entry without a ThreadMode gets
        // EventBus's default, delivery on the posting thread. If a handler in TaskManager is
        // renamed, its name here must change too.
        putIndex(new SimpleSubscriberInfo(com.brirator.task.TaskManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdLoginResultEvent", ThirdAccountResultEvent.class),
            new SubscriberMethodInfo("onThirdAccountEvent", ThirdAccountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreateOrderEvent", CreateOrderEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPostDataEvent", PostDataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPayResultEvent", NotifyServerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onInitEvent", ReqInitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onInitAddressEvent", ReqInitAddressEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class missing from the map gives null, which tells EventBus that this index has no
        // info for it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
