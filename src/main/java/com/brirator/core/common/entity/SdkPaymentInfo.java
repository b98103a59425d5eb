/*
 * Carries one payment request (product code, game order id, extra game data, amount and currency)
 * as a read-only value created only through its nested Builder. All five fields are Strings, so
 * amount is neither parsed nor checked here, and build() copies whatever was set, leaving unset
 * fields null.
 */
package com.brirator.core.common.entity;

public class SdkPaymentInfo {

    private String productCode;
    private String gameOrderId;
    private String gameExt;
    private String amount;
    private String currency;

    private SdkPaymentInfo(Builder builder) {
        this.productCode = builder.productCode;
        this.gameOrderId = builder.gameOrderId;
        this.gameExt = builder.gameExt;
        this.amount = builder.amount;
        this.currency = builder.currency;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getGameExt() {
        return gameExt;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Setters chain by returning this; call build() last. Reuse is allowed, since each build()
     * makes a new SdkPaymentInfo from the current values.
     */
    public static final class Builder {

        private String productCode;
        private String gameOrderId;
        private String gameExt;
        private String amount;
        private String currency;

        public Builder() {
        }

        public Builder productCode(String val) {
            productCode = val;
            return this;
        }

        public Builder gameOrderId(String val) {
            gameOrderId = val;
            return this;
        }

        public Builder gameExt(String val) {
            gameExt = val;
            return this;
        }

        public Builder amount(String val) {
            amount = val;
            return this;
        }

        public Builder currency(String val) {
            currency = val;
            return this;
        }

        public SdkPaymentInfo build() {
            return new SdkPaymentInfo(this);
        }
    }
}
