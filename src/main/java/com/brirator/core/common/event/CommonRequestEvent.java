/*
 * Packages a named request, a data map and an Android Context into one object built through
 * newBuilder(); because the Builder's constructor is private, newBuilder() is the only entry
 * point. The map and Context are stored by reference, so changes made to the map after build()
 * show through getRequestData().
 */
package com.brirator.core.common.event;

import android.content.Context;

import java.util.Map;

public class CommonRequestEvent {

    private String eventName;
    private Map<String, Object> requestData;
    private Context context;

    private CommonRequestEvent(Builder builder) {
        eventName = builder.eventName;
        requestData = builder.requestData;
        context = builder.context;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getRequestData() {
        return requestData;
    }

    public Context getContext() {
        return context;
    }

    public static final class Builder {
        private String eventName;
        private Map<String, Object> requestData;
        private Context context;

        private Builder() {
        }

        public Builder eventName(String val) {
            eventName = val;
            return this;
        }

        /**
         * Stores the caller's map as is, not a copy; a null map stays null.
         */
        public Builder requestData(Map<String, Object> val) {
            requestData = val;
            return this;
        }

        public Builder context(Context val) {
            context = val;
            return this;
        }

        public CommonRequestEvent build() {
            return new CommonRequestEvent(this);
        }
    }
}
