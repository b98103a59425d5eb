/*
 * Results of querying a role's past orders as code and text: 200 success, 10400 failure, 10401 a
 * signature error reported by the query.
 */
package com.brirator.core.common.constant;

/**
 * 查询历史订单的相关code
 */
public enum QueryOrderStatusCode {
    // Don't modify field name
    SUCCESS(200, "Order query successful!"),
    FAIL(10400, "Order query failed!"),
    FAIL_SIGNATURE_ERROR(10401, "Signature error returned by order query API!");

    private int code;
    private String des;

    QueryOrderStatusCode(int code, String des) {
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
