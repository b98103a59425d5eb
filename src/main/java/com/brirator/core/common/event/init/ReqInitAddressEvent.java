/*
 * Request event with no data; its only content is the INIT_ADDRESS_REQ type set in its
 * constructor, and the Builder exists only to create it.
 */
package com.brirator.core.common.event.init;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.event.SdkEvent;

/**
 * 发起初始化地址的请求
 */

public class ReqInitAddressEvent extends SdkEvent {
    private ReqInitAddressEvent(Builder builder) {
        setEventType(EventType.INIT_ADDRESS_REQ);
    }

    public static final class Builder {

        public Builder() {
        }


        public ReqInitAddressEvent build() {
            return new ReqInitAddressEvent(this);
        }
    }
}
