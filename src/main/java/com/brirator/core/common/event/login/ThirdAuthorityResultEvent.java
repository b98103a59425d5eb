/*
 * Minimal authorization result on SdkEvent that carries only a BaseResult and the account
 * platform. The Builder gathers the event type and these two values, and build() hands them to the
 * private constructor. Afterwards only the platform can be changed, through its setter.
 */
package com.brirator.core.common.event.login;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.event.SdkEvent;

public class ThirdAuthorityResultEvent extends SdkEvent {
    
    private BaseResult res;
    private PlatformDef accountPlatform;


    /**
     * The type goes through the inherited setEventType; res and accountPlatform stay null if they
     * were not given to the Builder.
     */
    private ThirdAuthorityResultEvent(Builder builder) {
        setEventType(builder.eventType);
        res = builder.res;
        accountPlatform = builder.accountPlatform;
    }

    public BaseResult getRes() {
        return res;
    }

    public PlatformDef getAccountPlatform() {
        return accountPlatform;
    }

    public void setAccountPlatform(PlatformDef accountPlatform) {
        this.accountPlatform = accountPlatform;
    }

    public static final class Builder {
        private EventType eventType;
        private BaseResult res;
        private PlatformDef accountPlatform;

        public Builder(EventType eventType) {
            this.eventType = eventType;

        }

        /**
         * Overrides the constructor's type; the last call before build() wins.
         */
        public Builder eventType(EventType val) {
            eventType = val;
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

        public ThirdAuthorityResultEvent build() {
            return new ThirdAuthorityResultEvent(this);
        }
    }
}
