/*
 * Opens the SDK's login page and checks the agreement, the guest login and cancelling. Each
 * opening logs out, calls login, and captures the intent login started; Robolectric does not
 * launch it, so the page is built from that intent by hand. view() waits for a tagged view inside
 * the page's container to be shown, and the test taps it. It then reads the game's results through
 * Host.last on ExampleGameActivity's callback list.
 */
package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.brirator.example.ExampleGameActivity;
import com.brirator.sdk.LySDKManager;
import com.brirator.seaui.R;
import com.brirator.ui.SdkUiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * login() with no platform remembered opens the login page: the agreement comes first, a guest
 * confirms on the guest page, and back on the home page cancels the login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    /** Logs out, asks for a login with no platform and opens the page the SDK asked for. */
    static SdkUiActivity openLoginPage(ExampleGameActivity game) throws Exception {
        // The size is taken before logout so the wait ends on a callback that arrives after this
        // call.
        int callbacks = ExampleGameActivity.callbacks.size();
        LySDKManager.getInstance().logout();
        Host.await("onLogoutSuccess", () -> ExampleGameActivity.callbacks.size() > callbacks);
        // Clears the starts recorded earlier, so the next read returns the intent that login
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LySDKManager.getInstance().login(game);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("TAG_PAGE_LOGIN_HOME", page.getStringExtra("KEY_ACTIVITY_PAGE"));
        // Building from the captured intent hands the page its extras, including the page key
        // checked above.
        return Robolectric.buildActivity(SdkUiActivity.class, page).setup().get();
    }

    /**
     * The one-slot array lets the lambda store the view it found, which is returned once the view
     * exists under the container and isShown() is true.
     */
    static View view(SdkUiActivity page, String tag) throws InterruptedException {
        View[] found = new View[1];
        Host.await(tag, () -> (found[0] = page.findViewById(R.id.container).findViewWithTag(tag)) != null && found[0].isShown());
        return found[0];
    }

    @Test
    public void loginPageAsksForTheAgreementThenLogsInTheGuest() throws Exception {
        ExampleGameActivity game = Host.startGame();
        SdkUiActivity page = openLoginPage(game);

        view(page, "GUEST").performClick();
        // This first tap happens with the agreement checkbox unchecked, so it shows only the toast
        // and does not log in.
        Host.await("the agreement toast", () -> "Please accept the Terms of Service and Privacy Policy first.".equals(Host.toastText()));

        ((CheckBox) page.findViewById(R.id.checkbox_agreement)).setChecked(true);
        int callbacks = ExampleGameActivity.callbacks.size();
        view(page, "GUEST").performClick();
        Host.await("the guest page", () -> page.findViewById(R.id.alertguest_guest) != null);
        page.findViewById(R.id.alertguest_guest).performClick();
        // The trailing space in "onLogin " excludes onLoginFail entries; the size check ensures
        // the callback is newer than the tap.
        Host.await("onLogin", () -> ExampleGameActivity.callbacks.size() > callbacks && Host.last("onLogin ") != null);
        assertTrue(Host.last("onLogin").startsWith("onLogin U"));
        assertTrue(page.isFinishing());

        // back on the home page cancels the login
        SdkUiActivity again = openLoginPage(game);
        view(again, "GUEST");
        again.onBackPressed();
        Host.await("onLoginFail", () -> Host.last("onLoginFail") != null);
        // 10700 is the same code the pay test sees for a user cancel.
        assertEquals("onLoginFail 10700 Login canceled by user!", Host.last("onLoginFail"));
        assertTrue(again.isFinishing());
    }
}
