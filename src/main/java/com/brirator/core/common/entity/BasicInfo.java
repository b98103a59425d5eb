/*
 * Gathers app and device details into one lazily created shared instance. These include ids from
 * app resources, build and package data, screen size and density, network type, locale, and ids
 * held in shared preferences. Construction waits for the first getInstance call, so ContextUtil
 * must already return the application context by then. Each getInstance call refreshes the network
 * type, language and region. It also fills the ad id and test flag from preferences while they are
 * still empty, so those values follow later changes while the rest stay fixed.
 */
package com.brirator.core.common.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brirator.core.common.util.ContextUtil;
import com.brirator.core.common.util.FileUtil;
import com.brirator.core.common.util.LyUtils;
import com.brirator.core.common.util.NetworkUtils;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.SharedPreferencesUtils;

import java.util.Locale;

public class BasicInfo {

    private int gameId;
    private int channelId;
    private int channelIdSecond;

    private String sdkVersion = "";
    private String osVersion = "";
    private String manufacturer = "";
    private String model = "";
    private int terminal;
    private String imei = "";
    private String imsi = "";
    private String deviceId = "";
    private String uniqueId = "";
    private String adjustAdId = "";
    private int versionCode = 0;
    private String versionName = "";
    private String packageName = "";

    private int screenWidth;
    private int screenHeight;
    private int densityDpi;

    private String networkType = "";
    private String language = "";
    private String regions = "";
    private String abTestFlag = "";

    /**
     * Holder idiom: the JVM initializes this class once, on the first getInstance call. Concurrent
     * first callers therefore see a single BasicInfo.
     */
    private static class BasicInfoHolder {
        private static BasicInfo BASICINFO = new BasicInfo(ContextUtil.getApplicationContext());
    }

    /**
     * Each field is read once here. Later changes to resources, screen or package data are not
     * picked up until the process restarts.
     */
    private BasicInfo(Context context) {
        gameId = ResourceUtil.findIntegerByName(context, "briraTorId");
        channelId = ResourceUtil.findIntegerByName(context, "lyChannelId");
        channelIdSecond = ResourceUtil.findIntegerByName(context, "lyChannelIdSecond");

        // The SDK version is a literal here, so changing the reported value means editing this
        // line.
        sdkVersion = "2.3.5";
        osVersion = android.os.Build.VERSION.RELEASE;
        // Only null is checked for the manufacturer, so an empty one stays empty. A model that is
        // null or empty becomes UNKNOWN. Both are trimmed otherwise.
        manufacturer = Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER.trim();
        model = TextUtils.isEmpty(Build.MODEL) ? "UNKNOWN" : Build.MODEL.trim();
        terminal = 1;
        imei = LyUtils.getIMEI(context);
        imsi = LyUtils.getIMSI(context);
        deviceId = FileUtil.readUniqueId(context);
        // uniqueId holds the same value as deviceId.
        uniqueId = deviceId;
        // If nothing is stored yet, getInstance reads this key again on each call until the value
        // is non-empty.
        adjustAdId = SharedPreferencesUtils.getString("LyadjustId");

        // On NameNotFoundException, versionCode stays 0 and versionName stays empty from their
        // initializers.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        packageName = context.getPackageName();

        screenWidth = ScreenUtil.getInstance(context).getScreenWidth();
        screenHeight = ScreenUtil.getInstance(context).getScreenHeight();
        // densityDpi comes from the default display metrics, not from ScreenUtil.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        densityDpi = metrics.densityDpi;

        networkType = NetworkUtils.getNetworkType(context);
        language = Locale.getDefault().getLanguage();
        regions = Locale.getDefault().getCountry();
        // abTestFlag keeps its empty-string initializer unless a non-empty value is stored, which
        // lets getInstance retry later.
        String flag = SharedPreferencesUtils.getString("abTestFlag");
        if (!TextUtils.isEmpty(flag)) {
            abTestFlag = flag;
        }
    }

    /**
     * Returns the shared instance after refreshing networkType, language and regions on every
     * call. For example, a locale switch from en-US to fr-FR shows up on the next call, while
     * gameId, screen size and version data are never recomputed.
     */
    public static BasicInfo getInstance() {
        BasicInfo instance = BasicInfoHolder.BASICINFO;
        instance.networkType = NetworkUtils.getNetworkType(ContextUtil.getApplicationContext());
        instance.language = Locale.getDefault().getLanguage();
        instance.regions = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(instance.abTestFlag)) {
            String flag = SharedPreferencesUtils.getString("abTestFlag");
            if (!TextUtils.isEmpty(flag)) {
                instance.abTestFlag = flag;
            }
        }
        // Unlike abTestFlag, this assigns whatever getString returns, without first checking that
        // it is non-empty.
        if (TextUtils.isEmpty(instance.adjustAdId)) {
            instance.adjustAdId = SharedPreferencesUtils.getString("LyadjustId");
        }
        return instance;
    }

    public int getGameId() {
        return gameId;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getChannelIdSecond() {
        return channelIdSecond;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public int getTerminal() {
        return terminal;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getAdjustAdId() {
        return adjustAdId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegions() {
        return regions;
    }
}
