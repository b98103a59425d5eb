/*
 * Checks the splash screen, the exit dialog and rate us on a started game. The splash is a
 * SplashView added to the activity's decor view. The test moves main-looper time forward with
 * idleFor and counts how many times its finish callback runs. The dialog() helper idles the main
 * looper first and returns the latest alert only while it is showing, so null means no dialog is
 * up. Started intents are read from the application shadow after its earlier starts are cleared.
 */
package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.brirator.core.widget.LoadingDialog;
import com.brirator.core.widget.SplashView;
import com.brirator.example.ExampleGameActivity;
import com.brirator.sdk.LySDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The splash closes at its time limit or once the game is ready; the exit dialog exits on OK,
 * closes on cancel and is not shown twice or over a loading dialog; rate us opens the store page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Looks only at the decor view's direct children, so a SplashView nested deeper would not
     * count.
     */
    private static boolean splashShown(ExampleGameActivity game) {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SplashView) {
                return true;
            }
        }
        return false;
    }

    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null for a dialog that was dismissed and for one that was never shown.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void splashExitAndRateUs() throws Exception {
        ExampleGameActivity game = Host.startGame();
        AtomicInteger finished = new AtomicInteger();

        LySDKManager.getInstance().showSplashView(game, finished::incrementAndGet);
        assertTrue(splashShown(game));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // After 9 seconds of main-looper time the callback still has not run; the await below then
        // waits until the time limit makes it run exactly once.
        assertEquals(0, finished.get());
        Host.await("the time limit", () -> finished.get() == 1);
        assertFalse(splashShown(game));

        LySDKManager.getInstance().showSplashView(game, finished::incrementAndGet);
        LySDKManager.getInstance().onGameReady();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second splash finishes after onGameReady, with only 1 second of looper time passed,
        // and the count goes from 1 to 2.
        Host.await("the ready game", () -> finished.get() == 2);

        // exit: not over a loading dialog, not twice; cancel closes it, OK exits
        LoadingDialog.showDialog(game, null, null);
        LySDKManager.getInstance().showExitDialog(game);
        // The loading dialog is showing, so the exit dialog is not shown.
        assertNull(dialog());
        LoadingDialog.hiddenDialog();
        LySDKManager.getInstance().showExitDialog(game);
        AlertDialog exit = dialog();
        assertEquals("Do you want to quit the game?", shadowOf(exit).getMessage().toString());
        LySDKManager.getInstance().showExitDialog(game);
        // A second call while the dialog is showing leaves the same instance in front instead of
        // opening another.
        assertTrue(exit == dialog());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(dialog());
        LySDKManager.getInstance().showExitDialog(game);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await("onExit", () -> ExampleGameActivity.callbacks.contains("onExit 0"));

        // rate us: the store's page of this game
        LySDKManager.getInstance().rateUs(game);
        AlertDialog rate = dialog();
        assertEquals("Enjoying the game? Please rate us!", shadowOf(rate).getMessage().toString());
        // Clears the intents recorded earlier so the next read is the one the rating button
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The id is this app's package, so the store page is this game's own.
        assertEquals(Uri.parse("market://details?id=com.brirator.seaui"), market.getData());
        assertEquals("com.android.vending", market.getPackage());

        // without the store app, the store's web page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brirator.seaui")), new android.content.pm.ResolveInfo());
        LySDKManager.getInstance().openMarketDetailPage(game);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.brirator.seaui"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }
}
