/*
 * Immutable report built only through Builder: each setter stores one value and returns the
 * builder, and build copies the current values into a new event. No field is required or checked,
 * so any value never set reads as null from its getter. A builder can call build again after more
 * changes; each call yields a separate event holding the values at that moment.
 */
package com.brirator.core.common.event;

import android.content.Context;

import java.util.Map;

/**
 * An event to report to the attribution and analytics platforms named in platforms.
 */
public class AppEventsEvent {
    private Context context;
    private String platforms;
    private String channelId;
    private String userId;
    private String roleId;
    private String eventName;
    private String eventToken;
    private String orderId;
    private String amount;
    private String currencyCode;
    /**
     * The same map object given to the builder, not a copy, so changes made to that map later show
     * through getExtendParams.
     */
    private Map<String, String> extendParams;

    /**
     * Private, so events come only from Builder.build; every field is taken one for one from the
     * builder.
     */
    private AppEventsEvent(Builder builder) {
        context = builder.context;
        platforms = builder.platforms;
        channelId = builder.channelId;
        userId = builder.userId;
        roleId = builder.roleId;
        eventName = builder.eventName;
        eventToken = builder.eventToken;
        orderId = builder.orderId;
        amount = builder.amount;
        currencyCode = builder.currencyCode;
        extendParams = builder.extendParams;
    }

    public Context getContext() {
        return context;
    }

    public String getPlatforms() {
        return platforms;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventToken() {
        return eventToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }

    /**
     * Setters may be called in any order and any number of times; the last value set wins.
     */
    public static final class Builder {
        private Context context;
        private String platforms;
        private String channelId;
        private String userId;
        private String roleId;
        private String eventName;
        private String eventToken;
        private String orderId;
        private String amount;
        private String currencyCode;
        private Map<String, String> extendParams;

        public Builder context(Context val) {
            context = val;
            return this;
        }

        public Builder platforms(String val) {
            platforms = val;
            return this;
        }

        public Builder channelId(String val) {
            channelId = val;
            return this;
        }

        public Builder userId(String val) {
            userId = val;
            return this;
        }

        public Builder roleId(String val) {
            roleId = val;
            return this;
        }

        public Builder eventName(String val) {
            eventName = val;
            return this;
        }

        public Builder eventToken(String val) {
            eventToken = val;
            return this;
        }

        public Builder orderId(String val) {
            orderId = val;
            return this;
        }

        public Builder amount(String val) {
            amount = val;
            return this;
        }

        public Builder currencyCode(String val) {
            currencyCode = val;
            return this;
        }

        public Builder extendParams(Map<String, String> val) {
            extendParams = val;
            return this;
        }

        /**
         * Shares the builder's extendParams map with the new event and any later event built from
         * it.
         */
        public AppEventsEvent build() {
            return new AppEventsEvent(this);
        }
    }
}
