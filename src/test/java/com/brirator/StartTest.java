package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.SdkCheckPermisionEvent;
import com.brirator.core.common.event.SdkEvent;
import com.brirator.core.common.event.init.ReqInitEvent;
import com.brirator.core.common.event.login.SdkAccountEvent;
import com.brirator.core.common.event.login.ThirdAccountEvent;
import com.brirator.core.common.event.pay.PostDataEvent;
import com.brirator.core.common.event.data.TrackEvent;
import com.brirator.core.common.event.AppEventsEvent;
import com.brirator.sdk.SdkApplication;

import org.robolectric.RuntimeEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The application from the manifest starts the SDK: the bus is built with every module named in
 * sdk_event_listeners, and each module's requests reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationBuildsTheBusWithEveryModule() {
        assertEquals(SdkApplication.class, RuntimeEnvironment.getApplication().getClass());
        EventBus bus = EventBus.getDefault();
        Class<?>[] requests = {LifecycleEvent.class, SdkEvent.class, SdkCheckPermisionEvent.class, SdkAccountEvent.class,
                ReqInitEvent.class, ThirdAccountEvent.class, PostDataEvent.class, TrackEvent.class, AppEventsEvent.class};
        for (Class<?> request : requests) {
            assertTrue(request.getSimpleName() + " has no subscriber", bus.hasSubscriberForEvent(request));
        }
    }
}
