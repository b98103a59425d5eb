/*
 * Acts as the single entry point the game calls for init, login, role updates, payment, order
 * queries, sharing, dialogs and config, and turns most of those calls into events posted on
 * SdkEventManager. Result events come back to the @Subscribe handlers, chiefly onSdkEvent, which
 * pass them through sdkListenerProxy to the game's SdkListener. Init is reported only once both
 * the init result and the permission result are known, tracked by the tri-state initSuccess and
 * passPermision fields. The game activity's lifecycle callbacks are forwarded as LifecycleEvents.
 * When that activity resumes, an init or login flagged as pending by needInit or needLogin is run
 * again. The stored roleInfo must be set before pay or queryHistoryOrder do anything.
 */
package com.brirator.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.brirator.appevents.AppEventsManager;
import com.brirator.core.common.constant.AccountStatusCode;
import com.brirator.core.common.constant.CommonConfig;
import com.brirator.core.common.constant.CreateOrderStatusCode;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.InitStatusCode;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.NotifyServerStatusCode;
import com.brirator.core.common.constant.PayStatusCode;
import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.constant.QueryOrderStatusCode;
import com.brirator.core.common.constant.ShareStatusCode;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.entity.HistoryOrder;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.entity.SdkPaymentInfo;
import com.brirator.core.common.entity.VerifiedSubsOrder;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.ObjectUpdateEvent;
import com.brirator.core.common.event.SdkCheckPermisionEvent;
import com.brirator.core.common.event.SdkEvent;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.event.ShareEvent;
import com.brirator.core.common.event.ShareResultEvent;
import com.brirator.core.common.event.UpdateRoleInfoEvent;
import com.brirator.core.common.event.init.ReqInitAddressEvent;
import com.brirator.core.common.event.init.ReqInitAddressResultEvent;
import com.brirator.core.common.event.init.ReqInitEvent;
import com.brirator.core.common.event.init.ReqInitResultEvent;
import com.brirator.core.common.event.login.SdkAccountEvent;
import com.brirator.core.common.event.login.SdkAccountResultEvent;
import com.brirator.core.common.event.login.ThirdAccountEvent;
import com.brirator.core.common.event.pay.PostDataEvent;
import com.brirator.core.common.event.pay.PostDataResultEvent;
import com.brirator.core.common.event.pay.SdkPayEvent;
import com.brirator.core.common.event.pay.SdkPayResultEvent;
import com.brirator.core.common.share.ShareObject;
import com.brirator.core.common.util.ContextUtil;
import com.brirator.core.common.util.FileUtil;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.LyUtils;
import com.brirator.core.common.util.NetworkUtils;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.RunnableHandler;
import com.brirator.core.common.util.SharedPreferencesUtils;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.entrance.BriraTorSdk;
import com.brirator.core.entrance.listener.AdListener;
import com.brirator.core.entrance.listener.AddressListener;
import com.brirator.core.entrance.listener.SdkListener;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.core.widget.LyAlertDialog;
import com.brirator.core.widget.LyDialog;
import com.brirator.core.widget.SplashView;
import com.brirator.data.DataManager;
import com.brirator.firebase.FirebaseManager;
import com.brirator.firebase.FirebaseRemoteConfigHelper;
import com.brirator.task.entity.request.QueryHistoryOrderData;
import com.brirator.task.entity.response.QueryHistoryOrderResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * sdk对接入方暴露的接口类可以单独做处理
 */
public class LySDKManager extends BriraTorSdk implements Application.ActivityLifecycleCallbacks {
    /**
     * Keeps one listener slot, so a later call replaces the earlier listener.
     * onVerifiedSubsOrderEvent calls it after each new subscription list has been stored and
     * persisted; passing null stops those notifications.
     */
    @Override
    public void setVerifiedSubsOrderUpdateListener(VerifiedSubsOrderUpdateListener verifiedSubsOrderUpdateListener) {
        this.verifiedSubsOrderUpdateListener = verifiedSubsOrderUpdateListener;
    }

    /**
     * SharedPreferences key holding the verified subscription order list as JSON.
     * onVerifiedSubsOrderEvent writes it and getVerifiedSubsOrders reads it when nothing is cached
     * in memory yet.
     */
    private static final String SP_VERIFIEDSUBSORDERS = "SP_VERIFIEDSUBSORDERS";

    /**
     * The game's listener, stored by init; every result reaches it only through sdkListenerProxy.
     */
    private SdkListener sdkListener;
    /**
     * Current role, set by updateRoleInfo, onCreateRoleSuc and onLoginServerSuc. It is cleared on
     * login failure, on logout, on a failed server login, when the game activity is destroyed, and
     * by login with a platform. While it is null, pay and queryHistoryOrder only log and return.
     */
    private RoleInfo roleInfo;
    /**
     * True while an init failure is waiting to be retried; onActivityResumed reruns init when it
     * finds this set.
     */
    private volatile boolean needInit = false;
    /**
     * True while a login is waiting to be retried with platformDef; onActivityResumed and the init
     * dialog's retry button rerun login when it is set.
     */
    private volatile boolean needLogin = false;
    /**
     * Static uid from the last successful LOGIN_RES; onCreateRoleFail uses it to tag its failure
     * report and it stays null until a login succeeds.
     */
    private static String platformUId;
    /**
     * Platform from the last login(activity, platformDef) call, reused by every automatic login
     * retry.
     */
    private PlatformDef platformDef;
    /**
     * Null means no INIT_RES has arrived since the last report; true or false holds that result
     * until onSdkEvent reports init and resets it to null.
     */
    private volatile Boolean initSuccess = null;
    /**
     * Null means the permission outcome is not known yet. init sets it to true directly, or
     * CHECK_PERMISSIONS_RES fills it in, and it is reset to null after each init report.
     */
    private volatile Boolean passPermision = null;
    /**
     * True only between the game activity's resume and pause; the retry dialogs are not shown
     * while it is false.
     */
    private boolean gameActivityResumed;
    /**
     * Single slot for the address callback, replaced on each initAddress call and used when
     * INIT_ADDRESS_RES arrives.
     */
    private AddressListener addressListener;

