/*
 * Event reporting the outcome of an order-creation request. It carries the same Activity, role and
 * payment details as the request, plus a BaseResult and a description string. A caller sets any
 * subset of the five fields on Builder and calls build(), which copies them through the private
 * constructor; the event itself has getters only.
 */
package com.brirator.core.common.event.pay;

import android.app.Activity;

import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.RoleInfo;

/**
 * 创建订单回调事件
 */
public class CreateOrderResultEvent {
    private Activity activity;
    private RoleInfo roleInfo;
    private PaymentInfo paymentInfo;
    /**
     * Result of the order creation; null if the builder never set it.
     */
    private BaseResult res;
    /**
     * Free-text description accompanying res; null when unset.
     */
    private String des;

    private CreateOrderResultEvent() {

    }

    private CreateOrderResultEvent(Builder builder) {
        this.activity = builder.activity;
        this.roleInfo = builder.roleInfo;
        this.paymentInfo = builder.paymentInfo;
        this.res = builder.res;
        this.des = builder.des;
    }

    public Activity getActivity() {
        return activity;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public BaseResult getRes() {
        return res;
    }

    public String getDes() {
        return des;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public static final class Builder {
        private Activity activity;
        private RoleInfo roleInfo;
        private PaymentInfo paymentInfo;
        private BaseResult res;
        private String des;

        public Builder() {

        }

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder roleInfo(RoleInfo roleInfo) {
            this.roleInfo = roleInfo;
            return this;
        }

        public Builder paymentInfo(PaymentInfo paymentInfo) {
            this.paymentInfo = paymentInfo;
            return this;
        }

        public Builder res(BaseResult res) {
            this.res = res;
            return this;
        }

        public Builder des(String des) {
            this.des = des;
            return this;
        }

        /**
         * Each call makes a new event from the builder's current fields, so one builder can
         * produce several events.
         */
        public CreateOrderResultEvent build() {
            return new CreateOrderResultEvent(this);
        }
    }

}
