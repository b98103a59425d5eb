/*
 * Checks init on an install where storage has not been granted. The SDK shows a permissions
 * dialog, and the test taps its first button. It then answers the permission request this raises
 * as granted, and waits for onInitSuccess with no onInitFail callback. findButton is shared with
 * PermissionTest for tapping dialog buttons.
 */
package com.brirator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brirator.example.ExampleGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * init on a new install: the permissions page explains the storage permission, the player allows
 * it when the system asks, and the backend's init answer completes the init.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * Button it meets. It returns null when there is none, so a caller's performClick on that
     * result would throw.
     */
    static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    @Test
    public void initAsksForStorageThenSucceeds() throws Exception {
        Host.server();
        ExampleGameActivity activity = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // The dialog must be both present and showing; a dialog that was created but not yet shown
        // would make the click below reach nothing visible.
        Host.await("the permissions page", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog page = ShadowDialog.getLatestDialog();
        findButton(page.getWindow().getDecorView()).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(request != null);
        // Robolectric shows no system prompt, so the grant is recorded on the application shadow
        // first. Then the activity's result callback is called by hand with every requested
        // permission marked granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        Host.await("onInitSuccess", () -> ExampleGameActivity.callbacks.contains("onInitSuccess"));
        // Checks every recorded callback, not just the last one, so an onInitFail before the
        // success also fails the test.
        assertTrue(ExampleGameActivity.callbacks.stream().noneMatch(c -> c.startsWith("onInitFail")));
    }
}
