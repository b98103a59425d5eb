/*
 * Request event with no data; its only content is the INIT_REQ type set in its constructor, and
 * the Builder exists only to create it.
 */
package com.brirator.core.common.event.init;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.event.SdkEvent;

/**
 * ReqInitEvent
 * 发起初始化的请求
 *
 * @Description: 初始化请求
 */

public class ReqInitEvent extends SdkEvent {
    private ReqInitEvent(Builder builder) {
        setEventType(EventType.INIT_REQ);
    }

    public static final class Builder {

        public Builder() {
        }


        public ReqInitEvent build() {
            return new ReqInitEvent(this);
        }
    }
}
