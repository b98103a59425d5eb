package com.brirator.core.common.util;

import java.util.HashMap;

/**
 * Debug switches read from the SDK's debug file on external storage ("key=value" lines):
 * debugMode=true and enableLog=true.
 */
public class DebugUtils {
    /**
     * Shared by the single instance. While null, every switch is off.
     */
    private static HashMap<String, String> debugMap;

    private DebugUtils() {
    }

    public static DebugUtils getInstance() {
        return DebugUtilsHolder.DEBUG_UTILS;
    }

    /**
     * Reads the debug file again; called once the storage permission is known.
     */
    public static void setDebugMap() {
        try {
            String logFile = FileUtil.getLogFile();
            // A missing log file or a failed read leaves the map null, turning every switch off.
            debugMap = logFile == null ? null : FileUtil.readFile(logFile);
        } catch (Exception e) {
            e.printStackTrace();
            debugMap = null;
        }
    }

    private boolean isOn(String key) {
        // Only "true", in any case, turns a switch on; a missing key or any other value means off.
        return debugMap != null && "true".equalsIgnoreCase(debugMap.get(key));
    }

    public boolean isDebugMode() {
        return isOn("debugMode");
    }

    public boolean isEnableLog() {
        return isOn("enableLog");
    }

    /**
     * The holder class creates the instance on the first getInstance call, once, as the JVM
     * initialises classes only once.
     */
    private static class DebugUtilsHolder {
        private static final DebugUtils DEBUG_UTILS = new DebugUtils();
    }
}
