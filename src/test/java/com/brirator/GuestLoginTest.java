/*
 * startGame has already logged in as guest, so the first part checks that login's callback, then
 * logout. The second part points account calls at a proxy that changes extArgs in replies without
 * signing again. A fresh guest login must then fail the signature check. It must also report code
 * 10401, toast the message and open the login home page.
 */
package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.util.SharedPreferencesUtils;
import com.brirator.example.ExampleGameActivity;
import com.brirator.firebase.FirebaseRemoteConfigHelper;
import com.brirator.sdk.LySDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * A guest login gets the backend's account and remembers the platform; logout forgets it. A login
 * reply whose signature does not match is refused with the toast, and the login page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestLogsInThenOut() throws Exception {
        ExampleGameActivity game = Host.startGame();
        // The callback reads "onLogin", then the user id, then a 32-character value.
        String[] login = Host.last("onLogin").split(" ");
        assertEquals("U100001", login[1]);
        assertEquals(32, login[2].length());
        assertEquals("GUEST", SharedPreferencesUtils.getString("LOGIN_SP_DIRECT_PLATFORM"));

        LySDKManager.getInstance().logout();
        Host.await("onLogoutSuccess", () -> ExampleGameActivity.callbacks.contains("onLogoutSuccess"));
        // Logout resets the remembered platform to UNDEFINED instead of leaving GUEST.
        assertEquals("UNDEFINED", SharedPreferencesUtils.getString("LOGIN_SP_DIRECT_PLATFORM"));
        assertTrue(ExampleGameActivity.callbacks.stream().noneMatch(c -> c.startsWith("onLoginFail")));

        // With request false and reply true, only replies to paths containing /sdk/ are altered.
        Host.tamperingProxy(18083, "/sdk/", false, true);
        // This default sends the SDK's account calls to the proxy's port.
        FirebaseRemoteConfigHelper.getInstance().setDefaults(Collections.singletonMap("sdk_url_base_account", "http://127.0.0.1:18083"));
        // Clearing the queue lets the last line read the page opened by this failure, not an
        // earlier one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LySDKManager.getInstance().login(game, PlatformDef.GUEST);
        Host.await("onLoginFail", () -> Host.last("onLoginFail") != null);
        assertEquals("onLoginFail 10401 Signature error returned by account API!", Host.last("onLoginFail"));
        assertEquals("Signature error returned by account API!", Host.toastText());
        assertEquals("TAG_PAGE_LOGIN_HOME", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("KEY_ACTIVITY_PAGE"));
    }
}
