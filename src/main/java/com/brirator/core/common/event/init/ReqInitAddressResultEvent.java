/*
 * Result event typed as INIT_ADDRESS_RES, holding a payload of a caller-chosen type T together
 * with a BaseResult.
 */
package com.brirator.core.common.event.init;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.event.SdkEvent;

/**
 * {@link ReqInitAddressEvent}的返回结果
 */

public class ReqInitAddressResultEvent<T> extends SdkEvent {
    private T data;
    private BaseResult res;

    public ReqInitAddressResultEvent() {
        setEventType(EventType.INIT_ADDRESS_RES);
    }

    public T getData() {
        return data;
    }

    /**
     * 设置数据结果
     *
     * @param resultData  数据结果
     * @param baseResult  操作结果
     */
    public void setResult(T resultData, BaseResult baseResult) {
        // Both values are set together; until this is called, getData and getRes return null.
        this.data = resultData;
        this.res = baseResult;
    }

    public BaseResult getRes() {
        return res;
    }
}
