package com.brirator.core.common.event;

import com.brirator.core.common.constant.EventType;

/**
 * Base of the SDK's request and result events; every subclass sets its event type, which the
 * subscribers switch on.
 */
public class SdkEvent {
    private EventType eventType;

    /**
     * Leaves eventType null until setEventType; a switch on getEventType() then throws
     * NullPointerException.
     */
    public SdkEvent() {
    }

    public SdkEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }
}
