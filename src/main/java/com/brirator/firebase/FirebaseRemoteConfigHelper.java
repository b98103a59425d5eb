/*
 * Singleton wrapper around Firebase Remote Config. init runs once: it sets the minimum fetch
 * interval and starts a fetch-and-activate. When the fetch succeeds, it stores every key starting
 * with "abkey_" as a sorted key=value&… string in shared preferences. setDefaults and getConfig do
 * nothing useful before init; they log an error and return early or give back the default.
 * getConfig converts a stored value according to one of the type constants.
 */
package com.brirator.firebase;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.SharedPreferencesUtils;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseRemoteConfigHelper {
    /**
     * Type names accepted by getConfig; any other string, STRING included, yields the value as a
     * string.
     */
    public static final String STRING = "STRING";
    public static final String LONG = "LONG";
    public static final String DOUBLE = "DOUBLE";
    public static final String BYTEARRAY = "BYTEARRAY";
    public static final String BOOLEAN = "BOOLEAN";

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Set at the start of init, before the fetch finishes, so later init calls are no-ops even if
     * the first fetch fails.
     */
    private boolean inited;

    private static class FirebaseRemoteConfigHelperHolder {
        private static final FirebaseRemoteConfigHelper FIREBASE_REMOTE_CONFIG_HELPER = new FirebaseRemoteConfigHelper();
    }

    private FirebaseRemoteConfigHelper() {}

    public static FirebaseRemoteConfigHelper getInstance() {
        return FirebaseRemoteConfigHelperHolder.FIREBASE_REMOTE_CONFIG_HELPER;
    }

    public void init(Context context) {
        if (inited) {
            return;
        }
        inited = true;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();


        // In debug mode or when the config is marked stale, fetch without a minimum interval.
        boolean isRefresh = DebugUtils.getInstance().isDebugMode() || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("CONFIG_STALE", false);

        // Zero removes the minimum fetch interval; otherwise fetches are at most every 1800
        // seconds, which is 30 minutes.
        long cacheExpiration = isRefresh ? 0 : 1800;
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(cacheExpiration)
                .build();
        // The settings call is not awaited before the fetch below is started.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        LyLog.d("fetch remote config:" + task.isSuccessful());
                        if (task.isSuccessful()) {
                            // A fresh fetch answers a data push's stale mark.
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("CONFIG_STALE", false).apply();
                            StringBuilder abTestFlagBuilder = new StringBuilder();
                            Set<String> keys = mFirebaseRemoteConfig.getAll().keySet();

                            // The comparator is plain string order, so keys come out
                            // alphabetically and the stored flag is the same for the same config.
                            Set<String> treeSet = new TreeSet<>(new Comparator<String>() {

                                @Override
                                public int compare(String o1, String o2) {
                                    return o1.compareTo(o2);
                                }
                            });

                            treeSet.addAll(keys);
                            for (String key : treeSet) {
                                // Example: abkey_b=2 and abkey_a=1 build "abkey_a=1&abkey_b=2&";
                                // the trailing "&" is cut below.
                                if (key.startsWith("abkey_")) {
                                    abTestFlagBuilder.append(key);
                                    abTestFlagBuilder.append("=");
                                    abTestFlagBuilder.append(mFirebaseRemoteConfig.getAll().get(key).asString());
                                    abTestFlagBuilder.append("&");
                                }
                            }
                            // When no abkey_ keys matched, the builder is empty, and the stale
                            // stored flag is removed instead of left in place.
                            if (abTestFlagBuilder.length() > 1) {
                                String abTestFlag = abTestFlagBuilder.subSequence(0, abTestFlagBuilder.length() - 1).toString();
                                abTestFlagBuilder.setLength(0);
                                SharedPreferencesUtils.setString("abTestFlag", abTestFlag);
                            } else {
                                SharedPreferencesUtils.remove("abTestFlag");
                            }
                        }
                    }
                });
    }

    /**
     * Before init this only logs the error from hasNotInit and returns.
     */
    public void setDefaults(Map<String, Object> dataMap) {
        if (hasNotInit()) {
            return;
        }
        mFirebaseRemoteConfig.setDefaultsAsync(dataMap);
    }

    private boolean hasNotInit() {
        if (inited) {
            return false;
        }
        LyLog.e("请先调用 init 方法！");
        return true;
    }

    public Map<String, FirebaseRemoteConfigValue> getAllConfigs() {
        return mFirebaseRemoteConfig.getAll();
    }

    public Object getConfig(String key, String valueType, Object defaultValue) {
        if (hasNotInit()) {
            return defaultValue;
        }
        // A missing key returns defaultValue exactly as given, with no conversion to valueType.
        if (mFirebaseRemoteConfig.getAll().get(key) == null) {
            return defaultValue;
        }
        // Example: getConfig("k", LONG, 0L) returns the stored value as a boxed Long, which the
        // caller must cast from Object.
        if (LONG.equals(valueType)) {
            return mFirebaseRemoteConfig.getAll().get(key).asLong();
        } else if (DOUBLE.equals(valueType)) {
            return mFirebaseRemoteConfig.getAll().get(key).asDouble();
        } else if (BYTEARRAY.equals(valueType)) {
            return mFirebaseRemoteConfig.getAll().get(key).asByteArray();
        } else if (BOOLEAN.equals(valueType)) {
            return mFirebaseRemoteConfig.getAll().get(key).asBoolean();
        } else {
            return mFirebaseRemoteConfig.getAll().get(key).asString();
        }
    }
}
