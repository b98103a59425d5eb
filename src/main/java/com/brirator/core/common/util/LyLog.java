/*
 * Every public method checks DebugUtils before doing anything. So buildMessage, with the stack
 * walk it performs, runs only while logging is enabled.
 */
package com.brirator.core.common.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Wrapper around android.util.Log that logs only when logging is enabled and
 * prefixes each message with the thread id and the calling location.
 */
public class LyLog {
    public static final String TAG = "LyLog";

    public static void v(String msg) {
        if (DebugUtils.getInstance().isEnableLog()) {
            Log.v(TAG, buildMessage(msg));
        }
    }

    public static void d(String msg) {
        if (DebugUtils.getInstance().isEnableLog()) {
            Log.d(TAG, buildMessage(msg));
        }
    }

    public static void e(String msg) {
        if (DebugUtils.getInstance().isEnableLog()) {
            Log.e(TAG, buildMessage(msg));
        }
    }

    public static void e(Throwable e, String msg) {
        if (DebugUtils.getInstance().isEnableLog()) {
            Log.e(TAG, buildMessage(msg), e);
        }
    }

    public static void p(String key, String value) {
        if (DebugUtils.getInstance().isEnableLog()) {
            Log.d(TAG, "" + buildMessage(key + "=" + value));
        }
    }

    /**
     * Produces "[threadId] <Class.method:line>: ---> msg", for example "[2]
     * <MainActivity.onCreate:40>: ---> started". An empty or null msg is logged as "null".
     */
    private static String buildMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "null";
        }

        StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();

        String caller = "<unknown>";
        // Starting at index 2 skips buildMessage itself at index 0 and the v, d, e or p wrapper at
        // index 1. That reaches the frame that called LyLog.
        for (int i = 2; i < trace.length; i++) {
            Class<?> clazz = trace[i].getClass();
            if (clazz.equals(LyLog.class)) {
                continue;
            }
            String callingClass = trace[i].getClassName();
            // Keeps only the simple name: "com.a.Outer$Inner" becomes "Outer$Inner" and then
            // "Inner", and an anonymous class "Outer$1" becomes "1".
            callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
            callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);

            caller = callingClass + "." + trace[i].getMethodName() + ":" + trace[i].getLineNumber();
            break;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("---> ")
                .append(msg);
        // If formatting throws, the error is logged straight to android.util.Log and the empty
        // string is returned.
        String result = "";
        try {
            result = String.format(
                    Locale.US,
                    "[%s] <%s>: %s",
                    String.valueOf(Thread.currentThread().getId()),
                    caller,
                    stringBuilder.toString()
                    );
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
        return result;
    }
}
