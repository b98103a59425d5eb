package com.brirator.googlepay.bean;

/**
 * The state of a billing step: the store's response code (or a PayStatusCode) and its message.
 */
public class BillingStateCode {
    /**
     * Code 0 is the store's OK response; this shared instance stands for any step that succeeded.
     */
    public static final BillingStateCode SUCCESS = new BillingStateCode(0, "success");

    private final int errorCode;
    private final String errorMessage;

    public BillingStateCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
