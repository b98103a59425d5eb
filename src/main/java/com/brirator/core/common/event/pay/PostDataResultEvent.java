package com.brirator.core.common.event.pay;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.event.SdkEvent;

/**
 * The server's answer to a {@link PostDataEvent}: the operation result and the reply data.
 */
public class PostDataResultEvent<T> extends SdkEvent {
    private T data;
    private BaseResult res;

    /**
     * data and res start null and are set separately, so a subscriber may see one without the
     * other.
     */
    public PostDataResultEvent(EventType eventType) {
        super(eventType);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public BaseResult getRes() {
        return res;
    }

    public void setRes(BaseResult res) {
        this.res = res;
    }
}
