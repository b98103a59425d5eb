/*
 * Event asking for an order to be created, bundling the Activity, the role and the payment
 * details. Instances come only from Builder.build(), which hands the builder to the private
 * constructor to copy its three fields.
 */
package com.brirator.core.common.event.pay;

import android.app.Activity;

import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.RoleInfo;

/**
 * 请求CP创建订单事件
 */
public class CreateOrderEvent {
    private Activity activity;
    private RoleInfo roleInfo;
    private PaymentInfo paymentInfo;

    /**
     * Private, so no event can exist without going through the Builder.
     */
    private CreateOrderEvent() {

    }

    private CreateOrderEvent(Builder builder) {
        this.activity = builder.activity;
        this.roleInfo = builder.roleInfo;
        this.paymentInfo = builder.paymentInfo;
    }

    public Activity getActivity() {
        return activity;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public static final class Builder {
        private Activity activity;
        private RoleInfo roleInfo;
        private PaymentInfo paymentInfo;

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

        /**
         * No field is checked here, so any setter left uncalled yields null in the event.
         */
        public CreateOrderEvent build() {
            return new CreateOrderEvent(this);
        }
    }
}
