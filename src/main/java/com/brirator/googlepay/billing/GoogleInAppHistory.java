/*
 * Works with Google Play's in-app purchase records. syncOrderFromServerToLocal requests purchase
 * history and logs whether the call succeeded. queryGoogleHistory replays every owned in-app
 * purchase: for each one it saves the purchase locally through the history callback, then consumes
 * it, and the callback hears whether the consume succeeded.
 */
package com.brirator.googlepay.billing;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.brirator.core.common.util.Base64Coder;
import com.brirator.core.common.util.LyLog;
import com.brirator.googlepay.bean.BillingStateCode;
import com.brirator.googlepay.listener.ConsumePurchase;
import com.brirator.googlepay.listener.PurchaseHistoryImpl;

import java.util.List;

/**
 * 查询IAP购买记录类
 */
public class GoogleInAppHistory {

    // 将远端购买记录同步到本地
    public void syncOrderFromServerToLocal(BillingClient billingClient) {
        billingClient.queryPurchaseHistoryAsync(
                BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult,
                                                          @Nullable List<PurchaseHistoryRecord> records) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            LyLog.v("成功将远端储值数据同步到本地");
                        } else {
                            LyLog.v("远端储值数据同步到本地失败");
                        }
                    }
                });
    }

    /**
     * 查询商店数据
     * <p>
     * 补单机制：
     * 1,查询商店中的IAP购买记录
     * 2,本地存单后进行消耗，消耗成功后回调通知
     */
    public void queryGoogleHistory(BillingClient billingClient, PurchaseHistoryImpl historyImpl) {
        // queryPurchases returns its result directly rather than through a listener, so the loop
        // below runs on the caller's thread.
        Purchase.PurchasesResult queryResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchaseList = queryResult.getPurchasesList();
        // A null or empty list leaves nothing to replay.
        if(purchaseList!=null&&purchaseList.size()>0){
            for (Purchase purchase :
                    purchaseList) {
                // Consumption starts before the log lines; its result arrives later through the
                // async callback.
                consumePurchase(billingClient,purchase,historyImpl);
                LyLog.v("本地购买> token:" + purchase.getPurchaseToken() + "   sign:" + purchase.getSignature()+"  sku:"+purchase.getSku());
                // Decoding the profile id from the account identifiers can throw, and catching the
                // exception here keeps the loop going for the remaining purchases.
                try {
                    LyLog.v("本地购买> orderId" + purchase.getOrderId()+"  platformOrderId:"+Base64Coder.decodeAndUnCompress(purchase.getAccountIdentifiers().getObfuscatedProfileId(),true)+ "  "+ purchase.getOriginalJson() );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // 消耗Item
    private void consumePurchase(BillingClient billingClient, Purchase purchase,PurchaseHistoryImpl historyImpl) {
        // 消耗IAP类
        if (purchase != null && !(TextUtils.isEmpty(purchase.getPurchaseToken()))) {
            // Saving before consuming means a local record exists even if the consume or the later
            // server report fails.
            historyImpl.savePurchaseInLocal(purchase);
            billingClient.consumeAsync(
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build(), new ConsumePurchase(purchase) {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            // On OK the callback's onSuccess gets the purchase as INAPP; otherwise
                            // fail gets the response code and debug message.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                LyLog.d("google充值消耗成功:" +
                                        billingResult.getResponseCode() +
                                        billingResult.getDebugMessage());
                                if (historyImpl != null) historyImpl.onSuccess(purchase, BillingClient.SkuType.INAPP);
                            } else {
                                // Handle the error of consume
                                LyLog.d("google充值消耗失败:" + billingResult.getResponseCode() + billingResult.getDebugMessage());
                                if (historyImpl != null) historyImpl.fail(new BillingStateCode(billingResult.getResponseCode(), billingResult.getDebugMessage()));
                            }
                        }
                    });
        }
    }
}
