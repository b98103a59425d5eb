/*
 * Request body for querying a player's past orders, built only through its Builder. The
 * constructor copies the account, server and role fields and runs extArgs through setExtArgs.
 */
package com.brirator.task.entity.request;

public class QueryHistoryOrderData extends BasePostData {
    private String platformUId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;

    private QueryHistoryOrderData(Builder builder) {
        // A null extArgs from the builder is skipped here, so the instance keeps the empty string
        // set by BasePostData.
        setExtArgs(builder.extArgs);
        platformUId = builder.platformUId;
        serverId = builder.serverId;
        serverName = builder.serverName;
        roleId = builder.roleId;
        roleName = builder.roleName;
    }

    public static final class Builder {
        /**
         * Starts null, which the constructor turns into the base default of an empty string.
         */
        private String extArgs;
        private String platformUId;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;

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

        public QueryHistoryOrderData build() {
            return new QueryHistoryOrderData(this);
        }
    }
}
