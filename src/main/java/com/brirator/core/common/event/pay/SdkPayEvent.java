/*
 * Payment-request event that extends SdkEvent, carrying the Activity, role and payment details for
 * a purchase. Builder collects the values, and build() passes the builder to the private
 * constructor. The constructor first tags the event with EventType.PAY_REQ in the superclass, then
 * copies the fields.
 */
package com.brirator.core.common.event.pay;

import android.app.Activity;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.SdkEvent;

public class SdkPayEvent extends SdkEvent {
    private Activity activity;
    private RoleInfo roleInfo;
    private PaymentInfo paymentInfo;

    /**
     * Private, so outside code can only get instances from the Builder.
     */
    private SdkPayEvent() {

    }

    private SdkPayEvent(Builder builder) {
        // The type is set here rather than in the builder, so callers cannot build a pay request
        // with any other event type.
        super.setEventType(EventType.PAY_REQ);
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
        private String platform;
        private Activity activity;
        private RoleInfo roleInfo;
        private PaymentInfo paymentInfo;

        public Builder() {

        }

        public Builder platform(String platform) {
            this.platform = platform;
            return this;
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


        public SdkPayEvent build() {
            return new SdkPayEvent(this);
        }
    }

}
