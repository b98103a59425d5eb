package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.brirator.example.ExampleGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A failed init is not reported to the game: the SDK retries it on the next resume and, while the
 * game is in front, shows the retry dialog, whose Retry starts init again.
 */
@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {

    @Test
    public void initWithoutNetworkShowsTheRetryDialogAndRetries() throws Exception {
        Host.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back before Retry; with null, the SDK sees
        // no connection.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // created without network: init fails and is retried on resume, which fails again and,
        // with the game in front, shows the dialog
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        Host.await("the retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message names the network, so this failure comes from the missing connection and not
        // from the backend.
        assertEquals("Network unavailable, initialization failed!", shadowOf(dialog).getMessage().toString());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // No callbacks at all: a failed init is never reported to the game.
        assertTrue(ExampleGameActivity.callbacks.isEmpty());

        // Network restored before the click, otherwise Retry would fail into the same dialog
        // again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await("onInitSuccess", () -> ExampleGameActivity.callbacks.contains("onInitSuccess"));
    }
}
