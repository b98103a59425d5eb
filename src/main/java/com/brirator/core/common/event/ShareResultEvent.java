/*
 * Result event for a share request, holding the platform name and a BaseResult. It is built
 * through its Builder and is always typed as SHARE_RES.
 */
package com.brirator.core.common.event;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.BaseResult;

/**
 * SDK->主app，返回分享结果
 */

public class ShareResultEvent extends SdkEvent {
    private String platform;
    private BaseResult res;
    private ShareResultEvent(Builder builder) {
        // The type is set here whatever the builder holds; platform and res stay null unless the
        // builder set them.
        setEventType(EventType.SHARE_RES);
        platform = builder.platform;
        res = builder.res;
    }

    public String getPlatform() {
        return platform;
    }

    public BaseResult getRes() {
        return res;
    }

    public static final class Builder {
        private EventType eventType;
        private String platform;
        private BaseResult res;

        public Builder() {
        }

        public Builder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder res(BaseResult val) {
            res = val;
            return this;
        }

        public ShareResultEvent build() {
            return new ShareResultEvent(this);
        }
    }
}
