/*
 * Records the verified state of one subscription purchase: its purchase order id, expiry time,
 * whether it is in effect, product code and goods id. Instances come only from the nested Builder
 * and have no setters afterward.
 */
package com.brirator.core.common.entity;

public class VerifiedSubsOrder {

    private String purchaseOrderId;
    private long expiryTime;
    /**
     * Defaults to false, and expiryTime to 0, when the Builder leaves them unset. Nothing here
     * compares expiryTime with the clock, so isEffect reports only what the builder was given.
     */
    private boolean isEffect;
    private String productCode;
    private String goodsId;

    private VerifiedSubsOrder(Builder builder) {
        this.purchaseOrderId = builder.purchaseOrderId;
        this.expiryTime = builder.expiryTime;
        this.isEffect = builder.isEffect;
        this.productCode = builder.productCode;
        this.goodsId = builder.goodsId;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public boolean isEffect() {
        return isEffect;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Setters chain by returning this. build() may be called repeatedly, each time producing a new
     * order from the current values.
     */
    public static final class Builder {

        private String purchaseOrderId;
        private long expiryTime;
        private boolean isEffect;
        private String productCode;
        private String goodsId;

        public Builder() {
        }

        public Builder purchaseOrderId(String val) {
            purchaseOrderId = val;
            return this;
        }

        public Builder expiryTime(long val) {
            expiryTime = val;
            return this;
        }

        public Builder isEffect(boolean val) {
            isEffect = val;
            return this;
        }

        public Builder productCode(String val) {
            productCode = val;
            return this;
        }

        public Builder goodsId(String val) {
            goodsId = val;
            return this;
        }

        public VerifiedSubsOrder build() {
            return new VerifiedSubsOrder(this);
        }
    }
}
