/*
 * Pairs each pickable media kind with the request code passed to startActivityForResult, so
 * results can be routed back by code.
 */
package com.brirator.core.common.util.media;

/**
 * 媒体类型
 *
 */
public enum MediaType {
    MIME_IMAGE(10051),
    MIME_VIDEO(10052),
    ;

    private int code;

    MediaType(int code) {
        this.code = code;
    }

    /**
     * Linear scan of values; 10051 yields MIME_IMAGE, an unknown code yields null.
     */
    public static MediaType fromTypeCode(int code) {
        for (MediaType data : MediaType.values()) {
            if (data.getCode() == code) {
                return data;
            }
        }
        return null;
    }


    public int getCode() {
        return code;
    }
}
