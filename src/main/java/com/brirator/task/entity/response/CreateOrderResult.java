/*
 * Result of creating an order: the base result and extra args from OpResult, plus product code,
 * platform order id, goods id, amount and currency, each held as a String. Builder gathers the
 * values and the constructor copies them. The no-arg constructor leaves every field null. Apart
 * from setProductCode, the order fields have no setters, so they are fixed once built.
 */
package com.brirator.task.entity.response;

import com.brirator.core.common.entity.BaseResult;

public class CreateOrderResult extends OpResult {
    private String productCode;
    private String platformOrderId;
    private String goodsId;
    /**
     * Amount is kept as text and is not parsed or checked here, so its format is whatever the
     * caller supplies.
     */
    private String amount;
    private String currency;

    /**
     * This constructor is public, so a caller may pass a Builder directly instead of calling
     * build(). Both paths copy the same fields.
     */
    public CreateOrderResult(Builder builder) {
        setRes(builder.res);
        setExtArgs(builder.extArgs);
        setRes(builder.res);
        productCode = builder.productCode;
        platformOrderId = builder.platformOrderId;
        goodsId = builder.goodsId;
        amount = builder.amount;
        currency = builder.currency;
    }

    /**
     * Leaves res, extArgs and all order fields null. Afterwards only productCode can be set
     * through its own setter, and res and extArgs through the inherited setters.
     */
    public CreateOrderResult() {
    }

    /**
     * Returns the same protected field that the inherited getter reads, so its behaviour matches
     * OpResult.getRes.
     */
    @Override
    public BaseResult getRes() {
        return res;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public static final class Builder {
        private BaseResult res;
        private String productCode;
        private String platformOrderId;
        private String goodsId;
        private String amount;
        private String currency;
        private String extArgs;


        public Builder res(BaseResult res) {
            this.res = res;
            return this;
        }

        public Builder productCode(String productCode) {
            this.productCode = productCode;
            return this;
        }

        public Builder platformOrderId(String platformOrderId) {
            this.platformOrderId = platformOrderId;
            return this;
        }

        public Builder goodsId(String goodsId) {
            this.goodsId = goodsId;
            return this;
        }

        public Builder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder currency(String currency) {
            this.currency = currency;
            return this;
        }

        public CreateOrderResult build() {
            return new CreateOrderResult(this);
        }

        public Builder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }
    }
}
