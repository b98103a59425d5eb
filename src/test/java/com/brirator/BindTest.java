/*
 * bindPrompt turns a login into a built SdkUiActivity on the bind prompt. nextLogin waits for an
 * onLogin callback newer than a given count. bindGoogle drives the prompt through the Google bind.
 * The test runs two logins as the same guest and takes a callback count after each prompt opens.
 * This way the assertions see only the login that follows the choice, and both choices must keep
 * the guest's user id.
 */
package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
 * A returning guest whose account is not bound is asked to bind: "continue as guest" logs in as
 * the guest, "bind" binds a Google account to it.
 */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    /** A login for the remembered guest (login() or the user center): the SDK asks to bind. */
    static SdkUiActivity bindPrompt(Runnable login) throws Exception {
        // The queue is cleared first so that the intent polled below is one started by this login,
        // not one left over from the game's start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        login.run();
        Intent[] page = new Intent[1];
        // Each poll removes the intent from Robolectric's queue, so the one-slot array keeps the
        // intent the lambda found.
        Host.await("the bind prompt", () -> (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("TAG_PAGE_ALERTGUESTBIND", page[0].getStringExtra("KEY_ACTIVITY_PAGE"));
        // setup() creates, starts and resumes the activity from the prompt's intent, which builds
        // its views.
        SdkUiActivity activity = Robolectric.buildActivity(SdkUiActivity.class, page[0]).setup().get();
        Host.await("the bind prompt's buttons", () -> activity.findViewById(R.id.alertbind_bind) != null);
        return activity;
    }

    static String nextLogin(int callbacks) throws InterruptedException {
        // The trailing space skips onLoginFail entries. For example, with callbacks 5, a new entry
        // at index 5 gives lastIndexOf 5, which is at least 5. This holds even when its text
        // equals an older login's, because lastIndexOf finds the newest copy.
        Host.await("onLogin", () -> ExampleGameActivity.callbacks.size() > callbacks && Host.last("onLogin ") != null
                && ExampleGameActivity.callbacks.lastIndexOf(Host.last("onLogin ")) >= callbacks);
        return Host.last("onLogin ");
    }

    /** "Bind now" on the prompt, then Google on the bind page, answered with a new account. */
    static void bindGoogle(SdkUiActivity prompt, String googleId) throws Exception {
        prompt.findViewById(R.id.alertbind_bind).performClick();
        Host.await("the bind page", () -> prompt.findViewById(R.id.bind_item_google) != null && prompt.findViewById(R.id.bind_item_google).isShown());
        // The bind page offers Google only, so the Facebook row must be hidden.
        assertEquals(View.GONE, prompt.findViewById(R.id.bind_item_facebook).getVisibility());
        prompt.findViewById(R.id.bind_item_google).performClick();
        GoogleLoginTest.answerSignIn(prompt, Activity.RESULT_OK, GoogleLoginTest.account(googleId, "id-token"));
    }

    @Test
    public void returningGuestContinuesOrBindsGoogle() throws Exception {
        ExampleGameActivity game = Host.startGame();
        GoogleLoginTest.installPlayServices();
        // The second word of the "onLogin" callback is the guest's user id.
        String guest = Host.last("onLogin").split(" ")[1];

        SdkUiActivity prompt = bindPrompt(() -> LySDKManager.getInstance().login(game));
        int callbacks = ExampleGameActivity.callbacks.size();
        prompt.findViewById(R.id.alertbind_guest).performClick();
        assertEquals(guest, nextLogin(callbacks).split(" ")[1]);
        assertTrue(prompt.isFinishing());

        prompt = bindPrompt(() -> LySDKManager.getInstance().login(game));
        callbacks = ExampleGameActivity.callbacks.size();
        bindGoogle(prompt, "g-bind");
        // Binding Google keeps the guest's user id rather than making a new account.
        assertEquals(guest, nextLogin(callbacks).split(" ")[1]);
    }
}
