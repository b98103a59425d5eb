/*
 * Buffers EventBus subscribers and events until the default bus is installed, then hands them over
 * in arrival order. initEventListener drives start-up. It gathers subscriber indexes into one
 * shared builder, queues the manager's own instance and the module listeners as subscribers, and
 * then calls installEventBus. That call creates the default bus, registers the queued subscribers
 * first and then posts the queued events, so each buffered event reaches every buffered
 * subscriber. The manager instance also subscribes to lifecycle events and forwards them to the
 * activity, locale, permission and screen helpers.
 */
package com.brirator.core.common.event;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.util.ContextUtil;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.LyUtils;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.permission.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class SdkEventManager {
    private static volatile EventBus mEventBus;
    private static volatile EventBusBuilder mEventBusBuilder;

    /**
     * Set only after both queues are drained, so the unlocked fast path in postEvent never runs
     * while events are still waiting.
     */
    private static volatile Boolean isEventBusPrepared = false;
    /**
     * Pre-install queues. register, unregister and installEventBus are synchronized on the class,
     * and postEvent adds to mEvents under the same lock, so these lists are only touched while
     * that lock is held.
     */
    private static List<Object> mSubscribers = new ArrayList<>();
    private static List<Object> mEvents = new ArrayList<>();

    private SdkEventManager() {
    }

    /**
     * 增加索引
     */
    public static void addIndex(SubscriberInfoIndex index) {
        // Created lazily so indexes can be added before anything else touches the bus; every index
        // goes into this one builder.
        if (mEventBusBuilder == null) {
            mEventBusBuilder = EventBus.builder();
        }
        mEventBusBuilder.addIndex(index);
    }


    /**
     * 在加载完了index之后安装事件总线
     */
    public static synchronized void installEventBus() {
        if (mEventBusBuilder == null) {
            mEventBusBuilder = EventBus.builder();
        }
        // The bus is assigned before draining so the register calls below go straight to it
        // instead of queueing again.
        mEventBus = mEventBusBuilder.installDefaultEventBus();
        // Subscribers are registered before the queued events are posted, so events buffered early
        // still find subscribers that were also buffered; both queues drain oldest first.
        while (!mSubscribers.isEmpty()) {
            register(mSubscribers.remove(0));
        }
        while (!mEvents.isEmpty()) {
            mEventBus.post(mEvents.remove(0));
        }
        isEventBusPrepared = true;
    }

    /**
     * Used by unregister and cancelEventDelivery once a bus is installed; before that they leave
     * the default bus alone, because installDefaultEventBus throws if it exists.
     */
    private static EventBus getEventBus() {
        if (mEventBus == null) {
            mEventBus = EventBus.getDefault();
        }
        return mEventBus;
    }

    public static synchronized void register(Object subscriber) {
        try {
            // A null subscriber is logged and ignored rather than queued.
            if (subscriber == null) {
                LyLog.e("subscriber订阅者不能为空");
                return;
            }
            // Before install the subscriber is only queued; any Throwable from the bus is printed
            // and swallowed.
            if (mEventBus != null) {
                getEventBus().register(subscriber);
            } else {
                mSubscribers.add(subscriber);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static synchronized void unregister(Object subscriber) {
        if (subscriber != null) {
            try {
                // A subscriber still queued for install is dropped from the queue.
                if (mEventBus == null) {
                    mSubscribers.remove(subscriber);
                } else {
                    getEventBus().unregister(subscriber);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void postEvent(Object event) {
        // Before install, events are queued even if mEventBus is already set, so none overtake the
        // queued ones. The queue is only touched under the lock that installEventBus holds while
        // draining it.
        if (isEventBusPrepared) {
            mEventBus.post(event);
        } else {
            synchronized (SdkEventManager.class) {
                // Rechecked under the lock because install may have finished while this thread
                // waited; queuing at that point would leave the event in a list that nobody drains
                // again.
                if (isEventBusPrepared) {
                    mEventBus.post(event);
                } else {
                    mEvents.add(event);
                }
            }
        }
    }


    public static void postStickyEvent(Object event) {
        // Sticky posts are not queued: before install this throws instead.
        if (mEventBus != null) {
            mEventBus.postSticky(event);
        } else {
            throw new RuntimeException("mEventBus 为空，请检查逻辑是否有误");
        }
    }

    public static void cancelEventDelivery(Object event) {
        // Before install no event is being delivered, so there is nothing to cancel.
        if (mEventBus != null) {
            getEventBus().cancelEventDelivery(event);
        }
    }

    /**
     * 配置事件监听
     * 注意，一定要调用该方法
     */
    public static void initEventListener() {
        // The core index is added first; every index must be in the builder before installEventBus
        // builds the bus from it.
        addIndex("com.brirator.core.EventBusIndex");

        //优先注册app内的事件
        SdkEventManager.register(SdkEventManagerHolder.sdkEventManager);
        PermissionChecker.getInstance().registerToEventManager();
        registerEventListener();
        // Install comes last so that every index and subscriber gathered above is already in
        // place.
        installEventBus();
    }

    /**
     * 注册独立于主module的其他module中的事件监听
     */
    private static void registerEventListener() {
        // The resource holds comma-separated class names and is passed through LyUtils.gTrim and
        // cutLastComma before splitting; an empty result stops start-up with an exception.
        String sdkEventListeners = LyUtils.cutLastComma(LyUtils.gTrim(ResourceUtil.findStringByName("sdk_event_listeners")));
        if (TextUtils.isEmpty(sdkEventListeners)) {
            throw new RuntimeException("请设置sdk_event_listeners");
        }
        for (String sdkEventListener : TextUtils.split(sdkEventListeners, ",")) {
            //获取subscriberInfoIndexClazz的字符串
            String subscriberInfoIndexClazz = sdkEventListener.substring(0, sdkEventListener.lastIndexOf(".") + 1).concat("EventBusIndex");
            //将该module的EventBusIndex添加到EventBusBuilder
            addIndex(subscriberInfoIndexClazz);
            if (!TextUtils.isEmpty(sdkEventListener)) {
                try {
                    // Calls the listener class's static no-argument getInstance. A failure is
                    // logged with the class name, and the loop continues with the next entry.
                    Class.forName(sdkEventListener).getMethod("getInstance").invoke(null);
                } catch (Exception e) {
                    Log.e(LyLog.TAG, "listener：" + sdkEventListener);
                    e.printStackTrace();
                }
            }
        }
    }

    private static void addIndex(String subscriberInfoIndexClazz) {
        try {
            // Creates the index through its no-argument constructor; a missing or wrong class is
            // logged and skipped rather than failing start-up.
            addIndex((SubscriberInfoIndex) Class.forName(subscriberInfoIndexClazz).newInstance());
        } catch (Exception e) {
            Log.e(LyLog.TAG, "subscriberInfoIndexClazz：" + subscriberInfoIndexClazz);
            e.printStackTrace();
        }
    }

    /**
     * 监听所有的activity的生命周期
     */
    @Subscribe(priority = Integer.MAX_VALUE, threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent lifecycleEvent) {
        // Highest priority on the main thread, so this runs ahead of lower-priority subscribers of
        // LifecycleEvent.
        LifecycleEventType lifeType = lifecycleEvent.getLifecycleEventType();
        Activity activity = lifecycleEvent.getActivity();
        LyLog.d("lifeType:" + lifeType);
        switch (lifeType) {
            case onApplicationCreate:
                // Builds a multi-line log of the package name, the app version name, a fixed SDK
                // version label, and the values from LyUtils.getSHA1 and getKeyHash. A missing
                // package only drops the version line.
                StringBuilder appInfo = new StringBuilder().append(" \n \t PackageName->")
                        .append(lifecycleEvent.getApplication().getPackageName());
                try {
                    PackageManager pm = lifecycleEvent.getApplication().getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(lifecycleEvent.getApplication().getPackageName(), 0);
                    appInfo.append("\n \t APK_VERSION_NAME->").append(pi.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                appInfo.append("\n \t SDK_VERSION_NAME->").append("2.3.5")
                        .append("\n \t SHA1->").append(LyUtils.getSHA1(lifecycleEvent.getApplication()))
                        .append("\n \t KeyHash->").append(LyUtils.getKeyHash(lifecycleEvent.getApplication()));
                Log.d(LyLog.TAG, appInfo.toString());
                break;
            // No break here: creating a game activity records the activity and then falls through
            // to the locale change it shares with SDK activities.
            case onGameActivityCreate:
                ContextUtil.setGameActivity(activity);
            case onSdkActivityCreate:
                ResourceUtil.changeLocale(activity, null);
                break;
            case onSdkActivityResume:
                PermissionChecker.getInstance().onResume(activity);
                break;
            // Create, start and resume all update the stored game activity, so it follows the
            // latest of these events.
            case onGameActivityStart:
                ContextUtil.setGameActivity(activity);
                break;
            case onGameActivityResume:
                ContextUtil.setGameActivity(activity);
                PermissionChecker.getInstance().onResume(activity);
                break;
            case onGameWindowFocusChanged:
            case onSdkWindowFocusChanged:
                // The navigation bar is hidden only when focus is gained; losing focus does
                // nothing.
                if (lifecycleEvent.isHasFocus()) ScreenUtil.getInstance(activity).hideNavigationBar(activity.getWindow());
                break;
            case onRequestPermissionsResult:
                // Permission results are forwarded unchanged to the shared checker.
                PermissionChecker.getInstance().onRequestPermissionsResult(lifecycleEvent.getRequestCode(), lifecycleEvent.getPermissions(), lifecycleEvent.getGrantResults());
                break;
            default:
                break;
        }
    }

    /**
     * 静态内部类持有单例，首次访问时才创建
     */
    private static class SdkEventManagerHolder {
        /**
         * The only instance in these files. The JVM creates it on first access to the holder,
         * which initEventListener triggers by registering it.
         */
        private static final SdkEventManager sdkEventManager = new SdkEventManager();
    }

}
