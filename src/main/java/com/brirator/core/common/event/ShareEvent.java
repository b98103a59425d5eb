/*
 * Request event carrying a share platform name, a source activity and the object to share. It is
 * built through its Builder and is always typed as SHARE_REQ.
 */
package com.brirator.core.common.event;

import android.app.Activity;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.share.ShareObject;

/**
 * SDK->主app，唤起分享
 */

public class ShareEvent extends SdkEvent {
    /**
     * 分享平台
     */
    private String platform;
    /**
     * Supplied by the builder; null when Builder.activity was never called.
     */
    private Activity activity;
    /**
     * 分享对象
     */
    private ShareObject shareObject;

    private ShareEvent(Builder builder) {
        // The type is fixed here, so a share request cannot be built with any other type.
        setEventType(EventType.SHARE_REQ);
        platform = builder.platform;
        activity = builder.activity;
        shareObject = builder.shareObject;
    }

    public String getPlatform() {
        return platform;
    }

    public Activity getActivity() {
        return activity;
    }

    public ShareObject getShareObject() {
        return shareObject;
    }

    public static final class Builder {
        private String platform;
        private Activity activity;
        private ShareObject shareObject;

        public Builder() {
        }

        public Builder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder activity(Activity val) {
            activity = val;
            return this;
        }

        public Builder shareObject(ShareObject val) {
            shareObject = val;
            return this;
        }

        /**
         * Each call creates a new event from the builder's current values, so one builder can
         * produce several events.
         */
        public ShareEvent build() {
            return new ShareEvent(this);
        }
    }
}
