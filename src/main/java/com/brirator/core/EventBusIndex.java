/*
 * Answers EventBus's lookup of subscriber methods from a map that the static block fills once when
 * the class loads; getSubscriberInfo only reads it afterwards. Each listed class maps to a
 * description of its handlers: name, event type, thread mode, priority and sticky flag. A class
 * that is not listed gets null, and EventBus then finds that class's @Subscribe methods by
 * reflection instead.
 */
package com.brirator.core;

import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.ObjectUpdateEvent;
import com.brirator.core.common.event.SdkCheckPermisionEvent;
import com.brirator.core.common.event.SdkEvent;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.event.login.SdkAccountEvent;
import com.brirator.core.common.util.media.MediaPicker;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.widget.webview.UploadHandler;
import com.brirator.sdk.LySDKManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * This is a fixed subscriber index for EventBus, so it can find the handlers of the core
 * subscribers without scanning them by reflection. SdkEventManager.initEventListener adds it
 * first, by name.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The method names, event types, thread modes and priorities must match the @Subscribe
        // methods exactly.
        putIndex(new SimpleSubscriberInfo(SdkEventManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN, Integer.MAX_VALUE, false),
        }));
        // Higher priority is delivered first among handlers of one event on the same thread mode.
        // SdkEventManager's lifecycle handler at Integer.MAX_VALUE gets each LifecycleEvent before
        // MediaPicker and UploadHandler, which use the three-argument form (priority 0, not
        // sticky). onSdkEvent at MAX_VALUE - 100 runs before default-priority SdkEvent handlers.
        // The true flag lets EventBus also look up the superclass's entry.
        putIndex(new SimpleSubscriberInfo(LySDKManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSdkAccountEvent", SdkAccountEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("onSdkEvent", SdkEvent.class, ThreadMode.MAIN, Integer.MAX_VALUE - 100, false),
                new SubscriberMethodInfo("onVerifiedSubsOrderEvent", ObjectUpdateEvent.class, ThreadMode.MAIN),
        }));
        putIndex(new SimpleSubscriberInfo(PermissionChecker.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCheckPermissionEvent", SdkCheckPermisionEvent.class, ThreadMode.MAIN),
        }));
        putIndex(new SimpleSubscriberInfo(MediaPicker.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
        }));
        putIndex(new SimpleSubscriberInfo(UploadHandler.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        // Keyed by subscriber class, so a second entry for the same class would replace the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Null for any class not put above.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
