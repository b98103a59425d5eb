/*
 * Request body for creating a payment order, built only through its Builder. The private
 * constructor copies every builder value into the instance, and the base constructor has already
 * attached BasicInfo and an empty extArgs.
 */
package com.brirator.task.entity.request;

public class CreateOrderData extends BasePostData {
    private String platformUId;
    private int payChannelId;
    private String productCode;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String gameOrderId;
    private String gameExt;
    private String amount;
    private String currency;

    private CreateOrderData(Builder builder) {
        // Goes through setExtArgs, so a null passed to the builder leaves extArgs empty instead of
        // null.
        setExtArgs(builder.extArgs);
        platformUId = builder.platformUId;
        payChannelId = builder.payChannelId;
        productCode = builder.productCode;
        serverId = builder.serverId;
        serverName = builder.serverName;
        roleId = builder.roleId;
        roleName = builder.roleName;
        gameOrderId = builder.gameOrderId;
        gameExt = builder.gameExt;
        amount = builder.amount;
        currency = builder.currency;
    }

    public static final class Builder {
        /**
         * Starts empty, unlike the other builders here, so build() without extArgs still gives an
         * empty string.
         */
        private String extArgs = "";
        private String platformUId;
        /**
         * An int, so it is 0 when never set; the string fields stay null.
         */
        private int payChannelId;
        private String productCode;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String gameOrderId;
        private String gameExt;
        private String amount;
        private String currency;

        public Builder() {
        }

        public Builder extArgs(String val) {
            extArgs = val;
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

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several orders.
         */
        public CreateOrderData build() {
            return new CreateOrderData(this);
        }
    }
}
