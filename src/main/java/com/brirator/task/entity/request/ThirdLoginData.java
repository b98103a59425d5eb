/*
 * Request body for signing in with a third-party account, built through its Builder. It holds the
 * third-party type id, user id and token. It also keeps a transient platformDef that Java
 * serialization skips.
 */
package com.brirator.task.entity.request;

import com.brirator.core.common.constant.PlatformDef;

/**
 * 第三方帐号登录Model
 */

public class ThirdLoginData extends BasePostData {

    //第三方账号type
    int thirdId;
    //第三方平台用户id
    String thirdUId;
    //第三方token
    String thirdToken;
    transient PlatformDef platformDef;


    /**
     * Lets ThirdBindData set the fields itself instead of going through this builder.
     */
    protected  ThirdLoginData(){}

    protected ThirdLoginData(Builder builder) {
        thirdId = builder.thirdId;
        thirdUId = builder.thirdUId;
        thirdToken = builder.thirdToken;
        // Assigns directly, not through setExtArgs, so an unset builder value (null) replaces the
        // empty default.
        extArgs = builder.extArgs;
        platformDef = builder.platformDef;
    }

    public PlatformDef getPlatformDef() {
        return platformDef;
    }

    public String getThirdUId() {
        return thirdUId;
    }

    public static final class Builder {
        private String extArgs;
        private PlatformDef platformDef;
        private int thirdId;
        private String thirdUId;
        private String thirdToken;

        public Builder() {
        }

        /**
         * The name differs from the field, but it sets platformDef.
         */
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

        public ThirdLoginData build() {
            return new ThirdLoginData(this);
        }
    }
}
