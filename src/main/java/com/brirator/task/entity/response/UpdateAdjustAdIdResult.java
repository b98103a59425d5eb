/*
 * Typed result that carries only OpResult's base result and extra args and has no fields of its
 * own. A Builder collects both values, and build() passes them to the private constructor.
 */
package com.brirator.task.entity.response;

import com.brirator.core.common.entity.BaseResult;

public class UpdateAdjustAdIdResult extends OpResult {

    private UpdateAdjustAdIdResult(Builder builder) {
        setRes(builder.res);
        setExtArgs(builder.extArgs);
    }

    public static final class Builder {
        private BaseResult res;

        private String extArgs;

        public Builder() {
        }

        /**
         * res and extArgs stay null when never set, and the constructor stores them exactly as
         * given.
         */
        public Builder res(BaseResult res) {
            this.res = res;
            return this;
        }

        public Builder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }


        public UpdateAdjustAdIdResult build() {
            return new UpdateAdjustAdIdResult(this);
        }
    }
}
