/*
 * Result of a bind operation: an OpResult holding the base result and extra args, plus the account
 * platform. Instances come only from Builder, whose methods collect values that the private
 * constructor then copies in one step.
 */
package com.brirator.task.entity.response;

import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.entity.BaseResult;

public class BindResult extends OpResult {
    /**
     * Marked transient, so default Java serialization skips it.
     */
    private transient PlatformDef accountPlatform;

    private BindResult(Builder builder) {
        setRes(builder.res);
        setExtArgs(builder.extArgs);
        accountPlatform = builder.accountPlatform;
    }

    public PlatformDef getAccountPlatform() {
        return accountPlatform;
    }

    public void setAccountPlatform(PlatformDef accountPlatform) {
        this.accountPlatform = accountPlatform;
    }

    public static final class Builder {
        private BaseResult res;
        private PlatformDef accountPlatform;
        private String extArgs;


        /**
         * Sets res and the platform together. If accountPlatform(...) is also called, whichever
         * call comes last decides the platform.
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

        public BindResult build() {
            return new BindResult(this);
        }
    }
}
