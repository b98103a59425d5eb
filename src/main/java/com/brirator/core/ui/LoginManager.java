/*
 * Runs the account UI flow. It reacts to login, logout, user-centre and bind events on the SDK
 * event bus, and its public methods start a login or bind, cancel it, or continue as guest. One
 * shared instance registers itself when created and keeps two pieces of state: the pending bind
 * request, and a mark saying whether the next third-party login result belongs to a bind. Results
 * pass from onThirdAccountResult or thirdBindResultEvent into an SdkAccountResultEvent.
 * sdkAccountResultEvent sees that event first and then closes the login page, or shows the message
 * and logs the player out. The last platform used is read from shared preferences and reset there
 * on logout.
 */
package com.brirator.core.ui;

import android.app.Activity;
import android.content.Intent;

import com.brirator.core.common.constant.AccountStatusCode;
import com.brirator.core.common.constant.CommonConfig;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.event.login.SdkAccountEvent;
import com.brirator.core.common.event.login.SdkAccountResultEvent;
import com.brirator.core.common.event.login.ThirdAccountEvent;
import com.brirator.core.common.event.login.ThirdAccountResultEvent;
import com.brirator.core.common.event.login.ThirdAuthorityEvent;
import com.brirator.core.common.event.login.ThirdAuthorityResultEvent;
import com.brirator.core.common.util.ContextUtil;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.SharedPreferencesUtils;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.core.widget.LyToast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginManager {

    /**
     * Because registration happens in the constructor, the handlers are live as soon as
     * getInstance is first called.
     */
    public LoginManager() {
        SdkEventManager.register(this);
    }

    /**
     * Lazy holder: the class-loading rules create the instance, and so register it, exactly once,
     * on the first call.
     */
    public static LoginManager getInstance() {
        return LoginUiManagerHolder.UIManagerManager;
    }

    public boolean isGuestLoginLast() {
        String name = SharedPreferencesUtils.getString(CommonConfig.LOGIN_SP_DIRECT_PLATFORM);
        return PlatformDef.getPlatformDefByName(name) == PlatformDef.GUEST;
    }

    /**
     * Hides the loading dialog. It then finishes the current Activity only if that Activity was
     * opened with the SDK login action, as openUI pages are; a game Activity on top is left open.
     */
    private void closeLoginUI() {
        LoadingDialog.hiddenDialog();
        if (CommonConfig.ACTION_SDK_LOGIN.equals(ContextUtil.getCurrentActivity().getIntent().getAction())) {
            ContextUtil.getCurrentActivity().finish();
        }
    }

    /**
     * 主动登录
     *
     * @param sdkAccountEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkAccountEvent(SdkAccountEvent sdkAccountEvent) {
        if (sdkAccountEvent.getEventType() == EventType.LOGIN_REQ) {
            // Only an unspecified platform is handled here; a request that names a platform does
            // nothing in this method.
            if (sdkAccountEvent.getPlatformDef() == null || sdkAccountEvent.getPlatformDef() == PlatformDef.UNDEFINED) {
                String name = SharedPreferencesUtils.getString(CommonConfig.LOGIN_SP_DIRECT_PLATFORM);
                PlatformDef platformDef = PlatformDef.getPlatformDefByName(name);
                // A remembered GUEST, FB, GP or HUAWEI platform logs in again at once, behind the
                // loading dialog, with ignoreCache false. Any other stored value, including the
                // UNDEFINED that logout writes, shows the login home page.
                if (platformDef == PlatformDef.GUEST || platformDef == PlatformDef.FB || platformDef == PlatformDef.GP || platformDef == PlatformDef.HUAWEI) {
                    // Marks the flow as a plain login, so onThirdAccountResult does not treat the
                    // result as a bind.
                    eventType = EventType.LOGIN_REQ;
                    LoadingDialog.showDialog(ContextUtil.getCurrentActivity(), null, null);
                    // needBind is set only for a returning guest: a stored GUEST gives true, a
                    // stored FB gives false.
                    boolean isGuestLoginLast = isGuestLoginLast();
                    SdkEventManager.postEvent(new ThirdAccountEvent.Builder(EventType.LOGIN_REQ)
                            .activity(ContextUtil.getCurrentActivity())
                            .needBind(isGuestLoginLast)
                            .ignoreCache(false)
                            .accountPlatform(platformDef)
                            .build());
                } else {
                    openUI(UIConfig.TAG_PAGE_LOGIN_HOME);
                }
            }
        } else if (sdkAccountEvent.getEventType() == EventType.LOGOUT_REQ) {
            PlatformDef def = PlatformDef.getPlatformDefByName(SharedPreferencesUtils.getString(CommonConfig.LOGIN_SP_DIRECT_PLATFORM));
            thirdLogout(def);
        } else if (sdkAccountEvent.getEventType() == EventType.USERCENTER_REQ) {
            // A guest logs in again as a returning guest does, so an unbound guest is asked to
            // bind; any other player picks an account on the login home page.
            if (isGuestLoginLast()) {
                onSdkAccountEvent(new SdkAccountEvent(EventType.LOGIN_REQ));
            } else {
                openUI(UIConfig.TAG_PAGE_LOGIN_HOME);
            }
        }
    }

    /**
     * Clears the remembered platform before posting the logout, so the next unspecified login
     * request opens the login home page instead of logging straight back in. def must not be null,
     * since its name is logged first.
     */
    private void thirdLogout(PlatformDef def) {
        LyLog.d("thirdLogout:" + def.getPlatformName());
        SharedPreferencesUtils.setString(CommonConfig.LOGIN_SP_DIRECT_PLATFORM, PlatformDef.UNDEFINED.getPlatformName());
        SdkEventManager.postEvent(new ThirdAccountEvent.Builder(EventType.LOGOUT_REQ)
                .activity(ContextUtil.getCurrentActivity())
                .accountPlatform(def)
                .build());
    }

    /**
     * Starts the SDK login Activity of this same app by its action, and picks the page through the
     * extra. SINGLE_TOP lets an instance already on top receive the new page instead of a second
     * copy being stacked.
     */
    private void openUI(String pageUi) {
        Activity activity = ContextUtil.getCurrentActivity();
        Intent intent = new Intent();
        intent.setPackage(activity.getPackageName());
        intent.setAction(CommonConfig.ACTION_SDK_LOGIN);
        intent.putExtra(UIConfig.KEY_ACTIVITY_PAGE, pageUi);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        activity.startActivity(intent);
    }

    /**
     * The bind request kept by alertBind. continueGuest, thirdBindResultEvent and the bind path of
     * onThirdAccountResult read its guest ids and token, so they rely on alertBind having run
     * first.
     */
    private ThirdAuthorityEvent thirdBindEvent;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void alertBind(ThirdAuthorityEvent bindEvent) {
        // Only BIND_REQ is acted on. The loading dialog is closed because the guest bind page
        // takes over the screen.
        if (bindEvent.getEventType() == EventType.BIND_REQ) {
            LoadingDialog.hiddenDialog();
            thirdBindEvent = bindEvent;
            openUI(UIConfig.TAG_PAGE_ALERTGUESTBIND);
        }
    }

    /**
     * Says which request the next third-party LOGIN_RES answers: LOGIN_REQ, BIND_REQ or null. It
     * is set before posting and read in onThirdAccountResult.
     */
    private EventType eventType;

    /**
     * 登录
     *
     * @param platform
     */
    public void userLogin(String platform) {
        PlatformDef def = PlatformDef.getPlatformDefByName(platform);
        // Any name that maps to a defined platform is posted. UNDEFINED gets an OUT_RANGE login
        // result straight away, and the mark is cleared.
        if (def != PlatformDef.UNDEFINED) {
            eventType = EventType.LOGIN_REQ;
            LoadingDialog.showDialog(ContextUtil.getCurrentActivity(), null, null);
            SdkEventManager.postEvent(new ThirdAccountEvent.Builder(EventType.LOGIN_REQ)
                    .activity(ContextUtil.getCurrentActivity())
                    .accountPlatform(def)
                    .ignoreCache(false)
                    .build());
        } else {
            eventType = null;
            SdkEventManager.postEvent(new SdkAccountResultEvent.Builder(EventType.LOGIN_RES)
                    .res(new BaseResult(AccountStatusCode.OUT_RANGE.getCode(), AccountStatusCode.OUT_RANGE.getDes()))
                    .build());
        }
    }

    /**
     * 绑定
     *
     * @param platform
     */
    public void userBind(String platform) {
        PlatformDef def = PlatformDef.getPlatformDefByName(platform);
        // Only GP and FB can be bound. Any other name, GUEST included, gets an OUT_RANGE BIND_RES.
        if (def == PlatformDef.GP || def == PlatformDef.FB) {
            eventType = EventType.BIND_REQ;
            LoadingDialog.showDialog(ContextUtil.getCurrentActivity(), null, null);
            // The bind itself is done as a third-party login. The BIND_REQ mark set above is what
            // makes onThirdAccountResult turn its result into a bind.
            SdkEventManager.postEvent(new ThirdAccountEvent.Builder(EventType.LOGIN_REQ)
                    .activity(ContextUtil.getCurrentActivity())
                    .accountPlatform(def)
                    .ignoreCache(false)
                    .build());
        } else {
            eventType = null;
            SdkEventManager.postEvent(new SdkAccountResultEvent.Builder(EventType.BIND_RES)
                    .res(new BaseResult(AccountStatusCode.OUT_RANGE.getCode(), AccountStatusCode.OUT_RANGE.getDes()))
                    .build());
        }
    }

    /**
     * 登录取消
     */

    public void userLoginCancel() {
        // Posts a CANCEL result, which sdkAccountResultEvent answers by closing the login page
        // without a toast.
        SdkEventManager.postEvent(new SdkAccountResultEvent.Builder(EventType.LOGIN_RES)
                .res(new BaseResult(AccountStatusCode.CANCEL.getCode(), AccountStatusCode.CANCEL.getDes()))
                .build());
    }

    /**
     * 继续游客账号
     */

    public void continueGuest() {
        // Finishes the login as the unbound guest. The result, ids, token and dates are all copied
        // from the stored bind request.
        BaseResult baseResult = thirdBindEvent.getRes();
        SdkEventManager.postEvent(new SdkAccountResultEvent.Builder(EventType.LOGIN_RES)
                .res(baseResult)
                .accountPlatform(thirdBindEvent.getAccountPlatform())
                .platformUId(thirdBindEvent.getPlatformUId())
                .platformToken(thirdBindEvent.getPlatformToken())
                .thirdUId(thirdBindEvent.getThirdUId())
                .firstJoinDate(thirdBindEvent.getFirstJoinDate())
                .loginDate(thirdBindEvent.getLoginDate())
                .firstJoin(thirdBindEvent.isFirstJoin())
                .build());
    }

    /**
     * Runs first and on the posting thread, so it can stop delivery before lower-priority
     * subscribers see the event.
     */
    @Subscribe(priority = Integer.MAX_VALUE, threadMode = ThreadMode.POSTING)
    public void onThirdAccountResult(ThirdAccountResultEvent thirdAccountResultEvent) {
        if (thirdAccountResultEvent.getEventType() == EventType.LOGIN_RES) {
            // A bind is in progress, so the raw login result is stopped here. If it is authorised,
            // it is sent again as BIND_RES, carrying the guest's platform id and token from the
            // stored bind request. Otherwise the message is shown and no result is posted.
            if (eventType != null && eventType == EventType.BIND_REQ) {
                // The mark serves this one result, so a later login is not taken for a bind.
                eventType = null;
                SdkEventManager.cancelEventDelivery(thirdAccountResultEvent);
                if (thirdAccountResultEvent.getRes().getCode() == AccountStatusCode.AUTHORIZED.getCode()) {
                    thirdAccountResultEvent.setEventType(EventType.BIND_RES);
                    thirdAccountResultEvent.setUserPlatformId(thirdBindEvent.getPlatformUId());
                    thirdAccountResultEvent.setUserPlatformToken(thirdBindEvent.getPlatformToken());
                    SdkEventManager.postEvent(thirdAccountResultEvent);
                } else {
                    LoadingDialog.hiddenDialog();
                    LyToast.showLongTimeToast(ContextUtil.getCurrentActivity(), thirdAccountResultEvent.getRes().getMsg());
                }
                return;
            }
            // For a plain login, AUTHORIZED passes on to other subscribers untouched. Any other
            // code takes the player back to the login home page, with a toast on the game Activity
            // unless the player cancelled.
            if (thirdAccountResultEvent.getRes().getCode() == AccountStatusCode.AUTHORIZED.getCode()) {
                return;
            } else if (thirdAccountResultEvent.getRes().getCode() != AccountStatusCode.CANCEL.getCode()) {
                LyToast.showLongTimeToast(ContextUtil.getGameActivity(), thirdAccountResultEvent.getRes().getMsg());
            }
            LoadingDialog.hiddenDialog();
            openUI(UIConfig.TAG_PAGE_LOGIN_HOME);

        } else if (thirdAccountResultEvent.getEventType() == EventType.LOGOUT_RES) {
            // Logout results are forwarded as an SdkAccountResultEvent. sdkAccountResultEvent
            // ignores LOGOUT_RES, so the event reaches other subscribers unchanged.
            SdkEventManager.postEvent(new SdkAccountResultEvent.Builder(EventType.LOGOUT_RES)
                    .res(thirdAccountResultEvent.getRes())
                    .build());
        }
    }

    @Subscribe(priority = Integer.MAX_VALUE, threadMode = ThreadMode.POSTING)
    public void thirdBindResultEvent(ThirdAuthorityResultEvent thirdAuthorityResultEvent) {
        // On SUCCESS the bind completes the login. The platform comes from this result, while the
        // ids, token, join dates and first-join flag come from the stored guest bind request. Any
        // other code goes out as BIND_RES carrying the failure.
        if (thirdAuthorityResultEvent.getRes().getCode() == AccountStatusCode.SUCCESS.getCode()) {
            SdkEventManager.postEvent(new SdkAccountResultEvent.Builder(EventType.LOGIN_RES)
                    .res(thirdAuthorityResultEvent.getRes())
                    .accountPlatform(thirdAuthorityResultEvent.getAccountPlatform())
                    .platformUId(thirdBindEvent.getPlatformUId())
                    .platformToken(thirdBindEvent.getPlatformToken())
                    .thirdUId(thirdBindEvent.getThirdUId())
                    .firstJoinDate(thirdBindEvent.getFirstJoinDate())
                    .loginDate(thirdBindEvent.getLoginDate())
                    .firstJoin(thirdBindEvent.isFirstJoin())
                    .build());
        } else {
            SdkEventManager.postEvent(new SdkAccountResultEvent.Builder(EventType.BIND_RES)
                    .res(thirdAuthorityResultEvent.getRes())
                    .accountPlatform(thirdAuthorityResultEvent.getAccountPlatform())
                    .build());
        }
    }

    @Subscribe(priority = Integer.MAX_VALUE, threadMode = ThreadMode.POSTING)
    public void sdkAccountResultEvent(SdkAccountResultEvent sdkAccountResultEvent) {
        // Sees login and bind results before lower-priority subscribers do. SUCCESS and CANCEL
        // close the login page and let the event carry on.
        if (sdkAccountResultEvent.getEventType() == EventType.LOGIN_RES || sdkAccountResultEvent.getEventType() == EventType.BIND_RES) {
            LoadingDialog.hiddenDialog();
            if (sdkAccountResultEvent.getRes().getCode() == AccountStatusCode.SUCCESS.getCode()) {
                closeLoginUI();
            } else if (sdkAccountResultEvent.getRes().getCode() == AccountStatusCode.CANCEL.getCode()) {
                closeLoginUI();
            } else {

                // Any other code is stopped here, so lower-priority subscribers never receive the
                // failure. The player sees a toast, and that platform is logged out with its
                // stored name cleared. The login home page is opened unless the current Activity
                // is already a login page.
                SdkEventManager.cancelEventDelivery(sdkAccountResultEvent);
                LyToast.showLongTimeToast(ContextUtil.getCurrentActivity(), sdkAccountResultEvent.getRes().getMsg());
                thirdLogout(sdkAccountResultEvent.getAccountPlatform());
                if (!CommonConfig.ACTION_SDK_LOGIN.equals(ContextUtil.getCurrentActivity().getIntent().getAction())) {
                    openUI(UIConfig.TAG_PAGE_LOGIN_HOME);
                }

            }
        }
    }

    /**
     * Holds the single instance, which is created when getInstance first touches this class.
     */
    private static class LoginUiManagerHolder {
        public static final LoginManager UIManagerManager = new LoginManager();
    }
}
