/*
 * Supplies EventBus with a prebuilt subscriber index, so it can find GooglePayManager's handler
 * methods without scanning the class by reflection. A static block fills a map once, at class
 * load, keyed by subscriber class. getSubscriberInfo answers lookups from that map and returns
 * null for any class that is not indexed.
 */
package com.brirator.googlepay;

import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.UpdateRoleInfoEvent;
import com.brirator.core.common.event.pay.CreateOrderResultEvent;
import com.brirator.core.common.event.pay.NotifyServerResultEvent;
import com.brirator.core.common.event.pay.PostDataResultEvent;
import com.brirator.core.common.event.pay.SdkPayEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 *  EventBus 索引类，将注册的类和方法赋值到索引中去
 */
public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<>();

        // Each method name must match a @Subscribe method in GooglePayManager exactly as written.
        // Two entries share PostDataResultEvent, so both methods receive every such event and
        // filter it by event type. The true flag makes EventBus also check superclass subscriber
        // info.
        putIndex(new SimpleSubscriberInfo(com.brirator.googlepay.GooglePayManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpoadRoleInfo", UpdateRoleInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPostSkuDataResultEvent", PostDataResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkPayEvent", SdkPayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreateOrderResultEvent", CreateOrderResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifyServerResultEvent", NotifyServerResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPostSubsStatusDataResultEvent", PostDataResultEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        // Registering the same subscriber class again would replace its earlier entry.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
