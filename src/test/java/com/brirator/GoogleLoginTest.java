package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.util.SharedPreferencesUtils;
import com.brirator.core.ui.UIConfig;
import com.brirator.example.ExampleGameActivity;
import com.brirator.sdk.LySDKManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Google login: the sign-in screen's account logs in to the backend; a cancelled sign-in, or a
 * backend failure code, brings the player back to the login page with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {

    /** Logs in with Google and answers the sign-in screen with the result given. */
    static void signIn(ExampleGameActivity activity, int resultCode, Intent account) throws Exception {
        // Counted before the login, so only callbacks of this login end the wait.
        int callbacks = ExampleGameActivity.callbacks.size();
        LySDKManager.getInstance().login(activity, PlatformDef.GP);
        answerSignIn(activity, resultCode, account);
        // A refused sign-in may give only a toast, so either a new callback or a toast ends the
        // wait.
        Host.await("the login answer", () -> ExampleGameActivity.callbacks.size() > callbacks || Host.toastText() != null);
    }

    /** Answers the sign-in screen that the activity opens with the result given. */
    static void answerSignIn(Activity activity, int resultCode, Intent account) throws Exception {
        ShadowActivity.IntentForResult[] signIn = new ShadowActivity.IntentForResult[1];
        // Polls because the sign-in screen is started later; each poll takes the next started
        // intent, so earlier intents are passed over until one carries ACTION_SIGN_IN.
        Host.await("the sign-in screen", () -> {
            signIn[0] = shadowOf(activity).getNextStartedActivityForResult();
            return signIn[0] != null && GoogleSignInClient.ACTION_SIGN_IN.equals(signIn[0].intent.getAction());
        });
        // Delivers the result to the activity as if the sign-in screen had returned it.
        shadowOf(activity).receiveResult(signIn[0].intent, resultCode, account);
    }

    /**
     * Makes the package manager report the Play services package as installed.
     */
    static void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    static Intent account(String id, String idToken) {
        // Puts the account id and token in the extras GoogleSignIn defines; a null token puts in
        // none.
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, idToken);
    }

    private static void assertLoginPageOpened() {
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.brirator.action.login", page.getAction());
        assertEquals(UIConfig.TAG_PAGE_LOGIN_HOME, page.getStringExtra(UIConfig.KEY_ACTIVITY_PAGE));
    }

    @Test
    public void googleSignInLogsInOrReturnsToTheLoginPage() throws Exception {
        ExampleGameActivity activity = Host.startGame();
        installPlayServices();

        signIn(activity, Activity.RESULT_OK, account("g-1", "id-token-1"));
        // "onLogin " is 8 characters and "U100002" 7, so the first 15 give the id of the second
        // account, after the guest U100001.
        assertEquals("onLogin U100002", Host.last("onLogin").substring(0, 15));
        assertEquals("GP", SharedPreferencesUtils.getString("LOGIN_SP_DIRECT_PLATFORM"));

        LySDKManager.getInstance().logout();
        Host.await("onLogoutSuccess", () -> ExampleGameActivity.callbacks.contains("onLogoutSuccess"));
        // Cleared so assertLoginPageOpened reads only pages opened after the logout.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // cancelled on the sign-in screen: no account, the toast and the login page
        signIn(activity, Activity.RESULT_CANCELED, null);
        assertNotNull(Host.toastText());
        assertLoginPageOpened();

        // the backend refuses an account without token: its message, logout and the login page
        ShadowToast.reset();
        int callbacks = ExampleGameActivity.callbacks.size();
        signIn(activity, Activity.RESULT_OK, account("g-2", null));
        assertEquals("no third account or token", Host.toastText());
        assertLoginPageOpened();
        assertEquals("onLoginFail 10400 no third account or token", Host.last("onLoginFail"));
        // No onLogin among the callbacks that came after the count.
        assertTrue(ExampleGameActivity.callbacks.subList(callbacks, ExampleGameActivity.callbacks.size()).stream().noneMatch(c -> c.startsWith("onLogin ")));
    }
}