    //监听google订阅订单的更新
    private List<VerifiedSubsOrder> verifiedSubsOrderList;
    private VerifiedSubsOrderUpdateListener verifiedSubsOrderUpdateListener;

    /**
     * The init-retry dialog and the login-retry dialog exclude each other: each show method
     * returns early while the other dialog field is non-null.
     */
    private LyAlertDialog networkAlertDialog;
    private LyAlertDialog loginFailedDialog;
    /**
     * Doubles as a flag that an exit dialog is open, so showExitDialog does not stack a second
     * one.
     */
    private LyAlertDialog exitDialog;

    /**
     * Sits between internal results and the game listener so that flags can change before the game
     * is told, for example clearing needInit and needLogin, and so that an init failure becomes a
     * retry dialog instead of a callback.
     */
    private SdkListener sdkListenerProxy;


    private LySDKManager() {
        SdkEventManager.register(this);
        sdkListenerProxy = new SdkListener() {

            @Override
            public void onInitSuccess() {
                // Clearing the flag first stops the next game activity resume from running init
                // again after it has already succeeded.
                needInit = false;
                if (sdkListener != null) {
                    // An exception thrown by the game's callback is caught and printed, so it does
                    // not escape back into the event dispatch that triggered it.
                    try {
                        sdkListener.onInitSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onInitFail(int code, String msg) {
                // An init failure is not passed to the game listener here; it sets needInit and
                // shows a retry dialog when the game activity is in the foreground.
                showInitFailDialog(code, msg);
            }

            @Override
            public void onLogin(String platformUId, String platformToken) {
                // Once a login succeeds, any retry still pending from an earlier failure is
                // dropped.
                needLogin = false;
                if (sdkListener != null) {
                    sdkListener.onLogin(platformUId, platformToken);
                }
            }

            @Override
            public void onLoginFail(int code, String msg) {
                sdkListener.onLoginFail(code, msg);
            }

            @Override
            public void onLogoutSuccess() {
                if (sdkListener != null) {
                    sdkListener.onLogoutSuccess();
                }
            }

            @Override
            public void onLogoutFail() {
                if (sdkListener != null) {
                    sdkListener.onLogoutFail();
                }
            }

            @Override
            public void onExit(int code) {
                if (sdkListener != null) {
                    sdkListener.onExit(code);
                }
            }

            @Override
            public void onPaySuccess(String gameExt) {
                if (sdkListener != null) {
                    sdkListener.onPaySuccess(gameExt);
                }
            }

            @Override
            public void onPayFail(String gameExt, int code, String msg) {
                if (sdkListener != null) {
                    sdkListener.onPayFail(gameExt, code, msg);
                }
            }

            @Override
            public void onQueryOrderSuccess(List<HistoryOrder> orderList) {
                if (sdkListener != null) {
                    sdkListener.onQueryOrderSuccess(orderList);
                }
            }

            @Override
            public void onQueryOrderFail() {
                if (sdkListener != null) {
                    sdkListener.onQueryOrderFail();
                }
            }

            @Override
            public void onShareSuccess(String platform) {
                if (sdkListener != null) {
                    sdkListener.onShareSuccess(platform);
                }
            }


            @Override
            public void onShareCancel(String platform) {
                if (sdkListener != null) {
                    sdkListener.onShareCancel(platform);
                }
            }

            @Override
            public void onShareError(String platform) {
                if (sdkListener != null) {
                    sdkListener.onShareError(platform);
                }
            }
        };
    }


    /**
     * Holder idiom: the JVM creates SEASDKMANAGER when the holder class is first initialized,
     * which happens on the first getInstance call, and class initialization runs only once across
     * threads.
     */
    private static class LySDKManagerHolder {
        private static final LySDKManager SEASDKMANAGER = new LySDKManager();
    }

    public static LySDKManager getInstance() {
        return LySDKManagerHolder.SEASDKMANAGER;
    }

    /**
     * Runs when the game activity is destroyed. It clears the role through updateRoleInfo, which
     * also posts an UpdateRoleInfoEvent with null, and dismisses any open exit dialog.
     */
    private void cleanup(Activity activity) {
        updateRoleInfo(null);

        if (exitDialog != null) {
            exitDialog.dismissDialog();
            exitDialog = null;
        }
    }


    private SdkListener getSdkListener() {
        return sdkListenerProxy;
    }

    @Override
    public void showSplashView(Activity activity, SplashView.SplashFinishListener splashFinishListener) {
        // The caller's callback is wrapped so that passing a null splashFinishListener does no
        // harm when the splash finishes.
        SplashView.showSplashView(activity, new SplashView.SplashFinishListener() {
            @Override
            public void onFinish() {
                if (splashFinishListener != null) {
                    splashFinishListener.onFinish();
                }
            }
        });
    }

    @Override
    public void init(Activity activity, SdkListener sdkListener, AdListener adListener) {
        // Delegates to the two-argument init, so setup is the same with or without the ad
        // listener.
        init(activity, sdkListener);
    }

    @Override
    public void init(final Activity activity, SdkListener sdkListener) {
        // The listener is stored before the network check, so later retries from the dialog or
        // from resume can pass it back into init.
        this.sdkListener = sdkListener;

        // 网络不可用直接结束
        if (!NetworkUtils.isNetworkAvaiable(activity)) {
            sdkListenerProxy.onInitFail(InitStatusCode.FAIL_NONETWORK.getCode(), InitStatusCode.FAIL_NONETWORK.getDes());
            return;
        }
        // The activity is handed to ContextUtil only when ContextUtil has no current activity, so
        // an activity registered earlier is kept.
        if (null == ContextUtil.getCurrentActivity()) {
            ContextUtil.addActivity(activity, false);
        }


        // check permission
        if (PermissionChecker.getInstance().getPermissionForceAgrees().length == 0) {
            SdkEventManager.postEvent(new SdkCheckPermisionEvent.Builder(EventType.CHECK_PERMISSIONS_REQ).activity(activity).build());
        } else {
            passPermision = true;
        }

        // The init request is posted in both cases. INIT_RES and CHECK_PERMISSIONS_RES may arrive
        // in either order, and onSdkEvent reports once both are known.
        SdkEventManager.postEvent(new ReqInitEvent.Builder().build());
    }

    /**
     * 初始化地址
     */
    @Override
    public void initAddress(Activity activity, AddressListener addressListener) {
        this.addressListener = addressListener;
        // The outcome arrives as INIT_ADDRESS_RES and goes to the listener stored just above.
        SdkEventManager.postEvent(new ReqInitAddressEvent.Builder().build());
    }


    @Override
    public void login(Activity activity) {
        // This event carries no platform, so onSdkAccountEvent in this class returns without
        // acting on it.
        SdkAccountEvent event = new SdkAccountEvent(EventType.LOGIN_REQ);
        event.setActivity(activity);
        SdkEventManager.postEvent(event);
    }

    @Override
    public void login(Activity activity, PlatformDef platformDef) {
        // The platform is stored for automatic retries. The role is reset by direct assignment,
        // without posting an UpdateRoleInfoEvent, so pay stays blocked until the game supplies a
        // role for the new session.
        this.platformDef = platformDef;
        roleInfo = null;
        SdkAccountEvent event = new SdkAccountEvent(EventType.LOGIN_REQ);
        event.setActivity(activity);
        event.setPlatformDef(platformDef);
        SdkEventManager.postEvent(event);
    }


    /**
     * Runs on the main thread at priority 0, below onSdkEvent. It turns a platform-level account
     * request into a ThirdAccountEvent for the chosen platform.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onSdkAccountEvent(SdkAccountEvent event) {
        final PlatformDef platformDef = event.getPlatformDef();
        // Events without a platform stop here; these include the ones posted by login(activity),
        // userCenter and logout.
        if (event.getPlatformDef() == null) {
            return;
        }
        switch (event.getEventType()) {
            case LOGIN_REQ:
                SdkEventManager.postEvent(new ThirdAccountEvent.Builder
                        (EventType.LOGIN_REQ).activity(event.getActivity()).fragment(null)
                        .accountPlatform(platformDef).ignoreCache(false).build());
                break;
            case BIND_REQ:
                // Binding uses the game activity rather than the event's activity. The platform
                // name is saved as the bound platform when the request is sent, before any result
                // is known.
                SdkEventManager.postEvent(new ThirdAccountEvent.Builder
                        (EventType.BIND_REQ).activity(ContextUtil.getGameActivity()).fragment(null)
                        .accountPlatform(platformDef).ignoreCache(false).build());
                SharedPreferencesUtils.setString(CommonConfig.LOGIN_SP_BIND_PLATFORM, platformDef.getPlatformName());
                break;
            case LOGOUT_REQ:
                SdkEventManager.postEvent(new ThirdAccountEvent.Builder
                        (EventType.LOGOUT_REQ).activity(ContextUtil.getCurrentActivity()).accountPlatform(platformDef).build());
                break;
            default:
                break;

        }

    }


    @Override
    public void userCenter() {
        // Posted without a platform, so this class's own onSdkAccountEvent drops it.
        SdkAccountEvent event = new SdkAccountEvent(EventType.USERCENTER_REQ);
        SdkEventManager.postEvent(event);
    }

    @Override
    public void logout() {
        // Posted without a platform, so onSdkAccountEvent in this class drops it; a LOGOUT_RES
        // still clears the saved platform and the role.
        SdkAccountEvent event = new SdkAccountEvent(EventType.LOGOUT_REQ);
        SdkEventManager.postEvent(event);
    }

    @Override
    public void updateRoleInfo(RoleInfo roleInfo) {
        // Sends no analytics event name, so only an UpdateRoleInfoEvent is posted; passing null is
        // how the role gets cleared across the SDK.
        this.roleInfo = roleInfo;
        sendUpdateRoleInfoEvent(null, roleInfo);
    }

    @Override
    public void onCreateRoleSuc(RoleInfo roleInfo) {
        // Same as updateRoleInfo, except that the role data is also sent to sensorsTrack under
        // event name 10005 before the update event is posted.
        this.roleInfo = roleInfo;
        sendUpdateRoleInfoEvent("10005", roleInfo);
    }

    @Override
    public void onCreateRoleFail(String errorCode, String errorMsg) {
        // The failure goes out under the same event name as onCreateRoleSuc. The map comes from a
        // RoleInfo holding only the static platformUId, which is null if no login has succeeded
        // yet.
        sensorsTrack("10005",
                new RoleInfo.Builder()
                        .platformUId(platformUId)
                        .build()
                        .getFailDataMap(errorCode, errorMsg));
    }

    @Override
    public void onLoginServerSuc(RoleInfo roleInfo) {
        // Behaves exactly like updateRoleInfo: the role is stored and an update event is posted
        // without analytics.
        this.roleInfo = roleInfo;
        sendUpdateRoleInfoEvent(null, roleInfo);
    }

    /**
     * The game could not log in to its own server: no role is in play, so the role is cleared.
     */
    @Override
    public void onLoginServerFail(String code, String msg) {
        LyLog.e("onLoginServerFail code:" + code + " msg:" + msg);
        updateRoleInfo(null);
    }

    @Override
    public void pay(Activity activity, SdkPaymentInfo sdkPaymentInfo, String payChannelType) {
        // Without a role the call only logs; no onPayFail reaches the game.
        if (roleInfo == null) {
            LyLog.e("roleInfo is null, make sure you had call the updateRoleInfo method when user login");
            return;
        }
        // Product data comes from sdkPaymentInfo and identity data from the stored role. Only the
        // exact string googlepay selects the Google channel id; any other value, for example
        // onestore, GooglePay or null, selects the OneStore id.
        PaymentInfo paymentInfo = new PaymentInfo.Builder()
                .productCode(sdkPaymentInfo.getProductCode())
                .gameOrderId(sdkPaymentInfo.getGameOrderId())
                .gameExt(sdkPaymentInfo.getGameExt())
                .platformUId(roleInfo.getPlatformUId())
                .serverId(roleInfo.getServerId())
                .serverName(roleInfo.getServerName())
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .amount(sdkPaymentInfo.getAmount())
                .currency(sdkPaymentInfo.getCurrency())
                // google play支付
                .payChannelId("googlepay".equals(payChannelType) ?
                        CommonConfig.PAYCHANNELID_GOOGLE : CommonConfig.PAYCHANNELID_ONESTORE)
                .build();
        // The outcome returns as PAY_RES, which onSdkEvent resolves into onPaySuccess or
        // onPayFail.
        SdkEventManager.postEvent(new

                SdkPayEvent.Builder()
                .platform(payChannelType)
                .activity(activity)
                .roleInfo(roleInfo)
                .paymentInfo(paymentInfo)
                .build());
    }


    @Override
    public void queryHistoryOrder(Activity activity) {
        // As in pay, a missing role ends the call with only a log line and no callback.
        if (roleInfo == null) {
            LyLog.e("roleInfo is null, make sure you had call the updateRoleInfo method when user login");
            return;
        }
        // The query is built from the stored role's identity fields and answered by
        // QUERY_ORDER_RES.
        PostDataEvent<QueryHistoryOrderData> postDataEvent = new PostDataEvent<>(EventType.QUERY_ORDER_REQ);
        QueryHistoryOrderData data = new QueryHistoryOrderData.Builder()
                .platformUId(roleInfo.getPlatformUId())
                .serverId(roleInfo.getServerId())
                .serverName(roleInfo.getServerName())
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .build();
        postDataEvent.setData(data);
        SdkEventManager.postEvent(postDataEvent);
    }

    @Override
    public void share(Activity activity, ShareObject shareObject) {
        // The share platform is read from the shareObject; the outcome returns as SHARE_RES.
        SdkEventManager.postEvent(new ShareEvent.Builder().platform(shareObject.getSharePlatform()).activity(activity)
                .shareObject(shareObject).build());
    }


    /**
     * SDK各类结果事件在这里统一回调
     */
    @Subscribe(priority = Integer.MAX_VALUE - 100, threadMode = ThreadMode.MAIN)
    public void onSdkEvent(SdkEvent event) {

        if (getSdkListener() == null) {
            return;
        }
        // This subscriber's priority is just below Integer.MAX_VALUE, so it receives events ahead
        // of lower-priority subscribers such as onSdkAccountEvent at 0. Each case casts the event
        // to the result type matching its event type.
        switch (event.getEventType()) {
            case INIT_RES:
                // The init outcome is stored first. Success is reported only when both flags are
                // true. Otherwise a failure is reported once passPermision is known, and while it
                // is still null nothing is reported and CHECK_PERMISSIONS_RES completes the pair.
                // Example: the force-agree list is non-empty, so passPermision is already true,
                // and a successful INIT_RES calls onInitSuccess at once.
                BaseResult res = ((ReqInitResultEvent) event).getRes();
                if (res.getCode() == InitStatusCode.SUCCESS.getCode()) {
                    initSuccess = true;
                } else {
                    initSuccess = false;
                }
                LyLog.d("INIT_RES:" + res);
                // The log file is set up on both INIT_RES and CHECK_PERMISSIONS_RES, whichever
                // arrives first.
                FileUtil.initLogFile(ContextUtil.getApplicationContext());
                if (initSuccess != null && initSuccess && passPermision != null && passPermision) {
                    getSdkListener().onInitSuccess();
                    // Both flags go back to null after a report, so the next init call starts a
                    // fresh pairing.
                    passPermision = null;
                    initSuccess = null;
                } else if (passPermision != null) {
                    getSdkListener().onInitFail(res.getCode(), res.getMsg());
                    passPermision = null;
                    initSuccess = null;
                }
                break;
            case INIT_ADDRESS_RES:
                ReqInitAddressResultEvent addressResultEvent = (ReqInitAddressResultEvent) event;
                // The address result counts as successful only when its code equals the init
                // success code; with no listener set, the result is dropped.
                if (addressResultEvent.getRes().getCode() == InitStatusCode.SUCCESS.getCode()) {
                    if (addressListener != null) {
                        addressListener.success(addressResultEvent);
                    }
                } else {
                    if (addressListener != null) {
                        addressListener.fail();
                    }
                }
                break;
            case CHECK_PERMISSIONS_RES:
                FileUtil.initLogFile(ContextUtil.getApplicationContext());
                SdkCheckPermisionEvent checkPermisionEvent = (SdkCheckPermisionEvent) event;
                // If INIT_RES has not arrived yet, the permission outcome is kept and INIT_RES
                // reports later. If it has arrived, success needs both flags true; any other
                // combination reports failure with code -1 and the permission event's description.
                passPermision = PermissionChecker.getInstance().assertResults(checkPermisionEvent.getPermissionResults());
                if (initSuccess == null) {
                    break;
                } else if (initSuccess != null && initSuccess && passPermision != null && passPermision) {
                    getSdkListener().onInitSuccess();
                    passPermision = null;
                    initSuccess = null;
                } else if (initSuccess != null) {
                    getSdkListener().onInitFail(-1, checkPermisionEvent.getDes());
                    passPermision = null;
                    initSuccess = null;
                }
                break;
            case LOGIN_RES:
                SdkAccountResultEvent accountResultEvent = (SdkAccountResultEvent) event;
                res = accountResultEvent.getRes();
                LyLog.d("LOGIN_RES:" + res);
                // On success, the uid is stored statically and handed to DataManager. The proxy's
                // onLogin clears any pending login retry, and the platform is then saved as the
                // direct-login platform.
                if (AccountStatusCode.SUCCESS.getCode() == res.getCode()) {
                    platformUId = accountResultEvent.getPlatformUId();
                    DataManager.getInstance().setPlatformUId(platformUId);
                    getSdkListener().onLogin(accountResultEvent.getPlatformUId(), accountResultEvent.getPlatformToken());
                    SharedPreferencesUtils.setString(CommonConfig.LOGIN_SP_DIRECT_PLATFORM, accountResultEvent.getAccountPlatform().getPlatformName());
                } else {
                    // 清除掉roleinfo
                    updateRoleInfo(null);
                    getSdkListener().onLoginFail(res.getCode(), res.getMsg());
                }
                break;
            case LOGOUT_RES:
                // The saved direct platform is reset to UNDEFINED. The game is called back before
                // the role is cleared, so roleInfo is still set during onLogoutSuccess.
                SharedPreferencesUtils.setString(CommonConfig.LOGIN_SP_DIRECT_PLATFORM, PlatformDef.UNDEFINED.getPlatformName());
                getSdkListener().onLogoutSuccess();
                updateRoleInfo(null);
                break;
            case PAY_RES:
                SdkPayResultEvent order = (SdkPayResultEvent) event;
                // A payment counts as a success either when both the payment and the server
                // notification succeeded, or when the payment reports FINISH regardless of the
                // notification.
                if ((PayStatusCode.SUCCESS.getCode() == order.getPaymentResult().getCode() // 支付成功
                        && NotifyServerStatusCode.SUCCESS.getCode() == order.getNotifyServerResult().getCode()) // 通知成功
                        || PayStatusCode.FINISH.getCode() == order.getPaymentResult().getCode() // 支付已完成
                        ) {
                    getSdkListener().onPaySuccess(order.getPaymentInfo().getGameExt());
                } else {
                    int code;
                    String msg;
                    // The failure code comes from the first stage that did not succeed. If order
                    // creation succeeded or never happened (NULL): when payment succeeded or is
                    // NULL, the notification's code and message are used; otherwise the payment's.
                    // Any other create-order code is reported directly. Example: create NULL,
                    // payment SUCCESS and a failed notify give the notify code.
                    if (CreateOrderStatusCode.SUCCESS.getCode() == order.getCreateOrderResult().getCode()
                            || CreateOrderStatusCode.NULL.getCode() == order.getCreateOrderResult().getCode()) { // Google play 支付时可能没有下单请求
                        if (PayStatusCode.SUCCESS.getCode() == order.getPaymentResult().getCode()
                                || PayStatusCode.NULL.getCode() == order.getPaymentResult().getCode()) {
                            code = order.getNotifyServerResult().getCode();
                            msg = order.getNotifyServerResult().getMsg();
                        } else {
                            code = order.getPaymentResult().getCode();
                            msg = order.getPaymentResult().getMsg();
                        }
                    } else {
                        code = order.getCreateOrderResult().getCode();
                        msg = order.getCreateOrderResult().getMsg();
                    }
                    LyLog.d("PAY_RES: code:" + code + " msg" + msg);
                    getSdkListener().onPayFail(order.getPaymentInfo().getGameExt(), code, msg);
                }
                break;
            case QUERY_ORDER_RES:
                // The cast is unchecked. Success requires both the success status code and
                // non-null data; any other result gives onQueryOrderFail.
                PostDataResultEvent<QueryHistoryOrderResult> result = (PostDataResultEvent<QueryHistoryOrderResult>) event;
                res = result.getRes();
                LyLog.d("QUERY_ORDER_RES:" + res);
                if (QueryOrderStatusCode.SUCCESS.getCode() == res.getCode() && result.getData() != null) {
                    QueryHistoryOrderResult queryHistoryOrderResult = result.getData();
                    getSdkListener().onQueryOrderSuccess(queryHistoryOrderResult.getOrderList());
                } else {
                    getSdkListener().onQueryOrderFail();
                }
                break;
            case SHARE_RES:
                ShareResultEvent shareResultEvent = (ShareResultEvent) event;

                // Only the SUCCESS, CANCEL and FAIL share codes produce a callback; any other code
                // reaches the game as nothing.
                if (ShareStatusCode.SUCCESS.getCode() == shareResultEvent.getRes().getCode()) {
                    getSdkListener().onShareSuccess(shareResultEvent.getPlatform());
                } else if (ShareStatusCode.CANCEL.getCode() == shareResultEvent.getRes().getCode()) {
                    getSdkListener().onShareCancel(shareResultEvent.getPlatform());
                } else if (ShareStatusCode.FAIL.getCode() == shareResultEvent.getRes().getCode()) {
                    getSdkListener().onShareError(shareResultEvent.getPlatform());
                }

                break;
            default:
                break;
        }
    }


    /**
     * Event dispatch goes by the event's class and Java erases generic arguments, so every
     * ObjectUpdateEvent arrives here; the type-name string check is what picks out subscription
     * lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifiedSubsOrderEvent(ObjectUpdateEvent<List<VerifiedSubsOrder>> event) {
        if ("List<VerifiedSubsOrder>".equals(event.getTypeName())) {
            verifiedSubsOrderList = event.getData();
            // A null payload becomes an empty list, so the cache and its stored JSON stay
            // non-null. The listener is called only after the new list has been persisted.
            if (verifiedSubsOrderList == null) {
                verifiedSubsOrderList = new ArrayList<>();
            }
            SharedPreferencesUtils.setString(SP_VERIFIEDSUBSORDERS, GsonUtil.getInstance().toJson(verifiedSubsOrderList));
            if (verifiedSubsOrderUpdateListener != null) {
                verifiedSubsOrderUpdateListener.onUpdate();
            }
        }
    }


    @Override
    protected void pauseAd(Activity activity) {

    }

    @Override
    protected void resumeAd(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are not handled here; they are only forwarded as a lifecycle event
        // for subscribers to act on.
        SdkEventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onRequestPermissionsResult).activity(activity).requestCode(requestCode).permissions(permissions).grantResults(grantResults).build());
    }

    @Override
    public Context attachBaseContext(Context context) {
        // A null locale is passed through to ResourceUtil.changeLocale for every base context.
        return changeLocale(context, null);
    }

    public Context changeLocale(Context context, String locale) {
        return ResourceUtil.changeLocale(context, locale);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // Focus changes, activity results and back presses are all passed on unchanged as
        // LifecycleEvents of the matching type.
        SdkEventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameWindowFocusChanged).activity(activity).hasFocus(hasFocus).build());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkEventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameActivityResult).activity(activity).requestCode(requestCode).resultCode(resultCode).data(data).build());
    }

    @Override
    public void onBackPressed(Activity activity) {
        SdkEventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameActivityBackPressed).activity(activity).build());
    }

    /**
     * needInit is set before the visibility checks. So while the game activity is paused, or while
     * the login dialog is up, the failure is only recorded and the next resume retries init. An
     * older init dialog is dismissed so that only one is ever shown.
     */
    private void showInitFailDialog(int errorCode, String errorMsg) {
        needInit = true;
        if (!gameActivityResumed || loginFailedDialog != null) {
            return;
        }
        if (networkAlertDialog != null) {
            networkAlertDialog.dismissDialog();
            networkAlertDialog = null;
        }
        // Button texts are looked up by resource name. Only a no-network failure with a non-empty
        // message keeps that message; any other failure shows the generic init-failed text.
        String negativeText = ResourceUtil.findStringByName(ContextUtil.getGameActivity(), "tips_init_towifi");
        String positiveText = ResourceUtil.findStringByName(ContextUtil.getGameActivity(), "tips_init_try");
        if (errorCode != InitStatusCode.FAIL_NONETWORK.getCode() || TextUtils.isEmpty(errorMsg)) {
            errorMsg = ResourceUtil.findStringByName(ContextUtil.getGameActivity(), "tips_init_failed");
        }
        networkAlertDialog = LyAlertDialog.newInstance(errorMsg, positiveText, negativeText, new LyDialog.DialogListener() {
            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                // Retry clears the flag, runs init again with the stored listener, and then runs a
                // pending login with the stored platform, so init is always started before login.
                needInit = false;
                networkAlertDialog = null;
                init(ContextUtil.getGameActivity(), sdkListener);
                if (needLogin) {
                    needLogin = false;
                    login(ContextUtil.getCurrentActivity(), platformDef);
                }
            }

            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {
                // Going to Wi-Fi settings leaves needInit set, so init runs again when the game
                // activity resumes.
                needInit = true;
                networkAlertDialog = null;
                NetworkUtils.toWifiSettings(ContextUtil.getCurrentActivity());

            }
        });
        // The dialog cannot be cancelled, so the user must choose one of the two buttons and the
        // chosen button's handler clears the field.
        networkAlertDialog.setCancelable(false);
        networkAlertDialog.showDialog(ContextUtil.getGameActivity());
    }

    /**
     * Mirrors showInitFailDialog for login. needLogin is set before the checks, and the dialog is
     * skipped while the game activity is paused or the init dialog is showing.
     */
    private void showLoginFailDialog(int errorCode, String errorMsg) {
        needLogin = true;
        if (!gameActivityResumed || networkAlertDialog != null) {
            return;
        }
        if (loginFailedDialog != null) {
            loginFailedDialog.dismissDialog();
            loginFailedDialog = null;
        }
        // 获取按钮文字
        String negativeText = ResourceUtil.findStringByName(ContextUtil.getGameActivity(), "tips_init_towifi");
        String positiveText = ResourceUtil.findStringByName(ContextUtil.getGameActivity(), "tips_init_try");
        // Only a no-network failure code with a non-empty message keeps the message; anything else
        // shows the login-failed text.
        if (errorCode != InitStatusCode.FAIL_NONETWORK.getCode() || TextUtils.isEmpty(errorMsg)) {
            errorMsg = ResourceUtil.findStringByName(ContextUtil.getGameActivity(), "tips_login_failed");
        }
        loginFailedDialog = LyAlertDialog.newInstance(errorMsg, positiveText, negativeText, new LyDialog.DialogListener() {
            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                needLogin = false;
                loginFailedDialog = null;
                login(ContextUtil.getCurrentActivity(), platformDef);
            }

            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {
                // A pending init is started before the user leaves for settings. The login stays
                // flagged so that onActivityResumed retries it after init.
                if (needInit) {
                    needInit = false;
                    init(ContextUtil.getGameActivity(), sdkListener);
                }
                needLogin = true;
                loginFailedDialog = null;
                NetworkUtils.toWifiSettings(ContextUtil.getGameActivity());

            }
        });
        loginFailedDialog.setCancelable(false);
        loginFailedDialog.showDialog(ContextUtil.getGameActivity());
    }

    @Override
    public void showExitDialog(final Activity activity) {
        // The dialog is not shown while a loading dialog is up, when the activity is null or
        // finishing, or while an exit dialog is already open.
        if (LoadingDialog.isShowing()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (exitDialog != null) {
            return;
        }

        // 获取按钮文字
        String negativeText = ResourceUtil.findStringByName("dl_btn_exit_cancel");
        String positiveText = ResourceUtil.findStringByName("dl_btn_exit_ok");
        String message = ResourceUtil.findStringByName("tips_exit");
        exitDialog = LyAlertDialog.newInstance(message, positiveText, negativeText, new LyDialog.DialogListener() {
            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                // Confirming posts onGameExit for subscribers first and then calls the game's
                // onExit with code 0.
                exitDialog = null;
                SdkEventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameExit).activity(activity).build());
                getSdkListener().onExit(0);
            }

            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {
                exitDialog = null;
            }
        });

