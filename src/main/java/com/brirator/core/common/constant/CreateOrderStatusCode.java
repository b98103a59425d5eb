/*
 * Results of creating an order as code and text; NULL at -1 marks an order that has no result yet,
 * apart from success 200 and signature error 10401.
 */
package com.brirator.core.common.constant;

/**
 * 下单的相关code
 */
public enum CreateOrderStatusCode {
    // Don't modify field name
    SUCCESS(200, "Order created!"),
    FAIL_SIGNATURE_ERROR(10401, "Signature error returned by order API!"),
    // 初始状态
    NULL(-1, "Initialization state");

    private int code;
    private String des;

    CreateOrderStatusCode(int code, String des) {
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
