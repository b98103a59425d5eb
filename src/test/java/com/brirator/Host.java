package com.brirator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirator.core.common.util.ResourceUtil;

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
    public static synchronized BackendServer server() throws java.io.IOException {
        if (server == null) {
            server = new BackendServer(18080, ResourceUtil.findStringByName("briraTorKey")).start();
        }
        return server;
    }

    /**
     * A man in the middle on the given port: it hands requests to the stand-in backend and its
     * replies back, changing the extArgs of the request or of the reply without signing anew.
     */
    public static HttpServer tamperingProxy(int port, boolean request, boolean reply) throws Exception {
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        proxy.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server().getPort()
                    + exchange.getRequestURI()).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write((request ? tamper(body) : body).getBytes(StandardCharsets.UTF_8));
            String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = (reply ? tamper(answer) : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        proxy.start();
        return proxy;
    }

    private static String tamper(String body) throws java.io.IOException {
        JsonObject json = JsonParser.parseString(BackendServer.decode(body)).getAsJsonObject();
        json.addProperty("extArgs", "tampered");
        return BackendServer.encode(json.toString());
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
