/*
 * Tracking event with a type, a code, a description and string properties. Its fields are public,
 * and the Builder fills in a single instance that build returns.
 */
package com.brirator.core.common.event.data;

import com.brirator.core.common.constant.TrackEventType;

import java.util.Map;

/**
 * 数据相关事件
 */

public class TrackEvent {
    protected TrackEventType eventType;
    public String code;
    public String description;
    public Map<String, String> properties;

    /**
     * Reached only through the Builder, which leaves eventType null until eventType is called.
     */
    private TrackEvent() {

    }
    public TrackEvent(TrackEventType trackEventType) {
        this.eventType = trackEventType;
    }

    public TrackEventType getEventType() {
        return eventType;
    }

    public void setEventType(TrackEventType eventType) {
        this.eventType = eventType;
    }


    public static class Builder {

        private TrackEvent trackEvent;

        public Builder() {
            trackEvent = new TrackEvent();
        }

        public Builder eventType(TrackEventType val) {
            trackEvent.eventType = val;
            return this;
        }

        public Builder code(Integer val) {
            // Stores the number as text: 42 becomes "42", and null becomes "null".
            trackEvent.code = "" + val;
            return this;
        }

        public Builder code(String val) {
            trackEvent.code = val;
            return this;
        }

        public Builder description(String val) {
            trackEvent.description = val;
            return this;
        }

        public Builder properties(Map<String, String> val) {
            trackEvent.properties = val;
            return this;
        }

        public TrackEvent build() {
            // Returns the same instance every time, so later builder calls also change events that
            // were already built.
            return trackEvent;
        }

    }

}
