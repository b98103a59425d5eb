/*
 * Request body for checking subscription status, built only through its Builder. It carries the
 * account, server and role fields, the pay channel and a list of subscription orders, and runs
 * extArgs through setExtArgs.
 */
package com.brirator.task.entity.request;

import com.brirator.core.common.entity.SubsOrder;

import java.util.List;

public class QuerySubsStatusOrderData extends BasePostData {
    private String platformUId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int payChannelId;
    private List<SubsOrder> orderData;

    private QuerySubsStatusOrderData(Builder builder) {
        setExtArgs(builder.extArgs);
        platformUId = builder.platformUId;
        serverId = builder.serverId;
        serverName = builder.serverName;
        roleId = builder.roleId;
        roleName = builder.roleName;
        payChannelId = builder.payChannelId;
        // The builder's list reference is stored directly, so later changes to that list show in
        // this request.
        orderData = builder.orderData;
    }

    public static final class Builder {
        private String extArgs;
        private String platformUId;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        /**
         * An int, so it stays 0 unless payChannelId(int) is called.
         */
        private int payChannelId;
        private List<SubsOrder> orderData;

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

        public Builder payChannelId(int val) {
            payChannelId = val;
            return this;
        }

        /**
         * Stores the reference as given; null is accepted.
         */
        public Builder orderData(List<SubsOrder> val) {
            orderData = val;
            return this;
        }

        /**
         * Each call wraps the same orderData list, so instances built from one builder share it.
         */
        public QuerySubsStatusOrderData build() {
            return new QuerySubsStatusOrderData(this);
        }
    }
}
