package com.brirator.core.common.event.pay;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.event.SdkEvent;

/**
 * A request whose data is posted to the server as it is; the event type names the request.
 */
public class PostDataEvent<T> extends SdkEvent {
    private T data;

    /**
     * Only the type is fixed here; data stays null until setData.
     */
    public PostDataEvent(EventType eventType) {
        super(eventType);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
