/*
 * Models payment result codes as objects pairing an int with a description. Unlike an enum, it has
 * a public constructor, so codes outside the predefined set can still be represented. getPayStatus
 * scans the items array for a matching code. When nothing matches, it wraps the raw code in a new
 * instance carrying an empty or caller-supplied message.
 */
package com.brirator.core.common.constant;

/**
 * 支付模块的相关code
 */
public class PayStatusCode {
    //支付流程完成，结果以服务器通知为准
    public static PayStatusCode FINISH = new PayStatusCode(10100, "Payment process has been completed, but payment results should be based on server notification.");
    public static PayStatusCode SUCCESS = new PayStatusCode(200, "Payment successful!");
    public static PayStatusCode FAIL = new PayStatusCode(10400, "Payment failed!");
    public static PayStatusCode UNSUPPORT = new PayStatusCode(10404, "Client does not support store payment!");

    /**
     * The description holds a %s placeholder, so it reads literally unless a caller formats it.
     */
    public static PayStatusCode NOPRODUCT = new PayStatusCode(10405, "%s product does not exist!");

    public static PayStatusCode NOTIFYSTOREFAIL = new PayStatusCode(10406, "Failed to notify store!");

    public static PayStatusCode NOTCONNECT = new PayStatusCode(10500, "Not connected to Google Payments yet!");

    public static PayStatusCode CANCEL = new PayStatusCode(10700, "Payment was cancelled by the user!");

    // 初始状态
    public static PayStatusCode NULL = new PayStatusCode(-1, "Initialization state");

    /**
     * Lookup table for both getPayStatus methods. A new predefined code is found by lookup only if
     * it is also added here. Order matters only if two codes collide, since the first match wins.
     */
    private static PayStatusCode[] items = {FINISH, SUCCESS, FAIL, UNSUPPORT, NOPRODUCT, NOTIFYSTOREFAIL, NOTCONNECT, CANCEL, NULL};

    private int code;
    private String des;

    public PayStatusCode(int code, String des) {
        this.code = code;
        this.des = des;
    }

    /**
     * A known code returns the shared constant itself. An unknown code such as 12345 returns a
     * fresh instance with code 12345 and an empty description.
     */
    public static PayStatusCode getPayStatus(int i) {
        for (PayStatusCode c : items) {
            if (c.getCode() == i) {
                return c;
            }
        }
        return new PayStatusCode(i, "");
    }

    /**
     * Works like getPayStatus(int), but msg is used only for unknown codes. A known code such as
     * 10400 returns FAIL with its own description, and msg is ignored.
     */
    public static PayStatusCode getPayStatus(int i, String msg) {
        for (PayStatusCode c : items) {
            if (c.getCode() == i) {
                return c;
            }
        }
        return new PayStatusCode(i, msg);
    }

    /**
     * The constants are shared objects, so calling setDes on one such as FAIL changes the
     * description that every later lookup of 10400 returns.
     */
    public void setDes(String des) {
        this.des = des;
    }

    public int getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }
}
