/*
 * Carries the outcome of a named event: a deal flag, a result data map and an Android Context. It
 * is assembled through newBuilder(), because the Builder constructor is private. The map and
 * Context are held by reference rather than copied.
 */
package com.brirator.core.common.event;

import android.content.Context;

import java.util.Map;

public class CommonResultEvent {
    private String eventName;
    /**
     * Defaults to false when deal(...) is never called on the Builder.
     */
    private boolean deal;
    private Map<String, Object> resultData;
    private Context context;

    private CommonResultEvent(Builder builder) {
        eventName = builder.eventName;
        deal = builder.deal;
        resultData = builder.resultData;
        context = builder.context;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getEventName() {
        return eventName;
    }

    public boolean isDeal() {
        return deal;
    }

    public Map<String, Object> getResultData() {
        return resultData;
    }

    public Context getContext() {
        return context;
    }

    public static final class Builder {
        private String eventName;
        private boolean deal;
        private Map<String, Object> resultData;
        private Context context;

        private Builder() {
        }

        public Builder eventName(String val) {
            eventName = val;
            return this;
        }

        public Builder deal(boolean val) {
            deal = val;
            return this;
        }

        public Builder resultData(Map<String, Object> val) {
            resultData = val;
            return this;
        }

        public Builder context(Context val) {
            context = val;
            return this;
        }

        /**
         * Each call makes a new event from the builder's current values, so the builder can be
         * reused.
         */
        public CommonResultEvent build() {
            return new CommonResultEvent(this);
        }
    }
}
