/*
 * Collects app-level helpers: reading manifest metadata with fallback defaults, cleaning strings,
 * and opening the Play Store or a mail client with fallbacks. It also checks Google Play services,
 * hands out request codes from atomic counters, computes signing-certificate fingerprints and
 * tests country codes against GDPRZONE. getIMEI and getIMSI always return the empty string.
 */
package com.brirator.core.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brirator.core.widget.LyToast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unused")
public class LyUtils {
    private static final String IMEI_FILENAME = "imei";
    private static final String IMSI_FILENAME = "imsi";

    private static final String SP_IMEI_KEY_NAME = "sp_imei";
    private static final String SP_IMSI_KEY_NAME = "sp_imsi";

    private static final String PACKAGENAME_GOOGLE_PLAY = "com.android.vending";
    private static final String PACKAGENAME_ANDROID_GMS = "com.google.android.gms";

    /**
     * Each counter hands out its own increasing sequence that is safe across threads. The activity
     * and permission counters both start at 15000, so their values are unique only within one
     * sequence.
     */
    private static AtomicInteger activityRequestCode = new AtomicInteger(15000);
    private static AtomicInteger activityBindCode = new AtomicInteger(16000);
    private static AtomicInteger permissionRequestCode = new AtomicInteger(15000);

    /**
     * Holds uppercase two-letter country codes; isGDPRZONE upper-cases its input before the
     * lookup.
     */
    private static final String[] GDPRZONE = { "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "GF", "GP", "MQ", "ME", "YT", "RE", "MF", "GI", "AX", "PM", "GL", "BL", "SX", "AW", "CW", "WF", "PF", "NC", "TF", "AI", "BM", "IO", "VG", "KY", "FK", "MS", "PN", "SH", "GS", "TC", "AD", "LI", "MC", "SM", "VA", "JE", "GG", "GI", "CH" };

    /**
     * Defaults to true when the key is empty or null, when the key is absent, or when the lookup
     * throws. A missing metaData bundle is one such case, since its NullPointerException is
     * caught.
     */
    public static boolean getBooleanMeTaData(Context context, String value) {
        boolean result = true;
        if (value == null || "".equals(value)) {
            return result;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            result = appInfo.metaData.getBoolean(value, true);
        } catch (Exception e) {
            if (DebugUtils.getInstance().isEnableLog()) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Bundle.getInt gives 0 for an absent key, so an absent key and a stored 0 both come back as
     * -1, as do an empty key and a failed lookup. A stored 5 returns 5.
     */
    public static int getIntNoXMeTaData(Context context, String value) {
        int result = -1;
        if (value == null || "".equals(value)) {
            return result;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            result = appInfo.metaData.getInt(value);
            LyLog.p("MeTaData", String.valueOf(result));
            if (result == 0) {
                result = -1;
            }
        } catch (Exception e) {
            if (DebugUtils.getInstance().isEnableLog()) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getIMSI(Context context) {
        return "";
    }

    /**
     * Removes all whitespace, not just the ends, so " a b\n" becomes "ab"; null or empty input
     * gives "".
     */
    public static String gTrim(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str.replaceAll("\\s*", "");
    }

    /**
     * Drops at most one trailing comma, so "a,b,," becomes "a,b,"; null or empty input gives "".
     */
    public static String cutLastComma(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        } else {
            if (",".equals(s.substring(s.length() - 1))) {
                return s.substring(0, s.length() - 1);
            } else {
                return s;
            }
        }
    }

    /**
     * Uses the play_packagename string resource when it is non-empty, and otherwise the app's own
     * package. If the Play Store app cannot start the intent, the web details page opens through a
     * plain view intent, and that second call is not guarded.
     */
    public static void openMarketDetailPage(Activity activity) {
        String googleMarketPackageName = ResourceUtil.findStringByName("play_packagename");
        String packageName = TextUtils.isEmpty(googleMarketPackageName) ? activity.getPackageName() : googleMarketPackageName;
        String url = "market://details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(PACKAGENAME_GOOGLE_PLAY);
        intent.setData(Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            String defaultMarketUrl = "https://play.google.com/store/apps/details?id=";
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(defaultMarketUrl + packageName)));
        }
    }

    /**
     * Only ClassNotFoundException maps to false. Class.forName also initializes the class when it
     * is found.
     */
    public static boolean isClazzExist(String classname) {
        try {
            Class.forName(classname);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * A result other than SUCCESS shows a toast and returns false. An exception thrown by the
     * check itself is printed, and the method still returns true.
     */
    public static boolean isSupportGoogleServices(Context context) {
        try {
            int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if (code != ConnectionResult.SUCCESS) {
                LyToast.showShortTimeToast(context, ResourceUtil.findStringByName("play_services_missing"));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static int getActivityRequestCodeByIncrement() {
        return activityRequestCode.getAndIncrement();
    }

    public static int getActivityThirdbindCodeByIncrement() {
        return activityBindCode.getAndIncrement();
    }

    public static int getPermissionRequestCodeByIncrement() {
        return permissionRequestCode.getAndIncrement();
    }

    /**
     * Fingerprints only the first signature. Each byte becomes two uppercase hex digits and the
     * pairs are joined with colons, so bytes 0x0A and 0xFF give "0A:FF". A missing package or
     * algorithm gives "".
     */
    public static String getSHA1(Context context) {
        try {
            //通过包管理器获得指定包名包含签名的包信息
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            //通过返回的包信息获得签名数组
            Signature[] signatures = packageInfo.signatures;
            //取第一个签名的字节
            byte[] cert = signatures[0].toByteArray();
            // 计算sha1指纹
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 String字符串
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);

                if (appendString.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Cuts the colon left after the final byte.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hashes every signature with SHA and Base64-encodes each digest with the DEFAULT flag, which
     * ends each digest's text in a newline; the results are concatenated. keyHash is assigned only
     * after the loop, so any failure returns "".
     */
    public static String getKeyHash(Context context) {
        String keyHash = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            StringBuilder hashValueBuilder = new StringBuilder();
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashValue = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                hashValueBuilder.append(hashValue);
            }
            keyHash = hashValueBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyHash;
    }

    /**
     * 判断用户地区是否在GDPR规定地区
     *
     * @param country
     * @return
     */
    public static boolean isGDPRZONE(String country) {
        // Null or empty input is never in the zone; otherwise the match ignores case, so "fr"
        // matches "FR".
        if(TextUtils.isEmpty(country))
            return false;

        return ArrayUtils.contains(GDPRZONE, country.toUpperCase(Locale.US));
    }

    /**
     * 调用第三方客户端发邮件
     *
     * @param activity
     * @param valueAccount 收件人邮箱地址
     * @param valueTitle   邮件标题
     * @param valueBody    邮件正文
     */
    public static void mailto(Activity activity, String valueAccount, String valueTitle, String valueBody) {
        // ACTION_SENDTO with a mailto: URI limits the choice to mail handlers. An empty recipient
        // is only logged, and no intent is sent. Subject and body are attached only when
        // non-empty, and a failure to start an activity shows a toast.
        try {
            if (TextUtils.isEmpty(valueAccount)) {
                LyLog.e("收件邮箱地址不能为空");
                return;
            }
            Intent intent_mail = new Intent(Intent.ACTION_SENDTO);
            Uri mailToAddress = Uri.parse(String.format("mailto:%s", valueAccount));
            intent_mail.setData(mailToAddress);
            if (!TextUtils.isEmpty(valueTitle)) {
                intent_mail.putExtra(Intent.EXTRA_SUBJECT, valueTitle);
            }
            if (!TextUtils.isEmpty(valueBody)) {
                intent_mail.putExtra(Intent.EXTRA_TEXT, valueBody);
            }
            activity.startActivity(intent_mail);
        } catch (Exception e) {
            e.printStackTrace();
            LyToast.showShortTimeToast(activity, "The Email application could not be found!");
        }
    }
}
