/*
 * Runs the SDK's game-facing utilities against the started example game in one test. A locale
 * change returns a new context and is also seen by a freshly built SdkUiActivity. Notch height and
 * cutout insets are checked on a window with empty insets, and full screen through the window
 * flags. mailto is checked through the intent it starts, getBasicInfo through its game id, and
 * exitGame by both the game and the SDK page finishing.
 */
package com.brirator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.brirator.example.ExampleGameActivity;
import com.brirator.sdk.LySDKManager;
import com.brirator.ui.SdkUiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's utilities: locale, notch and cutout, full screen, mail, basic info and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void utilitiesDoWhatTheySay() throws Exception {
        ExampleGameActivity game = Host.startGame();

        // no default_locale: the context is kept; a locale given is applied, and the SDK's pages use it
        Context app = RuntimeEnvironment.getApplication();
        // With a null locale, the returned context keeps the default "en" configuration.
        assertEquals("en", LySDKManager.getInstance().changeLocale(app, null).getResources().getConfiguration().getLocales().get(0).getLanguage());
        Context french = LySDKManager.getInstance().changeLocale(app, "fr_FR");
        assertEquals("fr", french.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The page is built after the fr_FR change without being given the French context. Its
        // French resources therefore show that the SDK keeps the chosen locale, not just the
        // returned context.
        SdkUiActivity page = Robolectric.buildActivity(SdkUiActivity.class,
                new Intent("com.brirator.action.login").putExtra("KEY_ACTIVITY_PAGE", "TAG_PAGE_LOGIN_HOME")).setup().get();
        assertEquals("fr", page.getResources().getConfiguration().getLocales().get(0).getLanguage());

        assertEquals(0, LySDKManager.getInstance().getNotchHeight(game));
        int[][] insets = new int[1][];
        LySDKManager.getInstance().setOnCutoutChangeListener(game, safe -> insets[0] = safe);
        // Dispatching empty insets through the decor view makes the listener report four zero
        // sides.
        game.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertArrayEquals(new int[]{0, 0, 0, 0}, insets[0]);

        LySDKManager.getInstance().requestFullScreen(game);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LySDKManager.getInstance().mailto(game, "help@example.com", "Help", "My order");
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:help@example.com"), mail.getData());
        assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals(1001, LySDKManager.getInstance().getBasicInfo().getGameId());

        LySDKManager.getInstance().exitGame();
        assertTrue(game.isFinishing());
        assertTrue(page.isFinishing());
    }
}
