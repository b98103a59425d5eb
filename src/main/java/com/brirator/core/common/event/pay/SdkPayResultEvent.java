/*
 * Payment-result event that extends SdkEvent and collects the results of three payment stages:
 * order creation, payment and server notification. Builder defaults its event type to
 * EventType.PAY_RES but lets eventType() override it. build() hands the builder to the private
 * constructor, which copies each value through the class's own setters. Those setters stay public,
 * so every field except the test-order flag can still be changed after building.
 */
package com.brirator.core.common.event.pay;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.event.SdkEvent;

/**
 * 支付回调事件
 */
public class SdkPayResultEvent extends SdkEvent {

    private PaymentInfo paymentInfo;
    private BaseResult paymentResult;
    private BaseResult createOrderResult;
    private BaseResult notifyServerResult;
    /**
     * Read-only once built, unlike the other fields, because it has no setter.
     */
    private boolean isTestOrder;

    private SdkPayResultEvent(Builder builder) {
        // Goes to the SdkEvent setter, so the type read from the superclass is PAY_RES unless the
        // builder was given another type.
        this.setEventType(builder.eventType);
        this.setPaymentInfo(builder.paymentInfo);
        this.setCreateOrderResult(builder.createOrderResult);
        this.setPaymentResult(builder.paymentResult);
        this.setNotifyServerResult(builder.notifyServerResult);
        this.isTestOrder = builder.isTestOrder;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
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

    public boolean isTestOrder() {
        return isTestOrder;
    }

    public static final class Builder {
        /**
         * Default used when eventType() is never called; passing null to eventType() replaces it
         * with null.
         */
        private EventType eventType = EventType.PAY_RES;
        private PaymentInfo paymentInfo;
        private BaseResult paymentResult;
        private BaseResult createOrderResult;
        private BaseResult notifyServerResult;
        private boolean isTestOrder;

        public Builder() {

        }

        public Builder eventType(EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder paymentInfo(PaymentInfo paymentInfo) {
            this.paymentInfo = paymentInfo;
            return this;
        }

        public Builder createOrderResult(BaseResult result) {
            this.createOrderResult = result;
            return this;
        }

        public Builder paymentResult(BaseResult result) {
            this.paymentResult = result;
            return this;
        }

        public Builder notifyServerResult(BaseResult result) {
            this.notifyServerResult = result;
            return this;
        }

        /**
         * Defaults to false, so the flag stays false unless this is called.
         */
        public Builder isTestOrder(boolean isTestOrder) {
            this.isTestOrder = isTestOrder;
            return this;
        }

        public SdkPayResultEvent build() {
            return new SdkPayResultEvent(this);
        }
    }
}
