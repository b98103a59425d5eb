package com.brirator.core.common.constant;

/**
 * Types of {@link com.brirator.core.common.event.data.TrackEvent}; eventId is the analytics event
 * name that DataManager reports.
 */
public enum TrackEventType {
    /**
     * No constants are declared, so values() returns an empty array.
     */
    ;

    public final String eventId;

    TrackEventType(String eventId) {
        this.eventId = eventId;
    }
}
