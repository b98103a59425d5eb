/*
 * Turns SDK lifecycle, login, payment and role-update events from the event bus into analytics
 * events and forwards them to AdjustManager. The incoming handlers choose an event name,
 * deduplicate through SharedPreferencesUtils flags, and call sendAppEventsEvent or trackEvent,
 * which post an AppEventsEvent back onto the same bus. onAppEventsEvent then receives that event
 * and makes the AdjustManager call. The userId and roleId fields are shared state: the login and
 * role-update handlers overwrite them, and every event built afterwards carries their latest
 * values. Most handlers return early unless AppEventsConfig.isLogEvent is set, but
 * onAppEventsEvent and onSdkAccountResultEvent do not check it.
 */
package com.brirator.appevents;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brirator.adjust.AdjustManager;
import com.brirator.appevents.constant.AppEventsConfig;
import com.brirator.core.common.constant.AccountStatusCode;
import com.brirator.core.common.constant.CommonConfig;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.NotifyServerStatusCode;
import com.brirator.core.common.constant.PayStatusCode;
import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.constant.ShareStatusCode;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.AppEventsEvent;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.SdkEvent;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.event.ShareResultEvent;
import com.brirator.core.common.event.UpdateRoleInfoEvent;
import com.brirator.core.common.event.login.SdkAccountResultEvent;
import com.brirator.core.common.event.pay.SdkPayResultEvent;
import com.brirator.core.common.util.ContextUtil;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.SharedPreferencesUtils;
import com.brirator.core.common.util.TimeUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppEventsManager {
    /**
     * Polls for the ad id from getAdjustAdId; createTimer replaces it, and destoryTimer sets it to
     * null once it is cancelled.
     */
    private Timer timer;
    private String userId; //用户ID
    private String roleId; //角色ID
    /**
     * Last role passed to onUpdateRoleInfoEvent; it becomes null after an update that carries no
     * role.
     */
    private RoleInfo mRoleInfo;

    /**
     * The JVM creates the instance when AppEventsManagerHolder is first loaded, on the first
     * getInstance call, and class initialisation runs once, so concurrent first calls all see the
     * same instance.
     */
    public static AppEventsManager getInstance() {
        return AppEventsManagerHolder.appEventsManager;
    }
    private static class AppEventsManagerHolder {
        public final static AppEventsManager appEventsManager = new AppEventsManager();
    }

    /**
     * AppEventsConfig is loaded before registering, so the handlers can read its flag and token
     * map from the first delivered event. The constructor is public, so each extra instance also
     * registers and receives every event.
     */
    public AppEventsManager() {
        AppEventsConfig.initConfig();
        SdkEventManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        //判断如果不开启eventlog则不触发任何埋点事件
        if (!AppEventsConfig.isLogEvent) {
            return;
        }
        final LifecycleEventType lifecycleEventType = event.getLifecycleEventType();
        switch (lifecycleEventType) {
            case onApplicationCreate:
                this.onApplicationCreate(event.getApplication());
                break;
            // This runs on each onSdkActivityStart, but trackFacebookAppStatus reports each
            // outcome at most once while its preference flag stays stored.
            case onSdkActivityStart:
                this.trackFacebookAppStatus();
                break;
            case onGameActivityResume:
                AdjustManager.getInstance().onResume();
                break;
            case onGameActivityPause:
                AdjustManager.getInstance().onPause();
                break;
            default:
                break;
        }
    }

    /**
     * The default tracker is always set. Signature values are applied only when
     * adjust_app_secretid is non-empty and not "0". AdjustManager.onApplicationCreate and the
     * ad-id poll run only when adjust_app_token is non-empty.
     */
    private void onApplicationCreate(Context context){
        AdjustManager.getInstance().setDefaultTracker(ResourceUtil.findStringByName(context, "tracker_default"));

        String secretIdStr = ResourceUtil.findStringByName("adjust_app_secretid");
        String info1Str = ResourceUtil.findStringByName("adjust_app_info1");
        String info2Str = ResourceUtil.findStringByName("adjust_app_info2");
        String info3Str = ResourceUtil.findStringByName("adjust_app_info3");
        String info4Str = ResourceUtil.findStringByName("adjust_app_info4");
        // When the secret id is set, all four info strings must also parse as longs, because
        // Long.parseLong throws NumberFormatException on non-numeric text.
        if (!TextUtils.isEmpty(secretIdStr) && !"0".equals(secretIdStr)) {
            final long secretId = Long.parseLong(secretIdStr);
            final long info1 = Long.parseLong(info1Str);
            final long info2 = Long.parseLong(info2Str);
            final long info3 = Long.parseLong(info3Str);
            final long info4 = Long.parseLong(info4Str);
            Log.d(LyLog.TAG, "adjust signature infos loaded");
            AdjustManager.getInstance().setSignatureInfos(secretId, info1, info2, info3, info4);
        }

        boolean debugMode = DebugUtils.getInstance().isDebugMode();
        final String adjustToken = ResourceUtil.findStringByName("adjust_app_token");
        if(!TextUtils.isEmpty(adjustToken)){
            AdjustManager.getInstance().onApplicationCreate(context, adjustToken, debugMode);

            if(DebugUtils.getInstance().isEnableLog()){
                AdjustManager.getInstance().LogGoogleAdId(context);
            }

            // The poll is started only after AdjustManager is initialised, because it asks
            // AdjustManager for the ad id.
            createTimer();
        }
    }

    /**
     * Any earlier timer is cancelled first, so repeated application-create events leave one poll
     * running. The task runs at once and then every 3000 ms on the Timer's own thread until
     * getAdjustAdId returns a non-empty value. For example, if the id is empty at 0 ms and 3000 ms
     * and set at 6000 ms, the third run stores it under LyadjustId and cancels the timer.
     */
    private void createTimer() {
        destoryTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String adjustId = AdjustManager.getInstance().getAdjustAdId();
                if (TextUtils.isEmpty(adjustId)) {
                    return;
                }
                LyLog.e("adjustId：" + adjustId);
                SharedPreferencesUtils.setString("LyadjustId", adjustId);
                destoryTimer();
            }
        }, 0, 3000);
    }

    /**
     * This is called both from createTimer and from inside the running task. Cancelling lets the
     * current run finish, and clearing the field lets the next createTimer start fresh.
     */
    private void destoryTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(SdkEvent event) {
        //判断如果不开启eventlog则不触发任何埋点事件
        if (!AppEventsConfig.isLogEvent) {
            return;
        }
        switch (event.getEventType()){
            case LOGIN_RES: //登录结果事件
                SdkAccountResultEvent accountResultEvent = (SdkAccountResultEvent) event;
                // userId is taken from every login result, successful or not, before the status
                // check, and later events built by sendAppEventsEvent carry it.
                userId = accountResultEvent.getPlatformUId();
                if (AccountStatusCode.SUCCESS.getCode() == accountResultEvent.getRes().getCode()) {
                    if(accountResultEvent.isFirstJoin()){ //首次注册
                        this.sendAppEventsEvent("registration", AppEventsConfig.getEventToken("registration"), null, "0", null);
                    }else{ //非首次注册：判断天数然后埋点
                        long loginDate = accountResultEvent.getLoginDate();
                        // A login date of 0 is treated as missing and replaced with the current
                        // time, so the day count runs from the first join date up to now.
                        if(0 == loginDate){ //如果登录时间为空，则使用当前时间
                            loginDate = System.currentTimeMillis();
                        }
                        long days = TimeUtils.daysBetween(accountResultEvent.getFirstJoinDate(), loginDate);
                        String eventName = AppEventsConfig.buildNDaysLoginEventName(days);
                        // A day count is reported only when its built name has a token in
                        // ev_events_tokens, and once per user. The flag key is userId, an
                        // underscore and the event name; for user 42 it is "42_" followed by the
                        // name. The flag is written before the event is sent.
                        if (AppEventsConfig.ev_events_tokens.containsKey(eventName)) {
                            if(SharedPreferencesUtils.getBoolean(userId+ "_" +eventName)){ //该用户的此事件已上报
                                return;
                            }
                            SharedPreferencesUtils.setBoolean(userId+ "_" +eventName, true);
                            this.sendAppEventsEvent(eventName, AppEventsConfig.getEventToken(eventName), null, "0", null);
                        }
                    }
                }
                break;
            case PAY_RES: //支付结果事件
                SdkPayResultEvent payResultEvent = (SdkPayResultEvent) event;
                //是否为测试订单
                if(payResultEvent.isTestOrder() && !DebugUtils.getInstance().isDebugMode()){ //非测试模式下的测试订单不上报
                    LyLog.v("非测试模式下的测试订单不上报");
                    return;
                }
                // Both the payment result and the server notification must report success; any
                // other combination sends nothing.
                if (PayStatusCode.SUCCESS.getCode() == payResultEvent.getPaymentResult().getCode() && NotifyServerStatusCode.SUCCESS.getCode() == payResultEvent.getNotifyServerResult().getCode()) {
                    if(null!=payResultEvent.getPaymentInfo()&&!TextUtils.isEmpty(payResultEvent.getPaymentInfo().getGoodsId())){
                        // Goods ids ending in .yzc or .lpm send their own event and return,
                        // skipping the amount check, the order dedupe and iap_users below. Note
                        // that .lpm maps to iap_lyp.
                        if (payResultEvent.getPaymentInfo().getGoodsId().endsWith(".yzc")) {
                            this.sendAppEventsEvent("iap_yzc", AppEventsConfig.getEventToken("iap_yzc"),null, "0", null);
                            return;
                        } else if (payResultEvent.getPaymentInfo().getGoodsId().endsWith(".lpm")) {
                            this.sendAppEventsEvent("iap_lyp", AppEventsConfig.getEventToken("iap_lyp"),null, "0", null);
                            return;
                        }
                    }

                    //如果当前付款金额为空或小于0.01则不上报
                    if(null == payResultEvent.getPaymentInfo() || TextUtils.isEmpty(payResultEvent.getPaymentInfo().getAmount()) || Double.parseDouble(payResultEvent.getPaymentInfo().getAmount())<0.01){
                        LyLog.v("当前金额<0.01不上报");
                        return;
                    }

                    //如果该订单号已经上报过，则不会再上报
                    String lastSentPlatformOrderId = SharedPreferencesUtils.getString("lastSentPlatformOrderId");
                    if (!TextUtils.isEmpty(lastSentPlatformOrderId)) { //不为空
                        if (lastSentPlatformOrderId.equals(payResultEvent.getPaymentInfo().getPlatformOrderId())) {
                            LyLog.e("該訂單已經上報過ev_iap_events事件！");
                            return;
                        }
                    }
                    // The order id is stored before the event is posted.
                    SharedPreferencesUtils.setString("lastSentPlatformOrderId", payResultEvent.getPaymentInfo().getPlatformOrderId()); //记录最后一笔发送的订单号

                    this.sendAppEventsEvent("iap_events", AppEventsConfig.getEventToken("iap_events"), payResultEvent.getPaymentInfo().getPlatformOrderId(), payResultEvent.getPaymentInfo().getAmount(), payResultEvent.getPaymentInfo().getCurrency());

                    // iap_users uses one device-wide flag, not a per-user key. It is sent after
                    // the first qualifying purchase on the device and never again while the flag
                    // is stored.
                    final boolean isSendIapUser = SharedPreferencesUtils.getBoolean("hasSentIapUsers");
                    if(isSendIapUser){//已发送
                        LyLog.e("該設備已經上報過ev_iap_users！");
                        return;
                    }
                    SharedPreferencesUtils.setBoolean("hasSentIapUsers", true);
                    this.sendAppEventsEvent("iap_users", AppEventsConfig.getEventToken("iap_users"), null, "0", null);
                }
                break;
            case SHARE_RES://分享结果事件
                ShareResultEvent shareResultEvent = (ShareResultEvent) event;
                if(ShareStatusCode.SUCCESS.getCode() == shareResultEvent.getRes().getCode() || ShareStatusCode.CANCEL.getCode() == shareResultEvent.getRes().getCode()){ //分享成功或取消
                }else if(ShareStatusCode.FAIL.getCode() == shareResultEvent.getRes().getCode()){ //分享失败

                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新角色信息事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(UpdateRoleInfoEvent event) {
        //判断如果不开启eventlog则不触发任何埋点事件
        if (!AppEventsConfig.isLogEvent) {
            return;
        }
        // A null role clears both ids, so events sent afterwards carry null user and role ids
        // until the next login or role update.
        mRoleInfo = event.getRoleInfo();
        if(null==mRoleInfo){
            userId = null;
            roleId = null;
            return;
        }
        userId = mRoleInfo.getPlatformUId();
        roleId = mRoleInfo.getRoleId();

        //角色等级事件
        String eventName = AppEventsConfig.buildLvEventName(event.getRoleInfo().getRoleLevel());
        // A level event is sent whenever its name has a token. Unlike the day-count events it has
        // no sent flag, so repeated updates at the same level send it again.
        if (AppEventsConfig.ev_events_tokens.containsKey(eventName)) {
            this.sendAppEventsEvent(eventName, AppEventsConfig.getEventToken(eventName), null, "0", null);
        }
    }

    /**
     * This handler consumes the AppEventsEvent posted by sendAppEventsEvent and trackEvent, and it
     * runs regardless of isLogEvent. getPlatforms must not be null, since contains is called on it
     * directly, and the event is dropped unless that string contains "Adjust".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventsEvent(AppEventsEvent event) {

        final Context context = event.getContext();
        final String platforms = event.getPlatforms();
        final String channelId = event.getChannelId();
        final String uid = event.getUserId();
        final String roleId = event.getRoleId();
        final String eventName = event.getEventName();
        final String eventToken = event.getEventToken();
        final String orderId = event.getOrderId();
        final String eventAmount = event.getAmount();
        final String currencyCode = event.getCurrencyCode();
        Map<String, String> extendParams = event.getExtendParams();

        boolean isAdjustEvent = platforms.contains("Adjust");
        if (!isAdjustEvent){
            return; // 非Adjust事件不处理
        }

        // Events with a null or empty token stop here, including those that trackFacebookAppStatus
        // posts with a null token.
        if(TextUtils.isEmpty(eventToken)){ //事件码为空
            LyLog.e("事件:" + eventName + " 的token为空，不发送adjust事件！");
            return;
        }

        // An order id selects the revenue call, and a per-order flag lets each order id reach
        // onKryptonGold once. The flag is set before the call. The amount is parsed with
        // Float.parseFloat, and any exception, including a parse failure, is caught and printed.
        if(!TextUtils.isEmpty(orderId)){
            try {
                final boolean isAdjustSentIapUser = SharedPreferencesUtils.getBoolean("onKryptonGold_" + orderId, false);
                if(isAdjustSentIapUser){ //已发送
                    return;
                }
                SharedPreferencesUtils.setBoolean("onKryptonGold_" + orderId, true);
                AdjustManager.getInstance().onKryptonGold(eventToken, orderId, Float.parseFloat(eventAmount), currencyCode);
            }catch (Exception e){
                e.printStackTrace();;
            }
        }else{
            // Without an order id, a non-empty extendParams map selects the overload that carries
            // it; a null or empty map uses the plain call.
            if(!(null==extendParams || extendParams.isEmpty())){ //扩展参数，暂只提供给Adjust平台使用
                AdjustManager.getInstance().onEventAction(eventToken, extendParams);
            }else{
                AdjustManager.getInstance().onEventAction(eventToken);
            }
        }

    }

    /**
     * 上报收集日志
     * @param eventName
     * @param eventToken
     * @param orderId
     * @param amount
     * @param currencyCode
     */
    public void sendAppEventsEvent(String eventName, String eventToken, String orderId, String amount, String currencyCode){
        LyLog.d("sendAppEventsEvent->eventName:" + eventName + ", eventToken:" + eventToken + ", orderId:" + orderId + ", amount:" + amount + ", currencyCode:" + currencyCode);
        // userId and roleId are read from the fields at call time. The amount is concatenated with
        // an empty string, so a null amount becomes the text "null"; channelId is converted to
        // text the same way.
        SdkEventManager.postEvent(new AppEventsEvent.Builder()
                .context(ContextUtil.getApplicationContext())
                .platforms(CommonConfig.APPEVENT_TRACK_PLATFORMS)
                .channelId(AppEventsConfig.lyChannelId+"")
                .userId(userId)
                .roleId(roleId)
                .eventName(eventName)
                .eventToken(eventToken)
                .orderId(orderId)
                .amount(amount+"")
                .currencyCode(currencyCode)
                .build());
    }

    /**
     * 扩展接口, 传递event到 appevents 通道
     * @param eventName
     * @param eventToken
     * @param extendParams
     */
    public void trackEvent(String eventName, String eventToken, Map<String, String> extendParams){
        LyLog.d("eventName:" + eventName + ", eventToken:" + eventToken);
        // This works like sendAppEventsEvent but carries extendParams and no order id, amount or
        // currency, so onAppEventsEvent takes the non-revenue branch.
        SdkEventManager.postEvent(new AppEventsEvent.Builder()
                .context(ContextUtil.getApplicationContext())
                .platforms(CommonConfig.APPEVENT_TRACK_PLATFORMS)
                .channelId(AppEventsConfig.lyChannelId+"")
                .userId(userId)
                .roleId(roleId)
                .eventName(eventName)
                .eventToken(eventToken)
                .extendParams(extendParams)
                .build());
    }

    /**
     * 登录成功后收集guest登录日志事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkAccountResultEvent(SdkAccountResultEvent event) {
        // This handler runs without the isLogEvent check. onSdkEvent casts login results to
        // SdkAccountResultEvent, so a guest login result can reach both handlers. getRes must not
        // return null.
        BaseResult res = event.getRes();

        if (AccountStatusCode.SUCCESS.getCode() == res.getCode() && event.getAccountPlatform() == PlatformDef.GUEST) { //Guest登录
            final String eventName = "guest_login";
            final String eventToken = AppEventsConfig.getEventToken(eventName);
            // guest_login is sent on every successful guest login with no sent flag; an empty
            // token is logged and stops it before posting.
            if(TextUtils.isEmpty(eventToken)){ //guest登录事件的token为空
                LyLog.e("ev_guest_login 为空");
                return;
            }
            this.trackEvent(eventName, eventToken, null);
        }
    }

    /**
     * Checks two package names in order, so a device with both reports only the first. Each of the
     * three outcomes has its own preference flag, so each is sent at most once while that flag is
     * stored, and a later change in install state can send another outcome.
     */
    public void trackFacebookAppStatus(){
        //Facebook是否已安装
        if (ResourceUtil.isAppInstalled(ContextUtil.getApplicationContext(), "com.facebook.katana")) { //已经安装了Facebook
            if(!SharedPreferencesUtils.getBoolean("event_facebook_installed", false)){ //还未上报
                SharedPreferencesUtils.setBoolean("event_facebook_installed", true);
                this.trackEvent("Facebook_installed", null, null);
            }
        } else if (ResourceUtil.isAppInstalled(ContextUtil.getApplicationContext(), "com.facebook.lite")) { //已经安装了Facebook Lite
            if(!SharedPreferencesUtils.getBoolean("event_facebook_lite_installed", false)){ //还未上报
                SharedPreferencesUtils.setBoolean("event_facebook_lite_installed", true);
                this.trackEvent("Facebook_lite_installed", null, null);
            }
        } else {  //两个都未安装
            if(!SharedPreferencesUtils.getBoolean("event_facebook_uninstalled", false)) { //还未上报
                SharedPreferencesUtils.setBoolean("event_facebook_uninstalled", true);
                this.trackEvent("Facebook_uninstalled", null, null);
            }
        }
    }
}
