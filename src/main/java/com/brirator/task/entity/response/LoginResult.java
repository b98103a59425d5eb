/*
 * Result of a login. Besides OpResult's base result and extra args, it holds the account platform,
 * a platform token and user id, a third-party id and user id, the first-join time and flag, and
 * whether the account is bound. It is built only through Builder. The private constructor copies
 * the builder's values but takes thirdId from the platform instead of the builder. Several fields
 * have getters only and are fixed after build; accountPlatform, thirdId and thirdUId can still be
 * changed.
 */
package com.brirator.task.entity.response;

import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.entity.BaseResult;

public class LoginResult extends OpResult {
    /**
     * Marked transient, so default Java serialization skips it. The platform's numeric id still
     * travels in thirdId, which is not transient.
     */
    private transient PlatformDef accountPlatform;
    private String platformToken;
    private String platformUId;
    private int thirdId;
    private String thirdUId;
    private long firstJoinDate;
    private boolean firstJoin;
    private boolean isBind;

    private LoginResult(Builder builder) {
        setRes(builder.res);
        setExtArgs(builder.extArgs);
        accountPlatform = builder.accountPlatform;
        platformToken = builder.platformToken;
        platformUId = builder.platformUId;
        // Reads the id from the builder's platform, so accountPlatform must be set through
        // res(...) or accountPlatform(...) before build(). If the platform is null, this throws
        // NullPointerException.
        thirdId = builder.accountPlatform.getPlatformId();
        thirdUId = builder.thirdUId;
        firstJoinDate = builder.firstJoinDate;
        firstJoin = builder.firstJoin;
        isBind = builder.isBind;
    }

    public PlatformDef getAccountPlatform() {
        return accountPlatform;
    }

    public void setAccountPlatform(PlatformDef accountPlatform) {
        this.accountPlatform = accountPlatform;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public int getThirdId() {
        return thirdId;
    }

    /**
     * setThirdId and setAccountPlatform are independent; neither one updates the other.
     */
    public void setThirdId(int thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdUId() {
        return thirdUId;
    }

    public void setThirdUId(String thirdUId) {
        this.thirdUId = thirdUId;
    }

    public long getFirstJoinDate() {
        return firstJoinDate;
    }

    public boolean isFirstJoin() {
        return firstJoin;
    }


    public boolean isBind() {
        return isBind;
    }

    public static final class Builder {
        private BaseResult res;
        private PlatformDef accountPlatform;
        private String platformToken;
        private String thirdUId;
        /**
         * Defaults to 0, and the two flags default to false, when the matching builder methods are
         * never called.
         */
        private long firstJoinDate;
        private boolean firstJoin;
        private boolean isBind;
        private String extArgs;
        private String platformUId;


        /**
         * Sets res and the platform together. A later accountPlatform(...) call replaces the
         * platform, and thirdId comes from whichever platform is set when build() runs.
         */
        public Builder res(BaseResult res, PlatformDef accountPlatform) {
            this.res = res;
            this.accountPlatform = accountPlatform;
            return this;
        }

        public Builder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        public Builder accountPlatform(PlatformDef accountPlatform) {
            this.accountPlatform = accountPlatform;
            return this;
        }

        public Builder platformToken(String platformToken) {
            this.platformToken = platformToken;
            return this;
        }

        public Builder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }


        public Builder thirdUId(String thirdUId) {
            this.thirdUId = thirdUId;
            return this;
        }


        public Builder firstJoinDate(long firstJoinDate) {
            this.firstJoinDate = firstJoinDate;
            return this;
        }


        public Builder firstJoin(boolean firstJoin) {
            this.firstJoin = firstJoin;
            return this;
        }

        public Builder isBind(boolean isBind) {
            this.isBind = isBind;
            return this;
        }


        public LoginResult build() {
            return new LoginResult(this);
        }
    }
}
