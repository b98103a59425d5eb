/*
 * Hooks the SDK into the app by registering LySDKManager's singleton for activity lifecycle
 * callbacks and forwarding the base context to it.
 */
package com.brirator.sdk;

import android.content.Context;

import com.brirator.core.app.BaseSdkApplication;

public class SdkApplication extends BaseSdkApplication {
    @Override
    public void onSdkCreate() {
        registerActivityLifecycleCallbacks(LySDKManager.getInstance());
    }

    @Override
    public void attachBaseSdkContext(Context base) {
        LySDKManager.getInstance().attachBaseContext(base);
    }
}
