/*
 * Base response for operations: it pairs a BaseResult with an optional extra-argument string and
 * extends SignAble. Subclasses copy both values from their own builders through setRes and
 * setExtArgs. OpResult.Builder builds a plain instance holding only these two.
 */
package com.brirator.task.entity.response;

import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.entity.SignAble;

/**
 * 操作结果实体
 */
public class OpResult extends SignAble {
    protected BaseResult res;

    protected String extArgs;

    public OpResult() {
    }

    public OpResult(BaseResult res) {
        this.res = res;
    }

    /**
     * Private, so outside code can reach it only through Builder.build().
     */
    private OpResult(Builder builder) {
        setRes(builder.res);
        setExtArgs(builder.extArgs);
    }


    public BaseResult getRes() {
        return res;
    }

    public void setRes(BaseResult res) {
        this.res = res;
    }

    public String getExtArgs() {
        return extArgs;
    }

    public void setExtArgs(String extArgs) {
        this.extArgs = extArgs;
    }

    public static final class Builder {
        private BaseResult res;
        private String extArgs;

        public Builder res(BaseResult res) {
            this.res = res;
            return this;
        }

        public Builder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        public OpResult build() {
            return new OpResult(this);
        }
    }
}
