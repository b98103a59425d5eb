/*
 * Mutable account request built on SdkEvent. The constructor passes the event type to the base
 * class. The Activity, the platform and the logout-scope flag are attached afterwards through
 * setters, so each one stays null or false until a caller sets it.
 */
package com.brirator.core.common.event.login;

import android.app.Activity;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.event.SdkEvent;

public class SdkAccountEvent extends SdkEvent {

    private Activity activity;

    /**
     * Package-private, not private, so classes in this package can read or write it directly
     * without going through the accessors.
     */
    PlatformDef platformDef;
    /**
     * Stays false unless the setter is called, so by default the request covers both the
     * third-party logout and the local account logout.
     */
    private boolean justThirdPlatformLogout = false;

    public SdkAccountEvent(EventType eventType) {
        super(eventType);
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public PlatformDef getPlatformDef() {
        return platformDef;
    }

    public void setPlatformDef(PlatformDef platformDef) {
        this.platformDef = platformDef;
    }

    /**
     * 只进行第三方平台登出，而不进行本地的Appid账号登出
     *
     * @param justThirdPlatformLogout
     */
    public void setJustThirdPlatformLogout(boolean justThirdPlatformLogout) {
        this.justThirdPlatformLogout = justThirdPlatformLogout;
    }

    public boolean isJustThirdPlatformLogout() {
        return justThirdPlatformLogout;
    }
}
