package com.brirator.core.app;

import android.app.Application;
import android.content.Context;

import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.util.ContextUtil;

/**
 * The game's application, or its base: builds the SDK's event bus with every module named in
 * sdk_event_listeners, lets the SDK hook in (onSdkCreate), then tells the modules that the
 * application is created.
 */
public abstract class BaseSdkApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate and before any activity exists, so the activity callbacks see the
        // first activity and attachBaseSdkContext can already use the application context.
        ContextUtil.init(this);
        attachBaseSdkContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The bus is built before onSdkCreate and before the onApplicationCreate post, so both
        // reach modules that are already registered.
        SdkEventManager.initEventListener();
        onSdkCreate();
        SdkEventManager.postEvent(new LifecycleEvent.Builder()
                .lifecycleEventType(LifecycleEventType.onApplicationCreate)
                .application(this)
                .build());
    }

    public abstract void onSdkCreate();

    public abstract void attachBaseSdkContext(Context base);
}
