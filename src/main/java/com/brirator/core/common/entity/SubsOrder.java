package com.brirator.core.common.entity;

/**
 * A store subscription purchase sent to the server for its status check: the purchase JSON
 * (Base64) and its store signature.
 */
public class SubsOrder {
    private String purchaseData;
    private String purchaseSign;

    /**
     * Only the builder creates it; build checks nothing, so null data or signature is kept as
     * given.
     */
    private SubsOrder(Builder builder) {
        purchaseData = builder.purchaseData;
        purchaseSign = builder.purchaseSign;
    }

    public static final class Builder {
        private String purchaseData;
        private String purchaseSign;

        public Builder purchaseData(String val) {
            purchaseData = val;
            return this;
        }

        public Builder purchaseSign(String val) {
            purchaseSign = val;
            return this;
        }

        public SubsOrder build() {
            return new SubsOrder(this);
        }
    }
}
