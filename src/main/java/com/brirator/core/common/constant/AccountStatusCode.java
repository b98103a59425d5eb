/*
 * Defines the result codes for login, logout and authorization, each pairing an int code with an
 * English description, and maps a raw int back to its constant.
 */
package com.brirator.core.common.constant;

/**
 * 账号模块的相关code
 */
public enum AccountStatusCode {
    // Don't modify field name
    SUCCESS(200, "Login successful!"),
    LOGOUT_SUCCESS(10201, "Logout successful!"),

    CANCEL(10700, "Login canceled by user!"),
    FAIL(10400, "Login failed!"),
    FAIL_SIGNATURE_ERROR(10401, "Signature error returned by account API!"),
    FAIL_NORESPONE(10402, "The server did not return data or could not connect to the server!"),

    AUTHORIZED(10100, "Authorized success!"),
    AUTHFAIL(10101, "Authorization failure!"),
    REAUTH(10102, "Need to reauthorize!"),

    OUT_RANGE(10103, "Login type not defined!"),
    NULL(-1, "Initialization state");

    private int code;
    private String des;

    AccountStatusCode(int code, String des) {
        this.code = code;
        this.des = des;
    }

    public int getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals i. An
     * unknown code such as 999 yields NULL rather than null, so callers can always read getCode
     * and getDes.
     */
    public static AccountStatusCode fromStatusCode(int i) {
        for (AccountStatusCode c : AccountStatusCode.values()) {
            if (c.getCode() == i) {
                return c;
            }
        }
        return NULL;
    }
}
