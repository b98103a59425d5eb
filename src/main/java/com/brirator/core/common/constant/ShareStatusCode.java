/*
 * Enumerates sharing outcomes with descriptions, and fromStatusCode returns NULL for unknown
 * codes. Codes 200, 10700 and 10400 are the same ints that AccountStatusCode uses for success,
 * cancel and failure.
 */
package com.brirator.core.common.constant;

/**
 * 分享模块的相关code
 */
public enum ShareStatusCode {
    // Don't modify field name
    SUCCESS(200, "Share successful!"),

    CANCEL(10700, "Share canceled by user!"),
    FAIL(10400, "Share failed!"),

    // 初始状态
    NULL(-1, "Initialization state");


    private int code;
    private String des;

    ShareStatusCode(int code, String des) {
        this.code = code;
        this.des = des;
    }

    public int getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }

    public static ShareStatusCode fromStatusCode(int i) {
        for (ShareStatusCode c : ShareStatusCode.values()) {
            if (c.getCode() == i) {
                return c;
            }
        }
        return NULL;
    }
}
