/*
 * Result of handling a payment notification. It holds OpResult's base result and extra args, plus
 * a second BaseResult for the notify server and a test-order flag. Instances are built only
 * through Builder, whose build() passes all four values to the private constructor at once.
 */
package com.brirator.task.entity.response;

import com.brirator.core.common.entity.BaseResult;

public class PayNotifyResult extends OpResult {

    /**
     * Marked transient, so default Java serialization drops it while res is kept. The two
     * BaseResult fields are set independently.
     */
    private transient BaseResult notifyServerResult;

    /**
     * Defaults to false when the builder's isTestOrder is never called. It has no setter, so it is
     * fixed at build time.
     */
    private boolean isTestOrder;

    private PayNotifyResult(Builder builder) {
        setRes(builder.res);
        setExtArgs(builder.extArgs);
        notifyServerResult = builder.notifyServerResult;
        isTestOrder = builder.isTestOrder;
    }


    public BaseResult getNotifyServerResult() {
        return notifyServerResult;
    }

    public void setNotifyServerResult(BaseResult notifyServerResult) {
        this.notifyServerResult = notifyServerResult;
    }


    public boolean isTestOrder() {
        return isTestOrder;
    }

    public static final class Builder {
        private BaseResult res;
        private BaseResult notifyServerResult;
        private boolean isTestOrder;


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


        public Builder notifyServerResult(BaseResult notifyServerResult) {
            this.notifyServerResult = notifyServerResult;
            return this;
        }

        public Builder isTestOrder(boolean isTestOrder) {
            this.isTestOrder = isTestOrder;
            return this;
        }

        public PayNotifyResult build() {
            return new PayNotifyResult(this);
        }
    }
}
