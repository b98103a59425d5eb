/*
 * Reports the outcome of a permission check as an SdkEvent subtype, carrying the activity, a
 * String-to-Boolean map of permission results and a description. The event type must be given to
 * the Builder's constructor and is passed to the superclass when build() runs. Only des can still
 * be changed after construction, through setDes.
 */
package com.brirator.core.common.event;

import android.app.Activity;

import com.brirator.core.common.constant.EventType;

import java.util.Map;

public class SdkCheckPermisionEvent extends SdkEvent{
    private Activity activity;
    private Map<String, Boolean> permissionResults;
    private String des;

    /**
     * Private no-argument constructor, so callers outside this class must go through the Builder.
     */
    private SdkCheckPermisionEvent() {
    }

    private SdkCheckPermisionEvent(Builder builder) {
        super(builder.eventType);
        activity = builder.activity;
        permissionResults = builder.permissionResults;
        des = builder.des;
    }

    public Activity getActivity() {
        return activity;
    }

    public Map<String, Boolean> getPermissionResults() {
        return permissionResults;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public static final class Builder {
        private EventType eventType;
        private Activity activity;
        private Map<String, Boolean> permissionResults;
        private String des;

        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        public Builder activity(Activity val) {
            activity = val;
            return this;
        }

        public Builder permissionResults(Map<String, Boolean> val) {
            permissionResults = val;
            return this;
        }

        public Builder des(String val) {
            des = val;
            return this;
        }

        public SdkCheckPermisionEvent build() {
            return new SdkCheckPermisionEvent(this);
        }
    }
}
