package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.ui.UIConfig;
import com.brirator.example.ExampleGameActivity;
import com.brirator.sdk.LySDKManager;
import com.brirator.ui.SdkUiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user center: a guest is asked to bind and binds Google to this guest; a Google player gets
 * the login home page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Test
    public void guestBindsFromTheUserCenterAndAGooglePlayerPicksAnAccount() throws Exception {
        ExampleGameActivity game = Host.startGame();
        GoogleLoginTest.installPlayServices();
        // Field 1 of "onLogin <uid> <token>" is the guest's uid.
        String guest = Host.last("onLogin").split(" ")[1];

        SdkUiActivity prompt = BindTest.bindPrompt(() -> LySDKManager.getInstance().userCenter());
        // Counted before binding, so nextLogin reads only a login that comes after it.
        int callbacks = ExampleGameActivity.callbacks.size();
        BindTest.bindGoogle(prompt, "g-center");
        // Binding keeps the guest's uid. It does not create a new account.
        assertEquals(guest, BindTest.nextLogin(callbacks).split(" ")[1]);

        // the server holds the Google account on the guest: a Google login logs in the guest
        callbacks = ExampleGameActivity.callbacks.size();
        // A Google login of the bound account must also return the guest's uid.
        LySDKManager.getInstance().login(game, PlatformDef.GP);
        assertEquals(guest, BindTest.nextLogin(callbacks).split(" ")[1]);

        // Cleared so that the next started activity is the one the user center opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LySDKManager.getInstance().userCenter();
        Host.await("the user center", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // A player logged in with Google gets the login home page instead of the bind prompt.
        assertEquals(UIConfig.TAG_PAGE_LOGIN_HOME, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(UIConfig.KEY_ACTIVITY_PAGE));
    }
}
