package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirator.core.common.constant.PlatformDef;
import com.brirator.example.ExampleGameActivity;
import com.brirator.sdk.LySDKManager;
import com.brirator.seaui.R;
import com.brirator.ui.SdkUiActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A returning guest whose account is not bound is asked to bind: "continue as guest" logs in as
 * the guest, "bind" binds a Google account to it; the user center opens the bind page.
 */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    /** login() for the remembered guest: the SDK asks to bind on the page it opens. */
    private static SdkUiActivity bindPrompt(ExampleGameActivity game) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LySDKManager.getInstance().login(game);
        Intent[] page = new Intent[1];
        Host.await("the bind prompt", () -> (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("TAG_PAGE_ALERTGUESTBIND", page[0].getStringExtra("KEY_ACTIVITY_PAGE"));
        SdkUiActivity activity = Robolectric.buildActivity(SdkUiActivity.class, page[0]).setup().get();
        Host.await("the bind prompt's buttons", () -> activity.findViewById(R.id.alertbind_bind) != null);
        return activity;
    }

    private static String nextLogin(int callbacks) throws InterruptedException {
        Host.await("onLogin", () -> ExampleGameActivity.callbacks.size() > callbacks && Host.last("onLogin ") != null
                && ExampleGameActivity.callbacks.lastIndexOf(Host.last("onLogin ")) >= callbacks);
        return Host.last("onLogin ");
    }

    @Test
    public void returningGuestContinuesOrBindsGoogle() throws Exception {
        ExampleGameActivity game = Host.startGame();
        GoogleLoginTest.installPlayServices();
        String guest = Host.last("onLogin").split(" ")[1];

        SdkUiActivity prompt = bindPrompt(game);
        int callbacks = ExampleGameActivity.callbacks.size();
        prompt.findViewById(R.id.alertbind_guest).performClick();
        assertEquals(guest, nextLogin(callbacks).split(" ")[1]);
        assertTrue(prompt.isFinishing());

        prompt = bindPrompt(game);
        prompt.findViewById(R.id.alertbind_bind).performClick();
        SdkUiActivity page = prompt;
        Host.await("the bind page", () -> page.findViewById(R.id.bind_item_google) != null && page.findViewById(R.id.bind_item_google).isShown());
        assertEquals(View.GONE, page.findViewById(R.id.bind_item_facebook).getVisibility());
        page.findViewById(R.id.bind_item_google).performClick();
        ShadowActivity.IntentForResult[] signIn = new ShadowActivity.IntentForResult[1];
        Host.await("the sign-in screen", () -> (signIn[0] = shadowOf(page).getNextStartedActivityForResult()) != null
                && GoogleSignInClient.ACTION_SIGN_IN.equals(signIn[0].intent.getAction()));
        callbacks = ExampleGameActivity.callbacks.size();
        shadowOf(page).receiveResult(signIn[0].intent, Activity.RESULT_OK, GoogleLoginTest.account("g-bind", "id-token"));
        String bound = nextLogin(callbacks);
        assertEquals(guest, bound.split(" ")[1]);

        // a Google login after the bind is a login again, to the account it was bound to
        callbacks = ExampleGameActivity.callbacks.size();
        LySDKManager.getInstance().login(game, PlatformDef.GP);
        String[] again = nextLogin(callbacks).split(" ");
        assertEquals(guest, again[1]);
        assertNotEquals(bound.split(" ")[2], again[2]);

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LySDKManager.getInstance().userCenter();
        Host.await("the user center", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("TAG_PAGE_BIND", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("KEY_ACTIVITY_PAGE"));
    }
}