        // Unlike the retry dialogs, this one can be cancelled.
        exitDialog.setCancelable(true);
        exitDialog.showDialog(activity);
    }

    @Override
    public void rateUs(final Activity activity) {
        // 获取按钮文字
        String negativeText = ResourceUtil.findStringByName("dl_btn_rateus_cancel");
        String positiveText = ResourceUtil.findStringByName("dl_btn_rateus_ok");
        String message = ResourceUtil.findStringByName("tips_rateus");
        LyAlertDialog exitDialog = LyAlertDialog.newInstance(message, positiveText, negativeText, new LyDialog.DialogListener() {
            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                LyUtils.openMarketDetailPage(activity);
            }

            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {


            }
        });

        exitDialog.setCancelable(false);
        exitDialog.showDialog(activity);
    }

    @Override
    public void trackEvent(String eventType, String eventValue, Map<String, String> kvctx) {
        // Passes the event straight to AppEventsManager; nothing is filtered or buffered here.
        AppEventsManager.getInstance().trackEvent(eventType, eventValue, kvctx);
    }

    @Override
    public void sensorsTrack(String eventName, Map<String, String> properties) {
        // Shared by the game and by the role methods in this class, all of which report through
        // DataManager.
        DataManager.getInstance().sensorsTrack(eventName, properties);
    }

    @Override
    public void openMarketDetailPage(final Activity activity) {
        LyUtils.openMarketDetailPage(activity);
    }


    /**
     * 读远端服务器配置
     *
     * @param key          存储的键
     * @param valueType    存储的参数类型
     * @param defaultValue 默认值
     */
    @Override
    public Object getConfig(String key, String valueType, Object defaultValue) {
        // Delegates to the remote-config helper, which falls back to defaultValue. Every read is
        // logged along with its result.
        Object value = FirebaseRemoteConfigHelper.getInstance().getConfig(key, valueType, defaultValue);
        LyLog.d(" getConfig key:" + key + " valueType:" + valueType + " defaultVal:" + defaultValue + " value:" + value);
        return value;
    }

    /**
     * 获取google订阅订单
     */
    @Override
    public List<VerifiedSubsOrder> getVerifiedSubsOrders() {
        // The in-memory list wins once set. Otherwise stored JSON is parsed, a parse error is
        // printed and leaves an empty list, and the method never returns null. The cached list
        // itself is returned, so callers share it until the next update event replaces it.
        if (verifiedSubsOrderList == null) {
            String orders = SharedPreferencesUtils.getString(SP_VERIFIEDSUBSORDERS);
            if (!TextUtils.isEmpty(orders)) {
                try {
                    verifiedSubsOrderList = GsonUtil.getInstance().fromJson(orders, new TypeToken<List<VerifiedSubsOrder>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (verifiedSubsOrderList == null) {
                verifiedSubsOrderList = new ArrayList<>();
            }

        }
        return verifiedSubsOrderList;
    }

    /**
     * 显示隐私政策页面
     */
    @Override
    public void showPrivacyPolicy(Activity activity) {
        // The bundled resource URL is the default, and a remote-config value under the sdk key
        // overrides it.
        String url = ResourceUtil.findStringByName("url_privacypolicy");
        String fetchUrl = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_privacypolicy", FirebaseRemoteConfigHelper.STRING, url);
        createWebDialog(activity, fetchUrl, "", null).show();
    }

    @Override
    public void showTermsOfService(Activity activity) {
        // Same lookup as for the privacy policy, using the terms-of-service resource and its own
        // remote-config key.
        String url = ResourceUtil.findStringByName("url_termsofservice");
        String fetchUrl = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_termsofservice", FirebaseRemoteConfigHelper.STRING, url);
        createWebDialog(activity, fetchUrl, "", null).show();
    }

    private void sendUpdateRoleInfoEvent(String eventName, RoleInfo roleInfo) {
        if (roleInfo != null && (TextUtils.isEmpty(roleInfo.getPlatformUId())
                || TextUtils.isEmpty(roleInfo.getServerId())
                || TextUtils.isEmpty(roleInfo.getRoleId()))) {
            new RuntimeException("PlatformUId 、 ServerId和RoleId不能为空");
        }

        // Analytics are sent only when an event name is given. Any exception from building or
        // sending the data is caught and logged, so the UpdateRoleInfoEvent below is still posted.
        if (!TextUtils.isEmpty(eventName)) {
            try {
                sensorsTrack(eventName, roleInfo.getDataMap());
            } catch (Exception e) {
                e.printStackTrace();
                LyLog.e("上报角色信息到神策出错：" + e.getMessage());
            }
        }
        // Posted for null roles too; that is how other components learn that the role was cleared.
        SdkEventManager.postEvent(new UpdateRoleInfoEvent(roleInfo));
    }


    /**
     * 设置广告属性，同步到Firebase
     */
    @Override
    public void setAdUserProperty(final ArrayMap<String, String> data) {
        // Setting the user property is queued to run on the main thread.
        callSdkInMainThread(new Runnable() {
            @Override
            public void run() {
                FirebaseManager.getInstance().setUserProperty(data);
            }
        });
    }

    /**
     * 显示横幅广告
     */
    @Override
    public void createBanner(Activity activity, int adPositionInSdkConfig, String adUnitId, int containerWidth) {

    }

    /**
     * 销毁广告容器和广告
     */
    @Override
    public void destroyBanner() {

    }

    @Override
    public void showRewardedVideo(String adUnitId) {

    }

    @Override
    public void showInterstitial(String adUnitId) {

    }

    @Override
    public void showOfferwall(String adUnitId) {
    }


    private void callSdkInMainThread(Runnable r) {
        // Queues the runnable through RunnableHandler's main queue.
        RunnableHandler.runOnMainQueue(r);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Every lifecycle callback compares the exact class with GAMEACTIVITYCLAZZ using ==, so
        // all other activities, subclasses included, are ignored.
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            SdkEventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameActivityCreate).activity(activity).build());
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            SdkEventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameActivityStart).activity(activity).build());

        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            // The flag is set first so that retry dialogs may be shown again. Stale dialogs are
            // dismissed, and then the pending init and the pending login are rerun in that order.
            // Each flag is cleared before its call, so a new failure sets it again and, now that
            // the activity is resumed, shows a fresh dialog.
            gameActivityResumed = true;
            SdkEventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameActivityResume).activity(activity).build());
            resumeAd(activity);
            if (networkAlertDialog != null) {
                networkAlertDialog.dismissDialog();
                networkAlertDialog = null;
            }
            if (needInit) {
                needInit = false;
                init(activity, sdkListener);
            }
            if (loginFailedDialog != null) {
                loginFailedDialog.dismissDialog();
                loginFailedDialog = null;
            }
            if (needLogin) {
                needLogin = false;
                login(activity, platformDef);
            }
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            // While the activity is paused, init failures only set needInit and show no dialog, so
            // the retry waits for the next resume.
            gameActivityResumed = false;
            SdkEventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameActivityPause).activity(activity).build());
            pauseAd(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            SdkEventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameActivityStop).activity(activity).build());
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            // The banner is removed and the destroy event posted before cleanup clears the role
            // and the exit dialog.
            destroyBanner();
            SdkEventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameActivityDestroy).activity(activity).build());
            cleanup(activity);
        }
    }
}
