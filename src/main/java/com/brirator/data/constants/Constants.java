package com.brirator.data.constants;

import com.brirator.core.common.util.ResourceUtil;

/**
 * Settings of the data module: the analytics server is the string resource sa_server_url.
 */
public class Constants {

    private Constants() {
    }

    public static Constants getInstance() {
        return ConstantsHolder.CONSTANTS;
    }

    public String getServerHost() {
        // Looked up on each call, not kept, so every caller reads the current resource value.
        return ResourceUtil.findStringByName("sa_server_url");
    }

    private static class ConstantsHolder {
        private static final Constants CONSTANTS = new Constants();
    }
}
