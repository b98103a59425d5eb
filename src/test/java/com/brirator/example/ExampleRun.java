package com.brirator.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.brirator.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the example game on Robolectric as the host, against the stand-in backend:
 * mvn -B test -Dtest=ExampleRun
 * The player has already allowed storage, so init goes straight to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // The backend server starts first so that init can reach it.
        Host.server();
        // Without these grants, init would stop at a permission request, and the wait below would
        // not see a login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // Passes on the first onLogin callback.
        Host.await("the guest login", () -> ExampleGameActivity.callbacks.stream().anyMatch(c -> c.startsWith("onLogin")));
    }
}
