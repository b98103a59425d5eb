package com.brirator.core.common.share;

/**
 * What the game shares, and on which platform.
 */
public class ShareObject {
    private final String sharePlatform;

    /**
     * Fixed at construction; no check is made on the value.
     */
    public ShareObject(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public String getSharePlatform() {
        return sharePlatform;
    }
}
