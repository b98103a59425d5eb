/*
 * Before any test runs, @BeforeClass stores five entries on the backend of Host. The test then
 * reads them back through getConfig, with key, type name and fallback. Next it adds defaults to
 * show that a fetched value wins over a default, while a default wins over the caller's fallback.
 * It ends by checking two effects on the SDK's own state: the A/B flag in BasicInfo's JSON, and
 * the pay URL base.
 */
package com.brirator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.util.SharedPreferencesUtils;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.firebase.FirebaseRemoteConfigHelper;
import com.brirator.sdk.LySDKManager;
import com.brirator.task.constant.TaskConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import standin.BackendServer;

/**
 * Remote config: the values fetched at start are read as the type asked for, defaults stand in
 * for values not fetched, abkey_ values become the A/B flag of the basic info, and a backend base
 * URL from the config replaces the one of the resources.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @BeforeClass
    public static void configOnTheServer() throws Exception {
        // Host.server() starts the backend on its first call, so the values are in place before
        // the SDK's fetch asks for them.
        BackendServer server = Host.server();
        server.setRemoteConfig("abkey_color", "blue");
        server.setRemoteConfig("max_level", "42");
        server.setRemoteConfig("ratio", "1.5");
        server.setRemoteConfig("events_on", "true");
        server.setRemoteConfig("sdk_url_base_pay", "http://127.0.0.1:18085");
    }

    private static Object config(String key, String type, Object defaultValue) {
        return LySDKManager.getInstance().getConfig(key, type, defaultValue);
    }

    @Test
    public void fetchedValuesAreTypedAndDefaultsStandIn() throws Exception {
        // A non-empty abTestFlag preference is taken as the sign that the fetch has finished.
        Host.await("the fetched config", () -> !SharedPreferencesUtils.getString("abTestFlag").isEmpty());
        assertEquals("blue", config("abkey_color", "STRING", null));
        assertEquals(42L, config("max_level", "LONG", 0L));
        assertEquals(1.5, (Double) config("ratio", "DOUBLE", 0.0), 0.0);
        assertEquals(true, config("events_on", "BOOLEAN", false));
        // The BYTEARRAY type gives the UTF-8 bytes of the fetched string.
        assertArrayEquals("blue".getBytes(StandardCharsets.UTF_8), (byte[]) config("abkey_color", "BYTEARRAY", null));
        assertEquals("none", config("missing", "STRING", "none"));

        Map<String, Object> defaults = new HashMap<>();
        defaults.put("missing", "from defaults");
        defaults.put("max_level", 7L);
        FirebaseRemoteConfigHelper.getInstance().setDefaults(defaults);
        assertEquals("from defaults", config("missing", "STRING", "none"));
        // The fetched 42 still wins over the default of 7.
        assertEquals(42L, config("max_level", "LONG", 0L));

        assertTrue(GsonUtil.getInstance().toJson(BasicInfo.getInstance()).contains("\"abTestFlag\":\"abkey_color=blue\""));
        // The base here comes from sdk_url_base_pay in the config, not from the resources.
        assertTrue(TaskConfig.buildPayUrl("/sdk/Pay/order", BasicInfo.getInstance()).startsWith("http://127.0.0.1:18085/sdk/Pay/order/g/1001"));
    }
}
