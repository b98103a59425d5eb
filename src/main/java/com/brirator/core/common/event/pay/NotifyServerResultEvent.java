/*
 * Mutable event reporting the outcome of the server notification, built with the no-arg
 * constructor and filled through setters. It gathers three BaseResult values, one each for
 * payment, order creation and server notification. Alongside them it holds the payment details, a
 * purchase order id, two flags and an untyped extra object.
 */
package com.brirator.core.common.event.pay;

import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.entity.PaymentInfo;

/**
 * 通知服务器是否发货回调事件
 */
public class NotifyServerResultEvent {
    private PaymentInfo paymentInfo;
    private String purchaseOrderId;
    private BaseResult paymentResult;
    private BaseResult createOrderResult;
    private BaseResult notifyServerResult;
    /**
     * Both boolean flags start false and change only through their setters.
     */
    private boolean supplementary;
    private boolean isTestOrder;
    /**
     * Declared as Object, so readers must cast it back to whatever type was passed to the setter.
     */
    private Object otherData;

    public NotifyServerResultEvent() {

    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public BaseResult getCreateOrderResult() {
        return createOrderResult;
    }

    public void setCreateOrderResult(BaseResult result) {
        this.createOrderResult = result;
    }

    public BaseResult getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(BaseResult result) {
        this.paymentResult = result;
    }

    public BaseResult getNotifyServerResult() {
        return notifyServerResult;
    }

    public void setNotifyServerResult(BaseResult result) {
        this.notifyServerResult = result;
    }

    public boolean isSupplementary() {
        return supplementary;
    }

    public void setSupplementary(boolean supplementary) {
        this.supplementary = supplementary;
    }

    public boolean isTestOrder() {
        return isTestOrder;
    }

    /**
     * The parameter is named testOrder while the field keeps the is prefix, so the assignment
     * needs no this qualifier.
     */
    public void setTestOrder(boolean testOrder) {
        isTestOrder = testOrder;
    }

    public void setOtherData(Object otherData) {
        this.otherData = otherData;
    }

    public Object getOtherData() {
        return otherData;
    }
}
