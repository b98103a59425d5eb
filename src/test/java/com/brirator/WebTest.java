/*
 * Exercises the SDK's web entry points from the started example game in a single test. shownPage
 * idles the main looper, asserts the newest dialog is a showing WebDialog and returns its WebView.
 * Each call below is then checked by the URL that view last loaded. find walks a view tree depth
 * first for the first view of a given type. The flow covers the policy and terms pages, the close
 * button, the lyWebApi bridge and its file chooser round trip, openUrl's routing, and the login
 * page's agreement link.
 */
package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirator.core.widget.webview.CustomizeWebApi;
import com.brirator.core.widget.webview.WebDialog;
import com.brirator.example.ExampleGameActivity;
import com.brirator.firebase.FirebaseRemoteConfigHelper;
import com.brirator.sdk.LySDKManager;
import com.brirator.seaui.R;
import com.brirator.ui.SdkUiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Web pages: the privacy policy and terms (remote config first), the game's own web dialogs with
 * their close button, lyWebApi bridge and file choosing, openUrl's routing, and the login page's
 * agreement links.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private static WebView shownPage() {
        // Idling first runs anything posted to the main thread, so a dialog shown from a posted
        // task is already visible.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebDialog && dialog.isShowing());
        return ((WebDialog) dialog).getWebView();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The root itself counts, children are searched in index order and the first match is
        // returned; null comes back when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void webPagesOpenWhereTheyShould() throws Exception {
        ExampleGameActivity game = Host.startGame();

        LySDKManager.getInstance().showPrivacyPolicy(game);
        assertEquals("http://127.0.0.1:18080/privacypolicy", shadowOf(shownPage()).getLastLoadedUrl());
        // The remote config default for sdk_url_termsofservice is set before the call, and the
        // assertion below shows the terms dialog loads that URL.
        FirebaseRemoteConfigHelper.getInstance().setDefaults(Collections.singletonMap("sdk_url_termsofservice", "http://127.0.0.1:18080/tos-2"));
        LySDKManager.getInstance().showTermsOfService(game);
        WebView terms = shownPage();
        assertEquals("http://127.0.0.1:18080/tos-2", shadowOf(terms).getLastLoadedUrl());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ProgressBar.class));
        // The first ImageButton in the dialog's view tree is the one clicked, and the dialog must
        // no longer be showing afterwards.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageButton.class).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the game's own page: the bridge gives the basic info and closes it
        AtomicInteger dismissed = new AtomicInteger();
        // The dismiss listener counts calls, so that closeWindow from the bridge can be observed
        // below.
        LySDKManager.getInstance().createWebDialog(game, "http://127.0.0.1:18080/termsofservice", "", d -> dismissed.incrementAndGet()).show();
        WebView page = shownPage();
        CustomizeWebApi bridge = (CustomizeWebApi) shadowOf(page).getJavascriptInterface("lyWebApi");
        // The bridge returns basic info as JSON text; 1001 is the same game id that UtilityTest
        // reads through getBasicInfo().
        assertTrue(bridge.getBasicInfo().contains("\"gameId\":1001"));

        // a file input on the page: the chooser's answer comes back to the page
        Uri[][] chosen = new Uri[1][];
        // The activity later started for a result must carry ACTION_GET_CONTENT, the action built
        // by this createIntent.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, params);
        ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        // The game forwards onActivityResult to the SDK. After the looper idles, the chosen Uri
        // reaches the page's callback as the first element of the array.
        shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("content://media/1"), chosen[0][0]);

        bridge.closeWindow();
        Host.await("the closed page", () -> dismissed.get() == 1);

        // openUrl: a twitter link goes to the twitter app, others to the web dialog
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LySDKManager.getInstance().openUrl("https://twitter.com/brirator");
        // The started intent targets the com.twitter.android package instead of opening the web
        // dialog.
        assertEquals("com.twitter.android", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
        // without the facebook app the link opens in the web dialog
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LySDKManager.getInstance().openUrl("https://facebook.com/brirator");
        assertEquals("https://facebook.com/brirator", shadowOf(shownPage()).getLastLoadedUrl());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // A URL with a query string opens in the dialog unchanged.
        LySDKManager.getInstance().openUrl("http://127.0.0.1:18080/privacypolicy?from=game");
        assertEquals("http://127.0.0.1:18080/privacypolicy?from=game", shadowOf(shownPage()).getLastLoadedUrl());

        // the login page's agreement link opens the terms in the page's web view
        SdkUiActivity login = LoginPageTest.openLoginPage(game);
        LoginPageTest.view(login, "GUEST");
        TextView agreement = login.findViewById(R.id.lb_agreement);
        // Only the first clickable span is used, and the assertion below expects it to open
        // termsofservice.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.getText().length(), ClickableSpan.class);
        links[0].onClick(agreement);
        // The web view is added to the login page after the click, so the test waits for it
        // instead of reading it at once.
        Host.await("the web page", () -> login.findViewById(R.id.sdk_webview) != null);
        assertNotNull(login.findViewById(R.id.sdk_progressBar));
        assertEquals("http://127.0.0.1:18080/termsofservice", shadowOf((WebView) login.findViewById(R.id.sdk_webview)).getLastLoadedUrl());
    }
}
