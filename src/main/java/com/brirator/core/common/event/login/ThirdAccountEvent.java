/*
 * Describes a third-party account request and holds its own eventType instead of extending
 * SdkEvent. Its Builder takes the event type plus an Activity or Fragment host, the target
 * platform, binding data (bindId, thirdId, needBind), an ignoreCache flag and the logout-scope
 * flag. build() copies these into the private constructor. The event offers only getters, so it
 * cannot change after it is built.
 */
package com.brirator.core.common.event.login;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.PlatformDef;

public class ThirdAccountEvent {


    private EventType eventType;
    private Activity activity;

    /**
     * Either this or activity may be supplied; nothing in this class requires one of them or
     * checks whether both are set.
     */
    private Fragment fragment;

    private PlatformDef accountPlatform;
    /**
     * 当处于绑定流程时，需要把原本的AppId本地存入这里
     */
    private String bindId;
    /**
     * 绑定第三平台帐号时，第三方的用户ID
     */
    private String thirdId;
    /**
     * False unless the Builder's needBind(true) is called; read together with bindId and thirdId
     * above when a binding flow is in progress.
     */
    private boolean needBind = false;

    /**
     * An uninitialized boolean field, so it is false unless the Builder sets it.
     */
    private boolean ignoreCache;

    /**
     * Same role as the flag of that name on SdkAccountEvent: true limits the logout to the
     * third-party platform and leaves the local AppId account signed in.
     */
    private boolean justThirdPlatformLogout = false;

    /**
     * Copies every Builder field once. The Activity and Fragment are stored as references to the
     * caller's objects, so the event holds the same host instances.
     */
    private ThirdAccountEvent(Builder builder) {
        eventType = builder.eventType;
        activity = builder.activity;
        fragment = builder.fragment;
        accountPlatform = builder.accountPlatform;
        bindId = builder.bindId;
        thirdId = builder.thirdId;
        needBind = builder.needBind;
        ignoreCache = builder.ignoreCache;
        justThirdPlatformLogout = builder.justThirdPlatformLogout;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public PlatformDef getAccountPlatform() {
        return accountPlatform;
    }

    public String getBindId() {
        return bindId;
    }

    public String getThirdId() {
        return thirdId;
    }

    public boolean isNeedBind() {
        return needBind;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    public boolean isJustThirdPlatformLogout() {
        return justThirdPlatformLogout;
    }

    /**
     * Only the event type is required, through the constructor; every other value is optional and
     * keeps its default (null or false) if its method is never called.
     */
    public static final class Builder {
        private EventType eventType;
        private Activity activity;

        private Fragment fragment;

        private PlatformDef accountPlatform;
        /**
         * 当处于绑定流程时，需要把原本的AppId本地存入这里
         */
        private String bindId;
        /**
         * 绑定第三平台帐号时，第三方的用户ID
         */
        private String thirdId;
        private boolean needBind = false;

        /**
         * Public, so it can be assigned directly as well as through ignoreCache(boolean); both
         * paths feed the same value into build().
         */
        public boolean ignoreCache;

        private boolean justThirdPlatformLogout = false;


        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        public Builder activity(Activity val) {
            activity = val;
            return this;
        }

        public Builder fragment(Fragment val) {
            fragment = val;
            return this;
        }


        public Builder accountPlatform(PlatformDef val) {
            accountPlatform = val;
            return this;
        }

        public Builder bindId(String val) {
            bindId = val;
            return this;
        }

        public Builder thirdId(String val) {
            thirdId = val;
            return this;
        }

        public Builder ignoreCache(boolean val) {
            ignoreCache = val;
            return this;
        }

        public Builder needBind(boolean val) {
            needBind = val;
            return this;
        }

        public Builder justThirdPlatformLogout(boolean val) {
            justThirdPlatformLogout = val;
            return this;
        }

        /**
         * Can be called more than once; each call creates a separate event from the builder's
         * current values.
         */
        public ThirdAccountEvent build() {
            return new ThirdAccountEvent(this);
        }
    }
}
