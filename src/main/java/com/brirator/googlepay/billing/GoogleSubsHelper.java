/*
 * Keeps an in-memory map from SKU id to subscription SkuDetails and acknowledges subscription
 * purchases. The map is filled by an asynchronous Play Billing query, so querySkusDetail must
 * finish successfully before getPaymentItem can return anything. Each query response first empties
 * the map, then refills it with the SUBS entries from a successful result. A failed query
 * reschedules itself once a minute through RunnableHandler. acknowledgedPurchase reports through
 * PurchaseImpl after Google confirms the acknowledgement, or at once if the purchase was already
 * acknowledged.
 */
package com.brirator.googlepay.billing;

import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.RunnableHandler;
import com.brirator.googlepay.bean.BillingStateCode;
import com.brirator.googlepay.listener.PurchaseImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleSubsHelper {

    /**
     * Created eagerly when the class loads and returned by getInstance; any instance built with
     * new has its own separate map.
     */
    private static GoogleSubsHelper subPay = new GoogleSubsHelper();
    /**
     * Written only by the query callback and read by getPaymentItem; keys are SKU ids as returned
     * by SkuDetails.getSku.
     */
    Map<String, SkuDetails> newSkusDetailList = new HashMap<>();
    /**
     * Counts retries across all calls and is never reset, so the cap checked in the retry runnable
     * is a lifetime total for this instance.
     */
    private int queryCount = 0;

    public static synchronized GoogleSubsHelper getInstance() {
        if (subPay == null) {
            subPay = new GoogleSubsHelper();
        }
        return subPay;
    }

    /**
     * 查询订阅类商品明细,失败时每分钟重试
     */
    public void querySkusDetail(BillingClient billingClient, List<String> purchaseIds) {
        if (purchaseIds != null && purchaseIds.size() > 0) {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(purchaseIds).setType(BillingClient.SkuType.SUBS);
            // The listener runs later on the billing callback, so the map is still empty right
            // after this call returns.
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult == null) {
                        LyLog.v("GooglePay InApp > onSkuDetailsResponse: null BillingResult");
                        return;
                    }
                    // Cleared for every non-null result, failures included, so after a failed
                    // query getPaymentItem returns null until a retry succeeds.
                    newSkusDetailList.clear();
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    LyLog.v("GooglePay InApp > onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList == null) {
                            LyLog.v("GooglePay InApp > onSkuDetailsResponse: null SkuDetails list");
                        } else {
                            LyLog.v("GooglePay InApp > onSkuDetailsResponse: nonull SkuDetails list");
                            if (skuDetailsList.size() <= 0) {
                                LyLog.v("GooglePay InApp > onSkuDetailsResponse: SkuDetails list size is 0");
                            }
                            for (SkuDetails skuDetails : skuDetailsList) {
                                // Only SUBS entries are kept; an OK result with a null or empty
                                // list leaves the map empty.
                                if (skuDetails.getType().equals(BillingClient.SkuType.SUBS)) {
                                    newSkusDetailList.put(skuDetails.getSku(), skuDetails);
                                }
                            }

                        }
                    } else {
                        LyLog.d("GooglePay InApp > queryInAppsDetail 查询商品失败！");
                        RunnableHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The post-increment compares the old value, so retries run for
                                // counts 0 through 10079: at one per 60000 ms that is at most
                                // 10080 retries, about 168 hours.
                                if (queryCount++ < 10080) {
                                    querySkusDetail(billingClient, purchaseIds);
                                }
                            }
                        }, 60000L);
                    }
                }
            });
        } else {
            LyLog.v("GooglePay InApp > onSkuDetailsResponse: purchaseIds is null");
        }
    }

    /**
     * 通过skuId查商品
     */
    public SkuDetails getPaymentItem(String skuId) {
        // A null or empty id and an unknown id both give null, so callers can only tell them apart
        // by the log.
        if (TextUtils.isEmpty(skuId)) {
            LyLog.e("GooglePay InApp > hasPaymentItem  skuId is null");
            return null;
        }

        if (newSkusDetailList.containsKey(skuId)) {
            return newSkusDetailList.get(skuId);
        } else {
            LyLog.e("GooglePay InApp > hasPaymentItem  skuId no found");
            return null;
        }
    }

    public void acknowledgedPurchase(BillingClient billingClient, final Purchase purchase, final PurchaseImpl purchaseImpl) {
        // A null purchase or one without a token returns with no callback at all.
        if (purchase == null || TextUtils.isEmpty(purchase.getPurchaseToken())) {
            return;
        }
        // Already acknowledged purchases skip the network call and are reported as success at
        // once.
        if (purchase.isAcknowledged()) {
            purchaseImpl.onSuccess(purchase, BillingClient.SkuType.SUBS);
        } else {
            billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // Success is reported only after Google confirms the acknowledgement;
                            // any other code goes to fail with Google's code and debug message.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (purchaseImpl != null) {
                                    purchaseImpl.onSuccess(purchase, BillingClient.SkuType.SUBS);
                                }
                            } else {
                                if (purchaseImpl != null) {
                                    purchaseImpl.fail(new BillingStateCode(billingResult.getResponseCode(), billingResult.getDebugMessage()));
                                }
                            }
                        }
                    });
        }

    }

}
