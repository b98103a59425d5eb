/*
 * Result of an init request that carries only OpResult's base result and extra args. It adds no
 * fields, but its own type and Builder keep it separate from a plain OpResult.
 */
package com.brirator.task.entity.response;

import com.brirator.core.common.entity.BaseResult;

public class ReqInitResult extends OpResult {

    /**
     * Private, so instances come only from Builder.build().
     */
    private ReqInitResult(Builder builder) {
        setRes(builder.res);
        setExtArgs(builder.extArgs);
    }

    public static final class Builder {
        private BaseResult res;

        private String extArgs;

        public Builder() {
        }

        public Builder res(BaseResult res) {
            this.res = res;
            return this;
        }

        public Builder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }


        public ReqInitResult build() {
            return new ReqInitResult(this);
        }
    }
}
