/*
 * Replacement for the Sensors analytics SDK (its served version has no 4-argument track): each
 * event is sent at once, on a background thread, as one JSON object
 * {"event", "properties", "basicInfo", "time"} POSTed to the server URL given at set-up.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single shared instance whose one worker thread POSTs each tracked event once; a failed send is
 * only logged and never retried.
 */
public class SensorsDataAPI {
    private static volatile SensorsDataAPI instance;

    private final String serverUrl;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private volatile boolean logEnabled;

    private SensorsDataAPI(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl) {
        if (instance == null) {
            instance = new SensorsDataAPI(serverUrl);
        }
        return instance;
    }

    /**
     * @throws IllegalStateException before sharedInstance(Context, String) set it up
     */
    public static SensorsDataAPI sharedInstance() {
        if (instance == null) {
            throw new IllegalStateException("SensorsDataAPI is not set up");
        }
        return instance;
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public void track(String eventName, JSONObject properties, String basicInfo, long timeSeconds) throws JSONException {
        final JSONObject event = new JSONObject()
                .put("event", eventName)
                .put("properties", properties == null ? new JSONObject() : properties)
                .put("basicInfo", basicInfo)
                .put("time", timeSeconds);
        // Nothing is stored locally; the Sensors SDK instead saves events to a local database and
        // uploads them in batches.
        sender.execute(() -> send(event.toString()));
    }

    private void send(String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            if (logEnabled) {
                Log.d("SA", "sent " + body + " -> " + code);
            }
        } catch (Exception e) {
            Log.e("SA", "could not send " + body + ": " + e);
        }
    }
}
