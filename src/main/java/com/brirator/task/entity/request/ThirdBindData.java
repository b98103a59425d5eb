/*
 * Request body for binding a third-party account to a guest account. It extends the third-party
 * login body with the guest's platform user id, and has its own builder and platformDef field.
 */
package com.brirator.task.entity.request;

import com.brirator.core.common.constant.PlatformDef;

/**
 * 第三方账号绑定游客帐号模型
 */

public class ThirdBindData extends  ThirdLoginData {

    /**
     * Declares a separate field that hides ThirdLoginData's platformDef; the override below
     * returns this one, and the parent's field stays null.
     */
    protected transient PlatformDef platformDef;
    private String platformUId;

    /**
     * Runs the no-arg ThirdLoginData constructor first, then assigns extArgs directly, so a null
     * from the builder replaces the empty default.
     */
    protected ThirdBindData(Builder builder) {

        thirdId = builder.thirdId;
        thirdUId = builder.thirdUId;
        thirdToken = builder.thirdToken;
        extArgs = builder.extArgs;
        platformDef = builder.platformDef;
        platformUId = builder.platformUId;
    }

    @Override
    public PlatformDef getPlatformDef() {
        return platformDef;
    }

    /**
     * Reads the same inherited thirdUId field as the parent method.
     */
    @Override
    public String getThirdUId() {
        return thirdUId;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public static final class Builder {
        private String extArgs;
        private PlatformDef platformDef;
        private int thirdId;
        private String thirdUId;
        private String thirdToken;
        private String platformUId;

        public Builder() {
        }

        public Builder loginPlatform(PlatformDef val) {
            platformDef = val;
            return this;
        }

        public Builder thirdId(int val) {
            thirdId = val;
            return this;
        }

        public Builder thirdUId(String val) {
            thirdUId = val;
            return this;
        }

        public Builder thirdToken(String val) {
            thirdToken = val;
            return this;
        }

        public Builder extArgs(String val) {
            extArgs = val;
            return this;
        }

        public Builder platformUId(String val) {
            platformUId = val;
            return this;
        }

        /**
         * Returns a ThirdBindData, so callers can use it wherever a ThirdLoginData is expected.
         */
        public ThirdBindData build() {
            return new ThirdBindData(this);
        }
    }
}
