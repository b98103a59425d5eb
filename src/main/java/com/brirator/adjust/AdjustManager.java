/*
 * Wraps the Adjust attribution SDK in one shared instance that the app drives through lifecycle
 * calls. onApplicationCreate builds an AdjustConfig from the token, a debug flag, the stored
 * default tracker and the signing values, registers logging callbacks and starts the SDK. onResume
 * and onPause pass foreground state to the SDK, and the event methods build AdjustEvent objects
 * and send them. The tracker and signing values are read only inside onApplicationCreate, so
 * setDefaultTracker and setSignatureInfos must be called before it to have any effect.
 */
package com.brirator.adjust;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.adjust.sdk.oaid.AdjustOaid;

import java.util.Map;

public class AdjustManager implements AdjustManagerInterface {

    private static final String TAG = "AdjustManager";
    /**
     * These are the signing values passed to setAppSecret. A secretId of zero means none has been
     * set yet, which makes onApplicationCreate try the string resources instead.
     */
    private long secretId = 0L;
    private long info1 = 0L;
    private long info2 = 0L;
    private long info3 = 0L;
    private long info4 = 0L;
    private String mTracker = null;

    /**
     * Private, so the only instance is the one held by AdjustManagerHolder.
     */
    private AdjustManager() {
    }

    public static AdjustManager getInstance() {
        return AdjustManagerHolder.ADJUST_MANAGER;
    }

