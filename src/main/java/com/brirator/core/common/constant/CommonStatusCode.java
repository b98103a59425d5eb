/*
 * Pairs each result of a common request with a numeric code and an English text; 200 means success
 * and 10401 a signature error.
 */
package com.brirator.core.common.constant;

/**
 * 通用接口的相关code
 */
public enum CommonStatusCode {
    // Don't modify field name
    SUCCESS(200, "Request successful!"),
    FAIL_SIGNATURE_ERROR(10401, "Signature error returned by API!");

    private int code;
    private String des;

    CommonStatusCode(int code, String des) {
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
