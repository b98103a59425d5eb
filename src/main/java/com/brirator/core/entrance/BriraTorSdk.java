/*
 * Declares what a game can ask of the SDK. Init, login and logout, payment and order queries,
 * sharing, tracking, ads and the forwarding of Activity callbacks are abstract and left to a
 * concrete subclass. The concrete methods pass their work to shared helpers such as ContextUtil,
 * ScreenUtil, LyUtils and SplashView, so they behave the same under every subclass. Links and web
 * dialogs use the Activity that ContextUtil reports as current. The game Activity class is kept in
 * one static field that all instances share. Display cutout insets reach the game through
 * OnCutoutChangeListener as a four-value array.
 */
package com.brirator.core.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.entity.SdkPaymentInfo;
import com.brirator.core.common.entity.VerifiedSubsOrder;
import com.brirator.core.common.share.ShareObject;
import com.brirator.core.common.util.ContextUtil;
import com.brirator.core.common.util.LyUtils;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.entrance.listener.AdListener;
import com.brirator.core.entrance.listener.AddressListener;
import com.brirator.core.entrance.listener.SdkListener;
import com.brirator.core.widget.SplashView;
import com.brirator.core.widget.webview.CustomizeWebApi;
import com.brirator.core.widget.webview.WebDialog;

import java.util.List;
import java.util.Map;

/**
 * Sdk接口类.<br/>
 */
public abstract class BriraTorSdk {

    /**
     * SDK初始化.
     *
     * @param activity 游戏主Activity
     * @param listener 监听器
     */
    public abstract void init(Activity activity, SdkListener listener);

    /**
     * 登录.
     *
     * @param activity 当前Activity
     */
    public abstract void login(Activity activity);

    /**
     * SDK支持多个平台，此处登录允许指定登录平台.
     *
     * @param activity 当前Activity
     * @param platform 登录平台
     */
    public abstract void login(Activity activity, PlatformDef platform);

    /**
     * 登出.
     */
    public abstract void logout();

    /**
     * 支付.
     *
     * @param activity           当前Activity
     * @param paymentInfo        支付信息
     * @param deliveredOrderUuid 订单UUID
     */
    public abstract void pay(Activity activity, SdkPaymentInfo paymentInfo, String deliveredOrderUuid);

    /**
     * 获取历史订单.
     *
     * @param activity 当前Activity
     */
    public abstract void queryHistoryOrder(Activity activity);

    /**
     * 上传角色信息.
     */
    public abstract void updateRoleInfo(RoleInfo roleInfo);

    /**
     * SDK可用性配置.
     *
     * @param group 配置所在分组
     * @param key   配置键
     * @param def   配置默认值
     * @return 配置值
     */
    public abstract Object getConfig(String group, String key, Object def);

    /**
     * 分享内容.
     *
     * @param activity     当前Activity
     * @param shareObject 分享信息
     */
    public abstract void share(Activity activity, ShareObject shareObject);

    /**
     * 上传统计事件.
     *
     * @param eventName       事件名
     * @param statisticsValue 统计值
     * @param extra           自定义数据
     */
    public abstract void trackEvent(String eventName, String statisticsValue, Map<String, String> extra);

    public abstract void sensorsTrack(String method, Map<String, String> extraParams);

    /**
     * 打开用户中心.
     */
    public abstract void userCenter();

    public abstract void openMarketDetailPage(Activity activity);

    public abstract void rateUs(Activity activity);

    /**
     * 获取地址信息
     */
    public abstract void initAddress(Activity activity, AddressListener addressListener);

    /**
     * 展示启动页
     */
    public abstract void showSplashView(Activity activity, SplashView.SplashFinishListener splashFinishListener);

    /**
     * 展示退出弹窗
     */
    public abstract void showExitDialog(Activity activity);

    public abstract void showPrivacyPolicy(Activity activity);

    public abstract void showTermsOfService(Activity activity);

    /**
     * 游戏退出
     */
    public void exitGame() {
        // Passes straight to ContextUtil, so how the game is ended is decided there and this class
        // keeps no state for it.
        ContextUtil.exitGame();
    }

    /**
     * 打开邮箱
     */
    public void mailto(Activity activity, String mailAddress, String title, String content) {
        // Passes straight to LyUtils with the Activity used to start the mail app; no check of the
        // address or text is made here.
        LyUtils.mailto(activity, mailAddress, title, content);
    }

    /**
     * 打开网页，部分站点交由对应的应用打开
     */
    public void openUrl(String url) {
        // The test is a plain substring match, so one of these host strings anywhere in the URL,
        // even in a query string, sends the link out of the app. Any other link opens in a
        // WebDialog on the current Activity, with an empty title and no dismiss listener. Example:
        // a help page URL goes to the dialog, while a store listing URL goes to the branch below.
        if (!url.contains("twitter.com") && !url.contains("play.google.com") && !url.contains("facebook.com")) {
            createWebDialog(ContextUtil.getCurrentActivity(), url, "", null).show();
        } else {
            // This is a VIEW intent with the link as its data. Pinning a package below limits
            // which app the system may hand the link to.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // The branches are tried in order, so the first host string that matches picks the
            // package. A link that matches none of them leaves the intent unpinned.
            if (url.contains("twitter.com")) {
                intent.setPackage("com.twitter.android");
            } else if (url.contains("lobi.co")) {
                intent.setPackage("com.kayac.nakamap");
            } else if (url.contains("play.google.com")) {
                intent.setPackage("com.android.vending");
            } else if (url.contains("facebook.com")) {
                intent.setPackage("com.facebook.katana");
            }
            // The pinned package may not be installed, so the start may fail. The link then opens
            // in the in-app web dialog, like any other link.
            try {
                ContextUtil.getCurrentActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                createWebDialog(ContextUtil.getCurrentActivity(), url, "", null).show();
            }
        }
    }