    @Override
    public void onApplicationCreate(Context context, String appToken, boolean openLog) {

        // One flag picks both the sandbox environment and verbose logging, so a debug start never
        // reports to production.
        String environment = openLog ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;

        try {
            // Class.forName throws rather than returning null when the OAID module is absent.
            // Catching Throwable also covers linkage errors, so a missing module only logs a
            // warning.
            if (Class.forName("com.adjust.sdk.oaid.AdjustOaid") != null) {
                AdjustOaid.readOaid(context);
            }
        } catch (Throwable e) {
            Log.e(TAG, "警告！没有添加adjust-oaid模块, google 渠道请忽略！");
        }

        //初始化相关参数配置
        AdjustConfig config = new AdjustConfig(context, appToken, environment);
        config.setLogLevel(openLog ? LogLevel.VERBOSE : LogLevel.INFO);
        config.setDelayStart(5.0); //延迟5秒启动


        //注册回调接口
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.d(TAG, "onAttributionChanged: " + attribution.toString());
            }
        });

        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {

                Log.d(TAG, "onFinishedEventTrackingSucceeded: " + eventSuccessResponseData.toString());
            }
        });

        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                Log.d(TAG, "onFinishedEventTrackingFailed: " + eventFailureResponseData.toString());
            }
        });

        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                Log.d(TAG, "onFinishedSessionTrackingSucceeded: " + sessionSuccessResponseData.toString());
            }
        });

        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                Log.d(TAG, "onFinishedSessionTrackingFailed: " + sessionFailureResponseData.toString());
            }
        });

        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri deeplink) {
                Log.d(TAG, "launchReceivedDeepLink: " + deeplink);
                return true;
            }
        });

        // 跟踪会话是否在后台发送
        config.setSendInBackground(true);

        //设置默认追踪器的标记
        if (TextUtils.isEmpty(mTracker)) {
            // mTracker is filled only by setDefaultTracker. A null or empty value leaves the
            // config without a default tracker.
            Log.d(TAG, "警告！未设置DefaultTracker！");
        } else config.setDefaultTracker(mTracker);

        // Resources are read only when setSignatureInfos has not supplied a non-zero secretId, so
        // explicit values take precedence. If a resource is missing, getIdentifier returns 0 and
        // getString throws; if a value is not numeric, parseLong throws. Either failure stops the
        // remaining reads, and fields parsed before it keep their new values.
        if (0L == secretId) {
            try {
                secretId = Long.parseLong(getString(context, "adjust_app_secretid"));
                info1 = Long.parseLong(getString(context, "adjust_app_info1"));
                info2 = Long.parseLong(getString(context, "adjust_app_info2"));
                info3 = Long.parseLong(getString(context, "adjust_app_info3"));
                info4 = Long.parseLong(getString(context, "adjust_app_info4"));
            } catch (Exception e) {
                Log.d("adjust", "" + e.getMessage());
            }
        }

        // 设置 SDK 签名的应用密钥
        if (0L != secretId) {
            // Signing is skipped entirely when neither source produced a non-zero secretId.
            config.setAppSecret(secretId, info1, info2, info3, info4);
        }

        // Set Adjust 自动归因更改回调
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.d("adjust", "attribution:" + attribution);
            }
        });

        //启动SDK
        Adjust.onCreate(config);

    }

    //获取字符串资源的值
    private String getString(Context context, String name) {
        // Looks up a string resource by name at runtime in the app's own package.
        return context.getResources().getString(getStringId(context, name));
    }

    private int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    @Override
    public void onResume() {
        // Passes foreground state to the SDK and should be paired with onPause.
        Adjust.onResume();
    }

    @Override
    public void onPause() {
        Adjust.onPause();
    }

    @Override
    public void onEventAction(String eventToken) {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
        Log.d(TAG, "onEventAction(" + "eventToken:" + eventToken
                + ")");
    }

    @Override
    public void onEventAction(String eventToken, Map<String, String> extendParams) {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);

        // A null or empty map sends a plain event and skips the log line. Each entry becomes a
        // callback parameter. The log text joins the key:value pairs with no separator, so {a=1,
        // b=2} logs as a:1b:2.
        if (null != extendParams && !extendParams.isEmpty()) {
            StringBuilder logStringBuilder = new StringBuilder();

            for (Map.Entry<String, String> item : extendParams.entrySet()) {
                logStringBuilder.append(item.getKey());
                logStringBuilder.append(":");
                logStringBuilder.append(item.getValue());
                adjustEvent.addCallbackParameter(item.getKey(), item.getValue());
            }

            Log.d(TAG, "onEventAction(" + "eventToken:" + eventToken
                    + ", " + "extendParams:" + logStringBuilder.toString() + ")");
        }

        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void onKryptonGold(String goldEventToken, String transactionId, float amount, String currency) {
        AdjustEvent adjustEvent = new AdjustEvent(goldEventToken);
        // The transaction id becomes the event's order id, and the float amount is widened to
        // double for setRevenue.
        adjustEvent.setOrderId(transactionId);
        adjustEvent.setRevenue(amount, currency);
        Adjust.trackEvent(adjustEvent);
        Log.d(TAG, "onKryptonGold(" + "eventToken:" + goldEventToken
                + ", " + "orderId:" + transactionId
                + ", " + "money:" + amount
                + ", " + "currency:" + currency + ")");
    }

    @Override
    public String getAdjustAdId() {
        // Callers get an empty string instead of null while the SDK has no ad id.
        return Adjust.getAdid() != null ? Adjust.getAdid() : "";
    }

    /**
     * 读取 google ad id 并打印日志
     */
    public static void LogGoogleAdId(Context context) {
        // The id arrives later through the callback, and nothing is logged when it is null or
        // empty. This method is static, so it needs no instance.
        Adjust.getGoogleAdId(context, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                if (!TextUtils.isEmpty(googleAdId))
                    Log.d(TAG, " googleAdId->" + googleAdId);
            }
        });
    }

    @Override
    public void setDefaultTracker(String value) {
        this.mTracker = value;
    }

    @Override
    public void setSignatureInfos(long secretId, long info1, long info2, long info3, long info4) {
        this.secretId = secretId;
        this.info1 = info1;
        this.info2 = info2;
        this.info3 = info3;
        this.info4 = info4;
    }


    private static class AdjustManagerHolder {
        /**
         * Created when the holder class is first initialized, which happens on the first
         * getInstance call. Class initialization runs once, so there is a single instance.
         */
        private static final AdjustManager ADJUST_MANAGER = new AdjustManager();
    }

}
