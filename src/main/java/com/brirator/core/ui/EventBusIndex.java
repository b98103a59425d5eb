/*
 * Gives EventBus a ready-made table of LoginManager's handler methods, so registering LoginManager
 * needs no scan of its methods. The static block fills the map once, when the class loads.
 * getSubscriberInfo is then a plain lookup by the subscriber's class.
 */
package com.brirator.core.ui;

import com.brirator.core.common.event.login.SdkAccountEvent;
import com.brirator.core.common.event.login.SdkAccountResultEvent;
import com.brirator.core.common.event.login.ThirdAccountResultEvent;
import com.brirator.core.common.event.login.ThirdAuthorityEvent;
import com.brirator.core.common.event.login.ThirdAuthorityResultEvent;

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

        // Each entry must match a @Subscribe method in LoginManager by name, event type, thread
        // mode and priority; otherwise registration fails or the handler runs in the wrong mode.
        // The true flag makes EventBus check superclasses too. The three POSTING entries have top
        // priority and are not sticky, so they run first on the posting thread. That lets
        // LoginManager cancel or rewrite an event before other subscribers see it.
        putIndex(new SimpleSubscriberInfo(LoginManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSdkAccountEvent", SdkAccountEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("alertBind", ThirdAuthorityEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onThirdAccountResult", ThirdAccountResultEvent.class, ThreadMode.POSTING, Integer.MAX_VALUE, false),
                new SubscriberMethodInfo("thirdBindResultEvent", ThirdAuthorityResultEvent.class, ThreadMode.POSTING, Integer.MAX_VALUE, false),
                new SubscriberMethodInfo("sdkAccountResultEvent", SdkAccountResultEvent.class, ThreadMode.POSTING, Integer.MAX_VALUE, false),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class not in the table gets null, so EventBus has to find that class's handlers by
        // its own means.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
