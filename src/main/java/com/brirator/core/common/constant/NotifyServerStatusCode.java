/*
 * Results of the server's check of an order as code and text: 200 verified, 10400 rejected, 10401
 * signature error, and -1 before any answer.
 */
package com.brirator.core.common.constant;

/**
 * 通知服务器验证订单的相关code
 */
public enum NotifyServerStatusCode {
    // Don't modify field name
    SUCCESS(200, "Order verified by server!"),
    FAIL(10400, "Order verification failed!"),
    FAIL_SIGNATURE_ERROR(10401, "Signature error returned by order verify API!"),
    // 初始状态
    NULL(-1, "Initialization state");

    private int code;
    private String des;

    NotifyServerStatusCode(int code, String des) {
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
