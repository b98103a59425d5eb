/*
 * Checks the permissions dialog and what happens when the player refuses. The test lays out the
 * first dialog and reads all of its texts through the recursive texts helper. It taps OK, then
 * answers the permission request as denied. It waits for a second dialog that is not the first,
 * taps it, and expects the retry alert, with no callback reaching the game. Dialog buttons are
 * found with InitTest.findButton.
 */
package com.brirator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirator.example.ExampleGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The permissions page lists what the SDK asks for; when the player refuses, the page shows again
 * with what the refusal means, and init fails into its retry dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * Depth-first, in view order; a Button is a TextView, so button labels such as "OK" are
     * collected too.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Waits for a showing dialog other than after. Passing null accepts any dialog; passing the
     * first page makes the wait skip it and return only the deny page.
     */
    private static Dialog page(Dialog after) throws InterruptedException {
        Host.await("the permissions page", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != after
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void refusedStorageShowsTheDenyPageAndFailsInit() throws Exception {
        Host.server();
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Dialog first = page(null);
        View content = first.getWindow().getDecorView();
        // Gives the decor view an exact 1080x1920 size and position before its texts are read and
        // its button is tapped.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        texts(content, shown);
        // Passing shown.toString() as the message prints every collected text if any expected one
        // is missing.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("The game needs these permissions", "Storage",
                "Keeps your guest account and game files on this device.", "If a permission is refused", "OK")));
        InitTest.findButton(content).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Every requested permission is reported as denied.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);

        Dialog deny = page(first);
        InitTest.findButton(deny.getWindow().getDecorView()).performClick();
        Host.await("the retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Initialization failed. Please retry.", shadowOf(retry).getMessage().toString());
        // The empty list shows that the failed init is not reported to the game.
        assertTrue(ExampleGameActivity.callbacks.isEmpty());
    }
}
