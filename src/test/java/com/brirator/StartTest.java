/*
 * Checks that the application Robolectric starts from the manifest is SdkApplication. It also
 * checks that, by the time the test body runs, the default EventBus holds a subscriber of each of
 * ten expected manager classes. The test reads EventBus's private typesBySubscriber map by
 * reflection and collects the runtime class of every key. It then asserts membership one class at
 * a time, so a failure names the missing manager.
 */
package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirator.appevents.AppEventsManager;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.ui.LoginManager;
import com.brirator.data.DataManager;
import com.brirator.firebase.FirebaseManager;
import com.brirator.google.GoogleManager;
import com.brirator.googlepay.GooglePayManager;
import com.brirator.sdk.LySDKManager;
import com.brirator.sdk.SdkApplication;
import com.brirator.task.TaskManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The application from the manifest starts the SDK: the bus is built with the core subscribers and
 * every module manager named in sdk_event_listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationRegistersEveryModuleOnTheBus() throws Exception {
        assertEquals(SdkApplication.class, RuntimeEnvironment.getApplication().getClass());
        // The keys of this private map are the registered subscriber objects; reading the map
        // lists them without posting any event.
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        Set<Class<?>> registered = new HashSet<>();
        for (Object subscriber : ((Map<?, ?>) field.get(EventBus.getDefault())).keySet()) {
            // Runtime classes are compared by equality, so an instance of a subclass of an
            // expected manager would not count as registered.
            registered.add(subscriber.getClass());
        }
        Class<?>[] expected = {SdkEventManager.class, PermissionChecker.class, LySDKManager.class, TaskManager.class,
                GoogleManager.class, GooglePayManager.class, FirebaseManager.class, DataManager.class,
                AppEventsManager.class, LoginManager.class};
        for (Class<?> manager : expected) {
            assertTrue(manager.getSimpleName() + " is not registered", registered.contains(manager));
        }
    }
}
