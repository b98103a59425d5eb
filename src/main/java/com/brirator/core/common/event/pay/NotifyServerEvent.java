/*
 * Mutable event asking for the server to be notified whether to deliver an order. It holds the
 * payment details, the payment result and a payload of the caller's chosen type T.
 */
package com.brirator.core.common.event.pay;

import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.entity.PaymentInfo;

/**
 * 请求CP通知服务器是否发货事件
 */
public class NotifyServerEvent<T> {
    private PaymentInfo paymentInfo;
    /**
     * Typed by the caller's choice of T; null until set.
     */
    private T data;
    private BaseResult paymentResult;
    /**
     * False after the public constructor until setSupplementary is called.
     */
    private boolean supplementary;

    public NotifyServerEvent() {

    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public BaseResult getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(BaseResult result) {
        this.paymentResult = result;
    }

    public boolean isSupplementary() {
        return supplementary;
    }

    public void setSupplementary(boolean supplementary) {
        this.supplementary = supplementary;
    }
}
