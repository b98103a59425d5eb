/*
 * Wraps one Android lifecycle callback as a single value object: the event type, plus whichever of
 * application, activity, window focus, activity-result data and permission results apply.
 * Instances are built through the nested Builder. Fields a given callback doesn't supply stay
 * null, false or 0, so readers should choose fields according to getLifecycleEventType().
 */
package com.brirator.core.common.event;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.brirator.core.common.constant.LifecycleEventType;

/**
 * 生命周期事件
 */
public class LifecycleEvent {
    private LifecycleEventType lifecycleEventType;
    private Application application;
    private Activity activity;
    private boolean hasFocus;
    /**
     * Both codes default to 0 when unset, and 0 is also Activity.RESULT_CANCELED, so an unset
     * resultCode cannot be told apart from a cancelled result.
     */
    private int requestCode;
    private int resultCode;
    private Intent data;
    /**
     * Both arrays are kept by reference and returned as is, so later changes to the caller's
     * arrays show through the getters.
     */
    private String[] permissions;
    private int[] grantResults;

    private LifecycleEvent(Builder builder) {
        lifecycleEventType = builder.lifecycleEventType;
        application = builder.application;
        activity = builder.activity;
        hasFocus = builder.hasFocus;
        requestCode = builder.requestCode;
        resultCode = builder.resultCode;
        data = builder.data;
        permissions = builder.permissions;
        grantResults = builder.grantResults;
    }

    public LifecycleEventType getLifecycleEventType() {
        return lifecycleEventType;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }

    @Override
    @NonNull
    public String toString() {
        // Appends the type to Object's default class-name-and-hash text, so two events of the same
        // type still print differently.
        return super.toString() + " Type:" + lifecycleEventType;
    }

    /**
     * Every setter is optional and chainable. build() may be called more than once, each time
     * making a new event.
     */
    public static final class Builder {
        private LifecycleEventType lifecycleEventType;
        private Application application;
        private Activity activity;
        private boolean hasFocus;
        private int requestCode;
        private int resultCode;
        private Intent data;
        private String[] permissions;
        private int[] grantResults;

        public Builder() {
        }

        public Builder lifecycleEventType(LifecycleEventType val) {
            lifecycleEventType = val;
            return this;
        }

        public Builder application(Application val) {
            application = val;
            return this;
        }

        public Builder activity(Activity val) {
            activity = val;
            return this;
        }

        public Builder hasFocus(boolean val) {
            hasFocus = val;
            return this;
        }

        public Builder requestCode(int val) {
            requestCode = val;
            return this;
        }

        public Builder resultCode(int val) {
            resultCode = val;
            return this;
        }

        public Builder data(Intent val) {
            data = val;
            return this;
        }

        public Builder permissions(String[] val) {
            permissions = val;
            return this;
        }

        public Builder grantResults(int[] val) {
            grantResults = val;
            return this;
        }

        public LifecycleEvent build() {
            return new LifecycleEvent(this);
        }
    }
}
