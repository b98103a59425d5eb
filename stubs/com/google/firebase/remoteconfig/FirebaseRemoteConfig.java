/*
 * Stand-in for Firebase Remote Config (not served by the registry), with the members the SDK calls.
 * Values are fetched as a flat JSON object from the URL in the system property
 * firebase.remoteconfig.url (the stand-in server's /remoteconfig); without it only the defaults
 * apply. A fetch is skipped while the minimum fetch interval has not passed.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private volatile Map<String, String> activated = new HashMap<>();
    private long minimumFetchIntervalSeconds = 43200;
    private long lastFetchMillis;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalSeconds = settings.minimumFetchIntervalSeconds;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    /**
     * @return a task that is true when fetched values were activated
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(Executors.newSingleThreadExecutor(), () -> {
            String url = System.getProperty("firebase.remoteconfig.url");
            synchronized (this) {
                if (url == null || System.currentTimeMillis() - lastFetchMillis < minimumFetchIntervalSeconds * 1000) {
                    return false;
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            Map<String, String> fetched = new HashMap<>();
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                JsonObject values = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
                    fetched.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
                }
            } finally {
                connection.disconnect();
            }
            synchronized (this) {
                lastFetchMillis = System.currentTimeMillis();
                activated = fetched;
            }
            return true;
        });
    }

    /**
     * @return every key with a value: the activated ones over the defaults
     */
    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : defaults.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        for (Map.Entry<String, String> entry : activated.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        return all;
    }
}
