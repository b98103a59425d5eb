/*
 * Read-only order record: its fields have getters but no setters, and nothing in the class changes
 * them.
 */
package com.brirator.core.common.entity;

/**
 * One verified order of a role, as the server's order history returns it.
 */
public class HistoryOrder {
    private String platformOrderId;
    private String gameOrderId;
    private String productCode;
    private String goodsId;
    /**
     * Held as text beside its currency code, so the digits stay exactly as they were given.
     */
    private String amount;
    private String currency;
    private long payTime;

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getProductCode() {
        return productCode;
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

    public long getPayTime() {
        return payTime;
    }
}