    /**
     * 请求全屏
     */
    public void requestFullScreen(Activity activity) {
        ScreenUtil.getInstance(activity).requestFullScreen(activity);
    }

    /**
     * Builds the dialog but does not show it, so callers must call show(). The JavaScript bridge
     * is made with this dialog's own WebView and with the dialog itself. A null listener leaves
     * dismissal unobserved, which is how openUrl uses this method.
     */
    public WebDialog createWebDialog(Activity activity, String url, String title, DialogInterface.OnDismissListener listener) {
        WebDialog dialog = new WebDialog(activity, url, title);
        dialog.addJavascriptInterface(new CustomizeWebApi(activity, dialog.getWebView(), dialog));
        dialog.setOnDismissListener(listener);
        return dialog;
    }

    /**
     * 设置广告用户属性
     */
    public abstract void setAdUserProperty(ArrayMap<String, String> userMap);

    /**
     * 通知游戏准备完毕
     */
    public void onGameReady() {
        // This is a static call with no Activity passed, so the ready signal goes to SplashView as
        // a whole rather than to one screen.
        SplashView.onGameReady();
    }

    /**
     * 显示Banner
     *
     * @param activity 当前Activity
     * @param gravity  gravity
     * @param id       id
     * @param size     尺寸
     */
    public abstract void createBanner(Activity activity, int gravity, String id, int size);

    /**
     * 销毁Banner
     */
    public abstract void destroyBanner();

    /**
     * 显示激励视频
     *
     * @param placement 唯一标识
     */
    public abstract void showRewardedVideo(String placement);

    /**
     * 展示插屏广告
     *
     * @param placement 唯一标识
     */
    public abstract void showInterstitial(String placement);

    /**
     * 显示积分墙
     *
     * @param placement 标识
     */
    public abstract void showOfferwall(String placement);

    public BasicInfo getBasicInfo() {
        return BasicInfo.getInstance();
    }

    public abstract void onBackPressed(Activity activity);

    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * 包装context
     */
    public abstract Context attachBaseContext(Context context);

    /**
     * 获取已验证的订阅订单
     */
    public abstract List<VerifiedSubsOrder> getVerifiedSubsOrders();

    /**
     * 通知AD还原
     */
    protected abstract void resumeAd(Activity activity);

    /**
     * 通知AD暂停
     */
    protected abstract void pauseAd(Activity activity);

    /**
     * 监听IAP订单验证更新
     **/
    public abstract void setVerifiedSubsOrderUpdateListener(VerifiedSubsOrderUpdateListener verifiedSubsOrderUpdateListener);

    /**
     * This stores into a static field, so the last call wins for every BriraTorSdk instance in the
     * process.
     */
    public void setGameActivityClazz(Class<? extends Activity> gameActivityClass) {
        GAMEACTIVITYCLAZZ = gameActivityClass;
    }

    /**
     * 游戏主Activity类.
     */
    public static Class GAMEACTIVITYCLAZZ;

    public abstract void onLoginServerSuc(RoleInfo roleInfo);

    public abstract void onCreateRoleSuc(RoleInfo roleInfo);

    public abstract void onLoginServerFail(String code, String msg);

    public abstract void onCreateRoleFail(String code, String msg);

    public abstract void init(Activity activity, SdkListener listener, AdListener adListener);

    /**
     * ScreenUtil's getNotchHeight takes no argument, so the Activity here only selects which
     * ScreenUtil instance answers.
     */
    public int getNotchHeight(Activity activity) {
        return ScreenUtil.getInstance(activity).getNotchHeight();
    }

    /**
     * onUpdate carries no data; the orders themselves are read through getVerifiedSubsOrders.
     */
    public interface VerifiedSubsOrderUpdateListener {
        void onUpdate();
    }

    /**
     * safeInsets always holds four values in the order left, top, right, bottom, in pixels. All
     * zeros means no cutout was reported.
     */
    public interface OnCutoutChangeListener {
        void onCutoutChange(int[] safeInsets);
    }

    /**
     * Below Android 8.0 the listener is called once, at once, with zeros, and nothing is
     * installed. From 8.0 on, an insets listener is set on the decor view and replaces any earlier
     * one set there. The callback then fires each time insets are dispatched, for example after a
     * rotation, rather than during this call. The listener must not be null, since it is called
     * without a check.
     */
    public void setOnCutoutChangeListener(Activity activity, final OnCutoutChangeListener onCutoutChangeListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            onCutoutChangeListener.onCutoutChange(new int[]{0, 0, 0, 0});
            return;
        }

        final View decorView = activity.getWindow().getDecorView();
        ViewCompat.setOnApplyWindowInsetsListener(decorView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                if (insets != null) {
                    // getDisplayCutout gives null when the window reports no cutout, and also on
                    // versions before Android 9, which have no cutout insets. Both cases fall
                    // through to the zero array below.
                    DisplayCutoutCompat displayCutout = insets.getDisplayCutout();
                    if (displayCutout != null) {
                        onCutoutChangeListener.onCutoutChange(new int[]{
                                displayCutout.getSafeInsetLeft(),
                                displayCutout.getSafeInsetTop(),
                                displayCutout.getSafeInsetRight(),
                                displayCutout.getSafeInsetBottom()
                        });
                        // The insets are returned without being consumed, so they still go on to
                        // the decor view's children.
                        return insets;
                    }
                }
                onCutoutChangeListener.onCutoutChange(new int[]{0, 0, 0, 0});
                return insets;
            }
        });
    }
}
