/*
 * Runs the SDK's initAddress three times after a normal init, each against a different backend.
 * The first call goes to the local server. The next two go to proxies that alter the traffic,
 * reached by pointing the account base URL in the remote config defaults at each proxy's port.
 * Each call adds exactly one entry to answers, either the game address or "fail", so an index in
 * answers matches the call's order. The test then subscribes to the event bus and posts a fresh
 * init request, and checks its result code in initCodes against the signature-error code.
 */
package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.brirator.core.common.constant.InitStatusCode;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.event.init.ReqInitAddressResultEvent;
import com.brirator.core.common.event.init.ReqInitEvent;
import com.brirator.core.common.event.init.ReqInitResultEvent;
import com.brirator.core.entrance.listener.AddressListener;
import com.brirator.example.ExampleGameActivity;
import com.brirator.firebase.FirebaseRemoteConfigHelper;
import com.brirator.sdk.LySDKManager;
import com.brirator.task.entity.response.ReqInitAddressResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * initAddress hands the game the backend's game address, or fails on a failure code; a reply
 * whose signature does not match what it says is taken as a signature error, not a success.
 */
@RunWith(RobolectricTestRunner.class)
public class InitAddressTest {
    /**
     * Filled only by the AddressListener inside initAddress, one entry per call, so answers.get(n)
     * is the result of the n-th call counted from zero.
     */
    private final List<String> answers = new ArrayList<>();
    private final List<Integer> initCodes = new ArrayList<>();

    /**
     * Receives events only after the register call near the end of the test, so initCodes holds
     * results of the init posted there and not of the init the activity's setup started.
     */
    @Subscribe
    public void onInitResult(ReqInitResultEvent<?> event) {
        initCodes.add(event.getRes().getCode());
    }

    /**
     * Records the size before calling so the wait ends on this call's own answer; with two answers
     * stored, for example, it waits until a third arrives.
     */
    private void initAddress(ExampleGameActivity activity) throws InterruptedException {
        int before = answers.size();
        LySDKManager.getInstance().initAddress(activity, new AddressListener() {
            @Override
            public void success(ReqInitAddressResultEvent event) {
                answers.add(((ReqInitAddressResult) event.getData()).getGameAddress());
            }

            @Override
            public void fail() {
                answers.add("fail");
            }
        });
        Host.await("the address answer", () -> answers.size() > before);
    }

    @Test
    public void addressFromTheBackendAndFailuresOnBadSignatures() throws Exception {
        Host.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ExampleGameActivity activity = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Host.await("onInitSuccess", () -> ExampleGameActivity.callbacks.contains("onInitSuccess"));

        initAddress(activity);
        assertEquals("http://127.0.0.1:18080/game/1001", answers.get(0));

        // the backend refuses a request changed on its way: a failure code
        Host.tamperingProxy(18081, "/sdk/", true, false);
        // Without this default the SDK would keep using the base URL on port 18080 and the proxy
        // on 18081 would never see the request.
        FirebaseRemoteConfigHelper.getInstance().setDefaults(Collections.singletonMap("sdk_url_base_account", "http://127.0.0.1:18081"));
        initAddress(activity);
        assertEquals("fail", answers.get(1));

        // a success reply changed on its way no longer matches its signature
        Host.tamperingProxy(18082, "/sdk/", false, true);
        FirebaseRemoteConfigHelper.getInstance().setDefaults(Collections.singletonMap("sdk_url_base_account", "http://127.0.0.1:18082"));
        initAddress(activity);
        assertEquals("fail", answers.get(2));
        EventBus.getDefault().register(this);
        SdkEventManager.postEvent(new ReqInitEvent.Builder().build());
        Host.await("the init result", () -> !initCodes.isEmpty());
        // The cast unboxes the Integer so assertEquals(long, long) is chosen; an int and an
        // Integer together would match both that overload and assertEquals(Object, Object).
        assertEquals(InitStatusCode.FAIL_SIGNATURE_ERROR.getCode(), (int) initCodes.get(0));
    }
}
