/*
 * Connects the SDK's event bus to Firebase Analytics. A lazily built singleton registers itself
 * when it is created. It then reacts to app lifecycle events, role updates, app events tagged for
 * Firebase, and SDK login and init results. Every sending path gets the analytics object through
 * getFirebaseAnalytics, which creates it once and caches it in mFirebaseAnalytics. mRoleInfo keeps
 * the last role seen: role updates use it to choose between "login" and "level_up", and
 * setUserProperty copies it into user properties. sendFirebaseEvent adds device fields from
 * BasicInfo to each bundle it logs, while onAppEventsEvent logs without them.
 */
package com.brirator.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brirator.core.common.constant.InitStatusCode;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.AppEventsEvent;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.SdkEvent;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.event.UpdateRoleInfoEvent;
import com.brirator.core.common.event.init.ReqInitResultEvent;
import com.brirator.core.common.event.login.SdkAccountResultEvent;
import com.brirator.core.common.util.ContextUtil;
import com.brirator.core.common.util.LyLog;
import com.brirator.firebase.constant.UserProperties;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirebaseManager {
    /**
     * Created on first use by getFirebaseAnalytics and reused for every later call.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Previous role, compared against each new update to decide which event, if any, to log.
     */
    private RoleInfo mRoleInfo;


    /**
     * Loaded on first use by setDeviceProperties.
     */
    private BasicInfo basicInfo;


    /** 单例 */
    private static class FirebaseManagerHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the single instance is
         * built then, exactly once.
         */
        private static final FirebaseManager FIREBASE_MANAGER = new FirebaseManager();
    }

    public static FirebaseManager getInstance() {
        return FirebaseManagerHolder.FIREBASE_MANAGER;
    }

    /**
     * Registration happens once, when the singleton is built, so the handlers below are bound to
     * this one instance.
     */
    private FirebaseManager() {
        SdkEventManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent lifecycleEvent) {
        LifecycleEventType eventType = lifecycleEvent.getLifecycleEventType();
        // Lifecycle types other than the two below are ignored.
        switch (eventType) {
            case onApplicationCreate:
                // FirebaseApp is initialised before the remote config helper, because the helper's
                // init calls FirebaseRemoteConfig.getInstance().
                FirebaseApp.initializeApp(lifecycleEvent.getApplication());
                FirebaseRemoteConfigHelper.getInstance().init(lifecycleEvent.getApplication());
                break;
            case onGameActivityCreate:
                // Fills the analytics cache using the game activity; later calls reuse that
                // instance.
                getFirebaseAnalytics(lifecycleEvent.getActivity());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(UpdateRoleInfoEvent updateRoleInfoEvent) {
        RoleInfo roleInfo = updateRoleInfoEvent.getRoleInfo();
        if (roleInfo == null) {
            return;
        }
        String eventName = null;
        // A first role, or one with a different platformUId, counts as "login". The same user with
        // a higher level counts as "level_up". Example: a stored level of 5 and a new level of 6
        // for the same uid logs level_up, while 6 again logs nothing.
        if (mRoleInfo == null || !mRoleInfo.getPlatformUId().equals(roleInfo.getPlatformUId())) {
            eventName = "login";
        } else if (mRoleInfo.getRoleLevel() < roleInfo.getRoleLevel()) {

            eventName = "level_up";
        }
        // Stored before the early return, so updates that log no event still become the baseline
        // for the next comparison.
        mRoleInfo = roleInfo;
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics(ContextUtil.getCurrentActivity());
        if (firebaseAnalytics == null) {
            return;
        }

        // Set as user properties so later events are tagged with them, and also copied into this
        // event's bundle.
        firebaseAnalytics.setUserProperty("platformUId", roleInfo.getPlatformUId());
        firebaseAnalytics.setUserProperty("serverId", roleInfo.getServerId());
        firebaseAnalytics.setUserProperty("roleId", roleInfo.getRoleId());
        firebaseAnalytics.setUserProperty("roleCreateTime", roleInfo.getRoleCTime() + "");

        Bundle bundle = new Bundle();
        bundle.putString("platformUId", roleInfo.getPlatformUId());
        bundle.putString("serverId", roleInfo.getServerId());
        bundle.putString("roleId", roleInfo.getRoleId());
        bundle.putString("roleCreateTime", roleInfo.getRoleCTime() + "");
        // Login time is the moment this handler runs, in milliseconds.
        bundle.putString("roleLoginTime", System.currentTimeMillis() + "");
        bundle.putString("lv", roleInfo.getRoleLevel() + "");
        bundle.putString("vipLv", roleInfo.getVipLevel() + "");
        // Sent through sendFirebaseEvent so the device fields are added to the bundle.
        sendFirebaseEvent(eventName, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventsEvent(AppEventsEvent event) {
        String platforms = event.getPlatforms();
        String channelId = event.getChannelId();
        String userId = event.getUserId();
        String roleId = event.getRoleId();
        String eventName = event.getEventName();
        String orderId = event.getOrderId();
        String amount = event.getAmount();
        String currencyCode = event.getCurrencyCode();
        Map<String, String> extendParams = event.getExtendParams();

        // A substring test on the platforms string; events whose list does not name Firebase are
        // dropped.
        if (!platforms.contains("Firebase")) {
            return;
        }

        // Only non-empty fields are put into the bundle, so absent values are left out rather than
        // sent as empty strings.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(channelId)) {
            bundle.putString("channelId", channelId);
        }
        if (!TextUtils.isEmpty(userId)) {
            bundle.putString("platformUId", userId);
        }
        if (!TextUtils.isEmpty(roleId)) {
            bundle.putString("roleId", roleId);
        }
        if (!TextUtils.isEmpty(orderId)) {
            bundle.putString("orderId", orderId);
        }
        if (!TextUtils.isEmpty(amount)) {
            bundle.putString("amount", amount);
        }
        if (!TextUtils.isEmpty(currencyCode)) {
            bundle.putString("currencyCode", currencyCode);
        }
        if (extendParams != null && !extendParams.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            // Each extra value is typed by trying a long, then a double, then falling back to a
            // string. Example: "42" is put as long 42, "3.5" as double 3.5, and "abc" as a string.
            // The log line joins key:value pairs with no separator between entries.
            for (Map.Entry<String, String> entry : extendParams.entrySet()) {
                stringBuilder.append(entry.getKey()).append(":").append(entry.getValue());
                try {
                    bundle.putLong(entry.getKey(), Long.parseLong(entry.getValue()));
                } catch (Exception e) {
                    try {
                        bundle.putDouble(entry.getKey(), Double.parseDouble(entry.getValue()));
                    } catch (Exception e2) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                }
            }
            LyLog.d(stringBuilder.toString());
        }

        FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics(ContextUtil.getCurrentActivity());
        if (firebaseAnalytics == null) {
            return;
        }
        // Logged directly, so unlike sendFirebaseEvent no device fields are added to this bundle.
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(SdkEvent sdkEvent) {
        // The casts below depend on LOGIN_RES and INIT_RES events being posted as those
        // subclasses. Any other event type is ignored.
        switch (sdkEvent.getEventType()) {
            case LOGIN_RES:
                SdkAccountResultEvent accountResultEvent = (SdkAccountResultEvent) sdkEvent;
                String platformUId = accountResultEvent.getPlatformUId();
                FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics(ContextUtil.getCurrentActivity());
                if (firebaseAnalytics != null) {
                    // Ties later analytics data to the logged-in platform user; nothing is set if
                    // no analytics instance is available.
                    firebaseAnalytics.setUserId(platformUId);
                }
                break;
            case INIT_RES:

                ReqInitResultEvent reqInitResultEvent = (ReqInitResultEvent) sdkEvent;
                // Init success is decided by comparing the result code with SUCCESS's code; every
                // other code logs the failure event.
                if (reqInitResultEvent.getRes().getCode() == InitStatusCode.SUCCESS.getCode()) {
                    sendFirebaseEvent("sdkInitSuccess", null);
                } else {
                    sendFirebaseEvent("sdkInitFail", null);
                }
                break;
        }
    }


    /**
     * 获取 Firebase 统计类
     */
    private FirebaseAnalytics getFirebaseAnalytics(Activity activity) {
        if (mFirebaseAnalytics == null) {
            synchronized (this) {
                if (mFirebaseAnalytics == null) {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                }
            }
        }
        return mFirebaseAnalytics;
    }


    /**
     * Callback for ObtainFirebaseToken; each completed request calls exactly one of the two
     * methods.
     */
    public interface FirebaseTokenListener {
        void onReceived(String token);
        void onReceivedError(Exception exception);
    }

    /**
     * The result is delivered asynchronously through the listener; an error thrown while starting
     * the request is passed to onReceivedError at once.
     */
    public void ObtainFirebaseToken(@NonNull final FirebaseTokenListener firebaseTokenListener) {
        try {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // A failed task goes to onReceivedError and never reaches onReceived.
                            if (!task.isSuccessful()) {
                                firebaseTokenListener.onReceivedError(task.getException());
                                Log.w(LyLog.TAG, "getInstanceId failed", task.getException());
                                return;
                            }
                            // Get new Instance ID token
                            String token = task.getResult().getToken();
                            Log.d(LyLog.TAG, "Firebase token:" + token);
                            firebaseTokenListener.onReceived(token);
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
            // Throwables that are not Exceptions, such as Errors, are wrapped so they fit the
            // listener's parameter type.
            firebaseTokenListener.onReceivedError(e instanceof Exception ? (Exception) e : new Exception(e));
        }
    }

    /**
     * Either argument may be null, and that side is simply skipped. BasicInfo is fetched once and
     * kept in basicInfo.
     */
    private void setDeviceProperties(FirebaseAnalytics firebaseAnalytics, Bundle bundle) {
        if (basicInfo == null) {
            basicInfo = BasicInfo.getInstance();
        }
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserProperty(UserProperties.OSVERSION, basicInfo.getOsVersion());
            firebaseAnalytics.setUserProperty(UserProperties.PHONEMODEL, basicInfo.getModel());
            // The channel id is turned into a string by concatenation, because both user
            // properties and bundle entries here take strings.
            firebaseAnalytics.setUserProperty(UserProperties.CHANNELID, basicInfo.getChannelId() + "");
            firebaseAnalytics.setUserProperty(UserProperties.PACKAGENAME, basicInfo.getPackageName());
        }

        if (bundle != null) {
            bundle.putString(UserProperties.OSVERSION, basicInfo.getOsVersion());
            bundle.putString(UserProperties.PHONEMODEL, basicInfo.getModel());
            bundle.putString(UserProperties.CHANNELID, basicInfo.getChannelId() + "");
            bundle.putString(UserProperties.PACKAGENAME, basicInfo.getPackageName());
        }
    }

    /**
     * 设置 Firebase 用户属性
     */
    public void setUserProperty(Map<String, String> userProperty) {
        // A null map returns before anything is set, including the device and role properties.
        if (userProperty == null) {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics(ContextUtil.getCurrentActivity());
        if (firebaseAnalytics == null) {
            return;
        }
        // Passing a null bundle means only the user properties are set.
        setDeviceProperties(firebaseAnalytics, null);

        // Role properties come from the most recent role update, if there has been one.
        if (mRoleInfo != null) {
            firebaseAnalytics.setUserProperty(UserProperties.USERID, mRoleInfo.getPlatformUId());
            firebaseAnalytics.setUserProperty(UserProperties.SERVERID, mRoleInfo.getServerId());
            firebaseAnalytics.setUserProperty(UserProperties.ROLEID, mRoleInfo.getRoleId());
            firebaseAnalytics.setUserProperty(UserProperties.ROLECREATETIME, mRoleInfo.getRoleCTime() + "");
        }

        // Caller entries are applied last, so a key that repeats a device or role property
        // replaces it.
        for (Map.Entry<String, String> entry : userProperty.entrySet()) {
            firebaseAnalytics.setUserProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 事件打点
     */
    public void sendFirebaseEvent(String event, Bundle bundle) {
        FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics(ContextUtil.getCurrentActivity());
        if (firebaseAnalytics == null) {
            return;
        }
        // A missing bundle is replaced with an empty one; a bundle passed in by the caller is
        // changed in place by the device fields added next.
        if (bundle == null) {
            bundle = new Bundle();
        }

        setDeviceProperties(firebaseAnalytics, bundle);

        firebaseAnalytics.logEvent(event, bundle);

    }

}
