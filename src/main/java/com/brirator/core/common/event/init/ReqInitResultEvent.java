/*
 * Result event typed as INIT_RES, holding a payload of a caller-chosen type T together with a
 * BaseResult.
 */
package com.brirator.core.common.event.init;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.event.SdkEvent;

/**
 * ReqInitResultEvent
 * {@link ReqInitEvent}的返回结果
 * @Description: 初始化请求的返回
 */

public class ReqInitResultEvent<T> extends SdkEvent {
    private T data;
    private BaseResult res;

    public ReqInitResultEvent() {
        setEventType(EventType.INIT_RES);
    }

    public T getData() {
        return data;
    }

    /**
     * 设置数据结果
     * @param data   数据结果
     * @param res   操作结果
     */
    public void setResult(T data, BaseResult res) {
        // Both values are set together; until this is called, getData and getRes return null.
        this.data = data;
        this.res = res;
    }

    public BaseResult getRes() {
        return res;
    }
}
