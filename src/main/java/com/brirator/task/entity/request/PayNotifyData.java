/*
 * Request body that reports a completed purchase for server verification, built only through its
 * Builder. The constructor copies each builder value, reading them back through getters.
 * apiVersion defaults to 1 in both the builder and the instance. verifyOrderType is never taken
 * from the builder.
 */
package com.brirator.task.entity.request;

public class PayNotifyData extends BasePostData {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String platformUId;
    private int payChannelId;
    private String productCode;
    private String platformOrderId;
    private String purchaseId;
    private String purchaseOrderId;
    private String purchaseData;
    private String purchaseSign;
    /**
     * An int, so it reads 0 unless the builder set it.
     */
    private int purchaseStatus;
    private String amount;
    private String currency;
    private String skuType;

    //api版本
    private int apiVersion = 1;
    //订单校验类型
    private int verifyOrderType = 1;

    /**
     * The builder's extArgs starts null, and setExtArgs skips null, so an unset value leaves the
     * base class's empty string.
     */
    private PayNotifyData(Builder builder) {
        setExtArgs(builder.extArgs);
        serverId = builder.serverId;
        serverName = builder.serverName;
        roleId = builder.roleId;
        roleName = builder.roleName;
        platformUId = builder.platformUId;
        payChannelId = builder.payChannelId;
        productCode = builder.productCode;
        platformOrderId = builder.platformOrderId;
        purchaseId = builder.purchaseId;
        purchaseOrderId = builder.purchaseOrderId;
        purchaseData = builder.purchaseData;
        purchaseSign = builder.purchaseSign;
        purchaseStatus = builder.purchaseStatus;
        amount = builder.amount;
        currency = builder.currency;
        skuType = builder.skuType;
        // Overwrites the field's default; since the builder also starts at 1, it stays 1 unless
        // apiVersion(int) was called.
        apiVersion = builder.apiVersion;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    /**
     * Returns 0 when the builder never set a channel.
     */
    public int getPayChannelId() {
        return payChannelId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseSign() {
        return purchaseSign;
    }

    public int getPurchaseStatus() {
        return purchaseStatus;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSkuType() {
        return skuType;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public static final class Builder {
        private String extArgs;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String platformUId;
        private int payChannelId;
        private String productCode;
        private String platformOrderId;
        private String purchaseId;
        private String purchaseOrderId;
        private String purchaseData;
        private String purchaseSign;
        private int purchaseStatus;
        private String amount;
        private String currency;
        private String skuType;
        /**
         * Kept equal to the instance default so that build() without apiVersion still sends
         * version 1.
         */
        private int apiVersion = 1;

        public Builder() {
        }

        public Builder extArgs(String val) {
            extArgs = val;
            return this;
        }

        public Builder serverId(String val) {
            serverId = val;
            return this;
        }

        public Builder serverName(String val) {
            serverName = val;
            return this;
        }

        public Builder roleId(String val) {
            roleId = val;
            return this;
        }

        public Builder roleName(String val) {
            roleName = val;
            return this;
        }

        public Builder platformUId(String val) {
            platformUId = val;
            return this;
        }

        public Builder payChannelId(int val) {
            payChannelId = val;
            return this;
        }

        public Builder productCode(String val) {
            productCode = val;
            return this;
        }

        public Builder platformOrderId(String val) {
            platformOrderId = val;
            return this;
        }

        public Builder purchaseId(String val) {
            purchaseId = val;
            return this;
        }

        public Builder purchaseOrderId(String val) {
            purchaseOrderId = val;
            return this;
        }

        public Builder purchaseData(String val) {
            purchaseData = val;
            return this;
        }

        public Builder purchaseSign(String val) {
            purchaseSign = val;
            return this;
        }

        public Builder purchaseStatus(int val) {
            purchaseStatus = val;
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

        public Builder skuType(String val) {
            skuType = val;
            return this;
        }

        public Builder apiVersion(int val) {
            apiVersion = val;
            return this;
        }

        /**
         * Builds a new instance on every call; the builder keeps its values for reuse.
         */
        public PayNotifyData build() {
            return new PayNotifyData(this);
        }
    }
}
