/*
 * Initialization results as code and text: 200 success, 10400 a general failure, 10401 a signature
 * error from the init request, 10402 no network.
 */
package com.brirator.core.common.constant;

/**
 * 初始化模块的相关code
 */
public enum InitStatusCode {
    // Don't modify field name
    SUCCESS(200, "Initialization successful!"),
    FAIL(10400, "Initialization failed!"),
    FAIL_SIGNATURE_ERROR(10401, "Signature error returned by init API!"),
    FAIL_NONETWORK(10402, "Network unavailable, initialization failed!");

    private int code;
    private String des;

    InitStatusCode(int code, String des) {
        this.code = code;
        this.des = des;
    }

    public int getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }
}
