/*
 * Reads and writes single values in one private preferences file through the application context
 * from ContextUtil, so every method needs ContextUtil to hold that context first. Plain getters
 * fall back to false, 0 or an empty string. getBoolean and getInteger with a default return that
 * default only when the key is absent, which lets callers tell an unset key from a stored false or
 * 0. Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background, so a read right after a write sees the new value.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    /**
     * Every method reads and writes this one file; renaming it makes previously saved values
     * unreachable.
     */
    private static final String SP_FILE_NAME = "GAME_SP";

    /**
     * 从默认设置中取boolean,没有则返回false
     */
    public static boolean getBoolean(String key) {
        return ContextUtil.getApplicationContext().getSharedPreferences(SP_FILE_NAME,
                                                                        Context.MODE_PRIVATE)
                          .getBoolean(key, false);
    }

    /**
     * 从默认设置中取boolean,没有则返回defaultGet
     */
    public static Boolean getBoolean(String key, Boolean defaultGet) {
        // Checks contains first because getBoolean alone cannot tell a missing key from a stored
        // false; ScreenUtil passes null as the default to mean undecided.
        if (!ContextUtil.getApplicationContext().getSharedPreferences(SP_FILE_NAME,
                                                                      Context.MODE_PRIVATE)
                        .contains(key)) {
            return defaultGet;
        }
        return ContextUtil.getApplicationContext().getSharedPreferences(SP_FILE_NAME,
                                                                        Context.MODE_PRIVATE)
                          .getBoolean(key, false);
    }

    /**
     * 从默认设置中取string
     */
    public static String getString(String key) {
        return getString(ContextUtil.getApplicationContext(), key);
    }

    /**
     * 从指定设置中取string
     */
    public static String getString(Context context, String key) {
        // A null context or preferences object gives an empty string, the same result as a missing
        // key.
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_FILE_NAME,
                                                                           Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return "";
        }
        return sharedPreferences.getString(key, "");
    }

    /**
     * 从默认设置中取int,没有则返回0
     */
    public static int getInt(String key) {
        return ContextUtil.getApplicationContext().getSharedPreferences(SP_FILE_NAME,
                                                                        Context.MODE_PRIVATE)
                          .getInt(key, 0);
    }

    /**
     * 从默认设置中取int,没有则返回defaultGet
     */
    public static Integer getInteger(String key, Integer defaultGet) {
        // Same contains test as the Boolean version; ScreenUtil reads notchHeight this way so a
        // missing height stays null and its scaled default applies.
        if (!ContextUtil.getApplicationContext().getSharedPreferences(SP_FILE_NAME,
                                                                      Context.MODE_PRIVATE)
                        .contains(key)) {
            return defaultGet;
        }
        return ContextUtil.getApplicationContext().getSharedPreferences(SP_FILE_NAME,
                                                                        Context.MODE_PRIVATE)
                          .getInt(key, 0);
    }

    /**
     * 设置boolean到默认设置中
     */
    public static void setBoolean(String key, Boolean value) {
        // A null value removes the key, so the next getBoolean with a default returns that default
        // again rather than false.
        if (value == null) {
            ContextUtil.getApplicationContext().getSharedPreferences(SP_FILE_NAME,
                                                                   Context.MODE_PRIVATE)
                     .edit().remove(key).apply();
        } else {
            ContextUtil.getApplicationContext().getSharedPreferences(SP_FILE_NAME,
                                                                     Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean(key, value)
                            .apply();
        }
    }

    /**
     * 设置int到默认设置中
     */
    public static void setInt(String key, int value) {
        ContextUtil.getApplicationContext().getSharedPreferences(SP_FILE_NAME,
                                                                 Context.MODE_PRIVATE)
                   .edit()
                   .putInt(key, value)
                   .apply();
    }

    /**
     * 设置string到默认设置中
     */
    public static void setString(String key, String value) {
        setString(ContextUtil.getApplicationContext(), key, value);
    }

    /**
     * 设置string到指定设置中
     */
    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
               .edit()
               .putString(key, value)
               .apply();
    }

    /**
     * 设置long到默认设置中
     */
    public static void setLong(String key, long value) {
        ContextUtil.getApplicationContext().getSharedPreferences(SP_FILE_NAME,
                                                                 Context.MODE_PRIVATE)
                   .edit()
                   .putLong(key, value)
                   .apply();
    }

    /**
     * 从默认设置中取long,没有则返回0
     */
    public static long getLong(String key) {
        return ContextUtil.getApplicationContext().getSharedPreferences(SP_FILE_NAME,
                                                                        Context.MODE_PRIVATE)
                          .getLong(key, 0L);
    }

    /**
     * 默认设置是否包含
     */
    public static boolean contains(String key) {
        // True for a stored value of any type, not only the types this class writes.
        return ContextUtil.getApplicationContext().getSharedPreferences(SP_FILE_NAME,
                                                                        Context.MODE_PRIVATE)
                          .contains(key);
    }

    /**
     * 删除默认设置内某一个值
     */
    public static void remove(String key) {
        ContextUtil.getApplicationContext().getSharedPreferences(SP_FILE_NAME,
                                                                 Context.MODE_PRIVATE)
                   .edit()
                   .remove(key)
                   .apply();
    }
}
