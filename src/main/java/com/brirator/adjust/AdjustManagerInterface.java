/*
 * Declares what the app uses to drive Adjust attribution tracking: lifecycle forwarding, event and
 * revenue reporting, ad id lookup, and setup values that are given before onApplicationCreate.
 */
package com.brirator.adjust;

import android.content.Context;

import java.util.Map;

/**
 * Adjust归因追踪管理类接口
 */
public interface AdjustManagerInterface {
    void onApplicationCreate(Context context, String appToken, boolean isDebugMode);
    void onResume();
    void onPause();
    void onEventAction(String eventToken);
    void onEventAction(String eventToken, Map<String, String> extendParams);
    void onKryptonGold(String goldEventToken, String eventID, float amount, String currency);
    String getAdjustAdId();
    void setDefaultTracker(String value);
    void setSignatureInfos(long secretId, long info1, long info2, long info3, long info4);
}
