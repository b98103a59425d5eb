package com.brirator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirator.core.common.util.ResourceUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * What the host gives a test: the stand-in backend on the port the url_base_* resources name, and
 * a wait that lets the main looper (and its clock) run while the SDK works.
 */
public final class Host {
    private static BackendServer server;

    private Host() {
    }

    /** The stand-in backend of this JVM, with the game key of the resources. */
    public static synchronized BackendServer server() throws Exception {
        if (server == null) {
            server = new BackendServer(18080, ResourceUtil.findStringByName("briraTorKey")).start();
        }
        return server;
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
