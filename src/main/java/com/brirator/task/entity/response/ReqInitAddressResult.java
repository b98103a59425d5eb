/*
 * Result of an init request that returns two addresses, a main one and a test one, alongside
 * OpResult's base result and extra args. Values pass from Builder to the private constructor.
 * Neither address has a setter, so both are fixed once built.
 */
package com.brirator.task.entity.response;

import com.brirator.core.common.entity.BaseResult;

public class ReqInitAddressResult extends OpResult {

    /**
     * The fields keep snake_case names, while the getters and builder methods use camelCase. Code
     * that reads the fields by name sees game_address and game_test_address.
     */
    private String game_address;
    private String game_test_address;

    private ReqInitAddressResult(Builder builder) {
        setRes(builder.res);
        setExtArgs(builder.extArgs);
        game_address = builder.game_address;
        game_test_address = builder.game_test_address;
    }

    public String getGameAddress() {
        return game_address;
    }

    public String getGameTestAddress() {
        return game_test_address;
    }

    public static final class Builder {
        private BaseResult res;

        private String extArgs;

        private String game_address;

        private String game_test_address;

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

        public Builder gameAddress(String game_address) {
            this.game_address = game_address;
            return this;
        }

        public Builder gameTestAddress(String game_test_address) {
            this.game_test_address = game_test_address;
            return this;
        }


        public ReqInitAddressResult build() {
            return new ReqInitAddressResult(this);
        }
    }
}
