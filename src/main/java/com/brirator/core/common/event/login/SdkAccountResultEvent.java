/*
 * Result of an account operation, carried on SdkEvent and created only through the nested Builder.
 * The Builder collects the event type, platform user id and token, a BaseResult, the account
 * platform, a third-party id, two long dates and a first-join flag. build() hands these to the
 * private constructor, which copies them once into the event. Of this class's own fields, only
 * accountPlatform has a setter, so every other value stays as it was built.
 */
package com.brirator.core.common.event.login;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.event.SdkEvent;

public class SdkAccountResultEvent extends SdkEvent {

    private String platformUId;
    private String platformToken;
    private BaseResult res;
    private PlatformDef accountPlatform;
    private String thirdUId;
    /**
     * Primitive, so it reads 0 when the Builder's firstJoinDate(...) is never called; the same
     * holds for loginDate below, and firstJoin reads false.
     */
    private long firstJoinDate;
    private long loginDate;
    private boolean firstJoin;


    /**
     * Private, so instances come only from Builder.build(). The type is set through the inherited
     * setEventType rather than a super(...) call. Because each field is assigned here, changing
     * the Builder after build() does not alter the event already returned.
     */
    private SdkAccountResultEvent(Builder builder) {
        setEventType(builder.eventType);
        platformUId = builder.platformUId;
        platformToken = builder.platformToken;
        res = builder.res;
        accountPlatform = builder.accountPlatform;
        thirdUId = builder.thirdUId;
        firstJoinDate = builder.firstJoinDate;
        loginDate = builder.loginDate;
        firstJoin = builder.firstJoin;
    }


    public String getPlatformUId() {
        return platformUId;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public BaseResult getRes() {
        return res;
    }

    public PlatformDef getAccountPlatform() {
        return accountPlatform;
    }

    public String getThirdUId() {
        return thirdUId;
    }

    public long getFirstJoinDate() {
        return firstJoinDate;
    }

    public long getLoginDate() {
        return loginDate;
    }

    public boolean isFirstJoin() {
        return firstJoin;
    }

    /**
     * The only setter among this class's own fields, letting a handler retag the platform on an
     * event that is already built.
     */
    public void setAccountPlatform(PlatformDef accountPlatform) {
        this.accountPlatform = accountPlatform;
    }


    /**
     * Fluent builder where each method stores one value and returns the same builder, e.g. new
     * Builder(type).platformUId(uid).res(result).build(). Strings and the result left unset stay
     * null, the longs 0 and the flag false.
     */
    public static final class Builder {
        private EventType eventType;
        private String platformUId;
        private String platformToken;
        private BaseResult res;
        private PlatformDef accountPlatform;
        private String thirdUId;
        private long firstJoinDate;
        private long loginDate;
        private boolean firstJoin;

        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        /**
         * Overrides the type given to the Builder constructor; the last call before build()
         * decides which type the event carries.
         */
        public Builder eventType(EventType val) {
            eventType = val;
            return this;
        }

        public Builder platformUId(String val) {
            platformUId = val;
            return this;
        }

        public Builder platformToken(String val) {
            platformToken = val;
            return this;
        }

        public Builder res(BaseResult val) {
            res = val;
            return this;
        }

        public Builder accountPlatform(PlatformDef val) {
            accountPlatform = val;
            return this;
        }

        public Builder thirdUId(String val) {
            thirdUId = val;
            return this;
        }

        public Builder firstJoinDate(long val) {
            firstJoinDate = val;
            return this;
        }

        public Builder loginDate(long val) {
            loginDate = val;
            return this;
        }

        public Builder firstJoin(boolean val) {
            firstJoin = val;
            return this;
        }

        public SdkAccountResultEvent build() {
            return new SdkAccountResultEvent(this);
        }
    }
}
