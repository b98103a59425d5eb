/*
 * Reports the outcome of a third-party account request and holds its own eventType instead of
 * extending SdkEvent. The Builder collects the type, the platform, a uid and token, bindId, a
 * BaseResult, a description, needBind and a second user id and token pair. build() copies all of
 * them into the private constructor. After construction, eventType, userPlatformId and
 * userPlatformToken can still be replaced through setters, while every other field stays as built.
 */
package com.brirator.core.common.event.login;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.entity.BaseResult;

public class ThirdAccountResultEvent {
    private EventType eventType;
    /**
     * Filled by the Builder's loginPlatform(...) method, since the Builder has no method named
     * after this field.
     */
    private PlatformDef platformDef;
    /**
     * Two id and token pairs exist. platformUid and platformToken are fixed at build time, while
     * userPlatformId and userPlatformToken below can also be replaced later.
     */
    private String platformUid;
    private String platformToken;
    private String bindId;
    private BaseResult res;
    /**
     * Free-text description; it stays null unless des(...) is called on the Builder.
     */
    private String des;
    private boolean needBind = false;

    private String userPlatformId;
    private String userPlatformToken;


    /**
     * Copies all ten Builder fields. eventType is assigned directly here because this class has no
     * base class that stores it.
     */
    private ThirdAccountResultEvent(Builder builder) {
        eventType = builder.eventType;
        platformDef = builder.platformDef;
        platformUid = builder.platformUid;
        platformToken = builder.platformToken;
        bindId = builder.bindId;
        res = builder.res;
        des = builder.des;
        needBind = builder.needBind;
        userPlatformId = builder.userPlatformId;
        userPlatformToken = builder.userPlatformToken;
    }

    public EventType getEventType() {
        return eventType;
    }

    public PlatformDef getPlatformDef() {
        return platformDef;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public String getBindId() {
        return bindId;
    }

    public BaseResult getRes() {
        return res;
    }

    public String getDes() {
        return des;
    }

    public String getUserPlatformId() {
        return userPlatformId;
    }

    /**
     * Replaces the value taken from the Builder; anyone holding this same event object afterwards
     * reads the new id.
     */
    public void setUserPlatformId(String userPlatformId) {
        this.userPlatformId = userPlatformId;
    }

    public String getUserPlatformToken() {
        return userPlatformToken;
    }

    public void setUserPlatformToken(String userPlatformToken) {
        this.userPlatformToken = userPlatformToken;
    }

    /**
     * Lets a handler relabel the event after it is built. The Builder offers no way to change the
     * type after its constructor.
     */
    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public boolean isNeedBind() {
        return needBind;
    }


    /**
     * The event type is fixed when the Builder is created because no eventType(...) method exists
     * here; the other fields default to null or false.
     */
    public static final class Builder {
        private EventType eventType;
        private PlatformDef platformDef;
        private String platformUid;
        private String platformToken;
        private String bindId;
        private BaseResult res;
        private String des;
        private boolean needBind = false;
        private String userPlatformId;
        private String userPlatformToken;

        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        public Builder loginPlatform(PlatformDef val) {
            platformDef = val;
            return this;
        }

        public Builder platformUid(String val) {
            platformUid = val;
            return this;
        }

        public Builder platformToken(String val) {
            platformToken = val;
            return this;
        }

        public Builder bindId(String val) {
            bindId = val;
            return this;
        }

        public Builder res(BaseResult val) {
            res = val;
            return this;
        }

        public Builder des(String val) {
            des = val;
            return this;
        }

        public Builder needBind(boolean val) {
            needBind = val;
            return this;
        }

        public Builder userPlatformId(String val) {
            userPlatformId = val;
            return this;
        }

        public Builder userPlatformToken(String val) {
            userPlatformToken = val;
            return this;
        }

        /**
         * Each call yields a new event, so one Builder can produce several results that share the
         * same values.
         */
        public ThirdAccountResultEvent build() {
            return new ThirdAccountResultEvent(this);
        }
    }
}
