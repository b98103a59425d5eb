/*
 * Queries Google Play for in-app product details, caches them by sku id, and consumes in-app
 * purchases. getPaymentItem finds a product only after a querySkusDetail response has filled the
 * cache, and each response refills it from scratch. A failed query retries once a minute.
 * consumePurchase first saves the purchase locally through the listener, then consumes it and
 * reports success or failure to that listener; a null purchase or an empty token does nothing and
 * calls no listener method.
 */
package com.brirator.googlepay.billing;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.RunnableHandler;
import com.brirator.googlepay.bean.BillingStateCode;
import com.brirator.googlepay.listener.ConsumePurchase;
import com.brirator.googlepay.listener.PurchaseImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询Sku详情类
 */
public class GoogleInAppHelper {

    /**
     * Created eagerly at class load, so the null branch in getInstance does not create a second
     * instance.
     */
    private static GoogleInAppHelper inAppPay = new GoogleInAppHelper();

    public static synchronized GoogleInAppHelper getInstance() {
        if (inAppPay == null) {
            inAppPay = new GoogleInAppHelper();
        }
        return inAppPay;
    }

    /**
     * Sku id to in-app details. It is cleared on every non-null response, even a failed one, so a
     * failed query leaves it empty until a retry succeeds.
     */
    Map<String, SkuDetails> newSkusDetailList = new HashMap<>();

    /**
     * One retry counter for all queries that is never reset, so the 10080 limit covers every retry
     * over the object's life, not each call.
     */
    private int queryCount = 0;

    /**
     * 查询所有的IAP商品详情
     *
     * @param billingClient 客户端
     * @param purchaseIds   查询Sku集合
     */
    public void querySkusDetail(final BillingClient billingClient, final List<String> purchaseIds) {
        // A null or empty list queries nothing and leaves the cache as it is.
        if (purchaseIds == null || purchaseIds.size() <= 0) {
            LyLog.v("GooglePay InApp > onSkuDetailsResponse: purchaseIds is null");
            return;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(purchaseIds).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(
                params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // A null result returns before the cache is cleared, so earlier details
                        // survive.
                        if (billingResult == null) {
                            LyLog.v("GooglePay InApp > onSkuDetailsResponse: null BillingResult");
                            return;
                        }

                        //清除数据, 存在多次查询
                        newSkusDetailList.clear();

                        int responseCode = billingResult.getResponseCode();
                        LyLog.v("GooglePay InApp > onSkuDetailsResponse: " + responseCode + " "
                                + billingResult.getDebugMessage());
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList == null) {
                                LyLog.v("GooglePay InApp > onSkuDetailsResponse: null SkuDetails list");
                            } else {
                                LyLog.v("GooglePay InApp > onSkuDetailsResponse: nonull SkuDetails list");
                                if (skuDetailsList.size() <= 0) {
                                    LyLog.v("GooglePay InApp > onSkuDetailsResponse: SkuDetails list size is 0");
                                }

                                // 只保存IAP类型的商品详情
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    // Details of any other type in the response are skipped.
                                    if (skuDetails.getType().equals(BillingClient.SkuType.INAPP)) {
                                        newSkusDetailList.put(skuDetails.getSku(), skuDetails);
                                    }
                                }

                            }

                        } else {
                            LyLog.d("GooglePay InApp > queryInAppsDetail 查询商品失败！");
                            // 设置重试机制
                            RunnableHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Postfix increment: the check uses the old value, so retries
                                    // run for counts 0 through 10079, which is 10080 retries at
                                    // 60000 ms apart, or 10080 minutes.
                                    if (queryCount++ < 10080) {// 每分钟重试一次，最多一周
                                        // The retry reuses the original client and sku list.
                                        querySkusDetail(billingClient, purchaseIds);
                                    }

                                }
                            }, 60000);

                        }
                    }
                });
    }

    /**
     * 判断是否存在商品，存在则返回商品详情
     *
     * @param skuId
     * @return
     */
    public SkuDetails getPaymentItem(String skuId) {
        // Returns null for an empty id or an unknown sku, including when the cache was emptied by
        // a failed response.
        if (TextUtils.isEmpty(skuId)) {
            LyLog.e("GooglePay InApp > hasPaymentItem  skuId is null");
            return null;
        }

        if (newSkusDetailList.containsKey(skuId)) {
            return newSkusDetailList.get(skuId);
        }
        LyLog.e("GooglePay InApp > hasPaymentItem  skuId no found");
        return null;
    }

    /**
     * 消耗IAP商品
     *
     * @param client
     * @param purchase
     */
    public void consumePurchase(BillingClient client, Purchase purchase, PurchaseImpl paymentListener) {
        // 消耗IAP类
        if (purchase != null && !(TextUtils.isEmpty(purchase.getPurchaseToken()))) {
            //第一步：本地存单
            paymentListener.savePurchaseInLocal(purchase);
            // 第二步：消耗商品
            client.consumeAsync(
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build(), new ConsumePurchase(purchase) {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            // On OK the listener's onSuccess gets the purchase as INAPP; on any
                            // other code, fail gets the response code and debug message.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                LyLog.d("google充值消耗成功:" +
                                        billingResult.getResponseCode() +
                                        billingResult.getDebugMessage());
                                if (paymentListener != null) paymentListener.onSuccess(purchase, BillingClient.SkuType.INAPP);
                            } else {
                                // Handle the error of consume
                                LyLog.d("google充值消耗失败:" + billingResult.getResponseCode() + billingResult.getDebugMessage());
                                if (paymentListener != null) paymentListener.fail(new BillingStateCode(billingResult.getResponseCode(), billingResult.getDebugMessage()));
                            }
                        }
                    });
        }
    }
}
