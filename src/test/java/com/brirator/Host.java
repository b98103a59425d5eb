package com.brirator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.Manifest;
import android.widget.TextView;
import android.widget.Toast;

import com.brirator.example.ExampleGameActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/**
 * What the host gives a test: the stand-in backend on the port the url_base_* resources name, and
 * a wait that lets the main looper (and its clock) run while the SDK works.
 */
public final class Host {
    /** The game key of the resources (briraTorKey). */
    public static final String GAME_KEY = "game-key-for-the-stand-in-server";
    /**
     * One per JVM, shared by every test class; built on the first call to server().
     */
    private static BackendServer server;
    /** The example game that startGame started, to drive its lifecycle. */
    public static ActivityController<ExampleGameActivity> game;

    private Host() {
    }

    /** The stand-in backend of this JVM. */
    public static synchronized BackendServer server() throws java.io.IOException {
        // server() is synchronized because the proxy's handler threads call it too.
        if (server == null) {
            server = new BackendServer(18080, GAME_KEY).start();
        }
        return server;
    }

    /**
     * A man in the middle on the given port: it hands requests to the stand-in backend and its
     * replies back, changing the extArgs of the request or of the reply to the paths that contain
     * the given part, without signing anew.
     */
    public static HttpServer tamperingProxy(int port, String pathPart, boolean request, boolean reply) throws Exception {
        // Bound to loopback only; backlog 0 leaves the system default.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        proxy.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only paths containing pathPart are changed; every other exchange is forwarded as it
            // is.
            boolean changed = exchange.getRequestURI().getPath().contains(pathPart);
            // Forwards the same path and query to the backend's port.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server().getPort()
                    + exchange.getRequestURI()).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write((changed && request ? tamper(body) : body).getBytes(StandardCharsets.UTF_8));
            String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = (changed && reply ? tamper(answer) : answer).getBytes(StandardCharsets.UTF_8);
            // Always answers 200 with the exact body length.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        proxy.start();
        return proxy;
    }

    private static String tamper(String body) throws java.io.IOException {
        // Decodes, sets extArgs and encodes again without signing anew, so the signature no longer
        // matches the body.
        JsonObject json = JsonParser.parseString(BackendServer.decode(body)).getAsJsonObject();
        json.addProperty("extArgs", "tampered");
        return BackendServer.encode(json.toString());
    }

    /**
     * The example game, started with storage already allowed: it inits and logs in as guest.
     */
    public static ExampleGameActivity startGame() throws Exception {
        server();
        // Storage is granted before the game starts, so PermissionChecker answers at once and
        // shows no page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // Returns only after the guest login has come back.
        await("the guest login", () -> last("onLogin") != null);
        return game.get();
    }

    /** The last callback the example game got that starts with the prefix, or null. */
    public static String last(String prefix) {
        synchronized (ExampleGameActivity.callbacks) {
            // Scans from the end, so the newest matching callback wins.
            for (int i = ExampleGameActivity.callbacks.size() - 1; i >= 0; i--) {
                if (ExampleGameActivity.callbacks.get(i).startsWith(prefix)) {
                    return ExampleGameActivity.callbacks.get(i);
                }
            }
        }
        return null;
    }

    /** The text of the last toast (the SDK's toasts show a TextView), or null. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // The cast relies on the SDK's toasts having a TextView as their view.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline: 20_000 ms is 20 seconds, however far the looper clock has moved.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // idleFor moves the looper clock 50 ms and runs what falls due; the sleep gives other
            // threads, such as the HTTP calls, real time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
