/*
 * Builds the full request URLs for the SDK's account and payment endpoints. initConfig must run
 * first: it reads the two base URLs from string resources and records whether the remote-config
 * helper class loads. buildUrl and buildPayUrl then join a base, a path constant, the game id and
 * a language/regions query. With remote config present, each call first swaps in the remote base.
 */
package com.brirator.task.constant;

import android.content.Context;
import android.text.TextUtils;

import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.firebase.FirebaseRemoteConfigHelper;

public class TaskConfig {

    /**
     * Set by initConfig, then possibly overwritten on each build call by the remote value; shared
     * by every caller.
     */
    private static String accountBaseUrl;
    private static String payBaseUrl;
    /**
     * Filled by String.format with language first, then regions.
     */
    private static final String URL_PARAM_PREFIX = "?language=%s&regions=%s";
    public static final String URL_INIT = "/sdk/Operate/init";
    public static final String URL_INIT_ADDRESS = "/sdk/Operate/getPackageInfo";
    public static final String URL_THIRD_PART_LOGIN = "/sdk/UserLogin/login";
    public static final String URL_THIRD_BIND_GUEST = "/sdk/UserInfo/bindThirdUser";
    public static final String URL_QUERY_ORDER = "/sdk/Pay/historyOrder";
    public static final String URL_GOOGLE_CREATEORDER = "/sdk/Pay/order";
    /**
     * The Google, One and HMS notify constants all hold the same verify path.
     */
    public static final String URL_GOOGLE_NOTIFY = "/sdk/Pay/orderVerify";
    public static final String URL_ONE_NOTIFY = "/sdk/Pay/orderVerify";
    public static final String URL_HMS_NOTIFY = "/sdk/Pay/orderVerify";
    public static final String URL_UPDATEADJUSTADID = "/sdk/UserInfo/updateAdId";
    public static final String URL_GOOGLE_SKULIST = "/sdk/Goods/getGoodsList";
    public static final String URL_GOOGLE_SUBSSTATUS = "/sdk/Pay/checkSubcript";

    private static boolean hasFirebaseRemoteConfig;

    public static void initConfig(Context context) {
        accountBaseUrl = ResourceUtil.findStringByName(context, "url_base_account");
        payBaseUrl = ResourceUtil.findStringByName(context, "url_base_pay");
        hasFirebaseRemoteConfig = checkFirebaseRemoteConfig();
        // A missing resource is only logged; initialisation goes on with the empty base.
        if (TextUtils.isEmpty(accountBaseUrl)) {
            LyLog.e("请在strings里面配置url_base_account");
        }
        if (TextUtils.isEmpty(payBaseUrl)) {
            LyLog.e("请在strings里面配置url_base_pay");
        }

    }

    public static String buildUrl(String url, BasicInfo basicInfo) {
        if (hasFirebaseRemoteConfig) {
            try {
                // The stored base is passed as the default, so a missing remote key leaves it
                // unchanged; any throwable is printed and the stored base is used.
                accountBaseUrl = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_base_account", FirebaseRemoteConfigHelper.STRING, accountBaseUrl);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Example: base B, URL_INIT, game id 7, language en, regions US gives
        // B/sdk/Operate/init/g/7?language=en&regions=US.
        return accountBaseUrl + url + "/g/" + basicInfo.getGameId() + String.format(URL_PARAM_PREFIX, basicInfo.getLanguage(), basicInfo.getRegions());
    }

    public static String buildPayUrl(String url, BasicInfo basicInfo) {
        if (hasFirebaseRemoteConfig) {
            try {
                payBaseUrl = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_base_pay", FirebaseRemoteConfigHelper.STRING, payBaseUrl);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return payBaseUrl + url + "/g/" + basicInfo.getGameId() + String.format(URL_PARAM_PREFIX, basicInfo.getLanguage(), basicInfo.getRegions());
    }

    private static boolean checkFirebaseRemoteConfig() {
        boolean hasFirebaseRemoteConfig = false;
        try {
            // forName either returns a class or throws, so this is true when the helper loads and
            // false after ClassNotFoundException.
            hasFirebaseRemoteConfig = Class.forName("com.brirator.firebase.FirebaseRemoteConfigHelper") != null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return hasFirebaseRemoteConfig;
    }


}
