/*
 * Carries the data of a third-party authorization on SdkEvent. It holds the same eight values as
 * SdkAccountResultEvent: platform uid and token, account platform, third-party id, first-join and
 * login dates, first-join flag and a BaseResult. The nested Builder collects them and build()
 * passes them to the private constructor. Afterwards only accountPlatform can change, through its
 * setter.
 */
package com.brirator.core.common.event.login;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.event.SdkEvent;

public class ThirdAuthorityEvent extends SdkEvent {
    private String platformUId;
    private String platformToken;
    private PlatformDef accountPlatform;
    private String thirdUId;
    /**
     * Primitive fields such as this date, loginDate and firstJoin read 0 or false when the Builder
     * never sets them, so a zero date cannot be told apart from an unset one.
     */
    private long firstJoinDate;
    private long loginDate;
    private boolean firstJoin;
    private BaseResult res;


    /**
     * Private, so instances come only from Builder.build(). The type goes through the inherited
     * setEventType, and every other field is copied once at this point.
     */
    private ThirdAuthorityEvent(Builder builder) {
        setEventType(builder.eventType);
        platformUId = builder.platformUId;
        platformToken = builder.platformToken;
        accountPlatform = builder.accountPlatform;
        thirdUId = builder.thirdUId;
        firstJoinDate = builder.firstJoinDate;
        loginDate = builder.loginDate;
        firstJoin = builder.firstJoin;
        res = builder.res;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public String getPlatformToken() {
        return platformToken;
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

    public BaseResult getRes() {
        return res;
    }

    /**
     * The only setter among this class's own fields; it changes the platform on an already built
     * event without touching the other values.
     */
    public void setAccountPlatform(PlatformDef accountPlatform) {
        this.accountPlatform = accountPlatform;
    }


    /**
     * Chainable builder in which each method stores one value and returns the same instance, e.g.
     * new Builder(type).platformUId(uid).firstJoin(true).build().
     */
    public static final class Builder {
        private EventType eventType;
        private String platformUId;
        private String platformToken;
        private PlatformDef accountPlatform;
        private String thirdUId;
        private long firstJoinDate;
        private long loginDate;
        private boolean firstJoin;
        private BaseResult res;

        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        /**
         * Replaces the type given to the Builder constructor; the last value set before build() is
         * the one used.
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

        public Builder res(BaseResult val) {
            res = val;
            return this;
        }

        /**
         * Creates a new event from the builder's current values on every call.
         */
        public ThirdAuthorityEvent build() {
            return new ThirdAuthorityEvent(this);
        }
    }
}
