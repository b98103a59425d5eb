/*
 * Reads subscription purchases from Play Billing, both to log them and to report them to a
 * PurchaseHistoryImpl. syncOrderFromServerToLocal asks for the remote purchase history but only
 * logs whether the query worked. queryGoogleHistory reads the locally cached purchases
 * synchronously and reports each unacknowledged one before acknowledging it. It then hands the
 * whole list to onSubsSuccess.
 */
package com.brirator.googlepay.billing;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.brirator.core.common.util.Base64Coder;
import com.brirator.core.common.util.LyLog;
import com.brirator.googlepay.listener.PurchaseHistoryImpl;

import java.util.List;

public class GoogleSubsHistory {
    public void syncOrderFromServerToLocal(BillingClient billingClient) {
        // The returned records are not read; only the response code is logged.
        billingClient.queryPurchaseHistoryAsync(com.android.billingclient.api.BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
                if (billingResult.getResponseCode() == com.android.billingclient.api.BillingClient.BillingResponseCode.OK) {
                    LyLog.v("成功将远端储值数据同步到本地");
                } else {
                    LyLog.v("远端储值数据同步到本地失败");
                }
            }
        });
    }

    public void queryGoogleHistory(BillingClient billingClient, PurchaseHistoryImpl historyImpl) {
        // queryPurchases answers synchronously from the Play Store cache, so the work runs on the
        // caller's thread; BillingHelper only calls this once the client is ready.
        Purchase.PurchasesResult queryPurchaseHistory = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> subsPurchaseResults = queryPurchaseHistory.getPurchasesList();
        if (subsPurchaseResults != null) {
            for (Purchase stringPurchaseHistoryRecord : subsPurchaseResults) {
                acknowledgedPurchase(billingClient, stringPurchaseHistoryRecord, historyImpl);
                // The profile id holds the order id, compressed and encoded by
                // BillingHelper.startGooglePayment; a decode failure is caught, so the loop goes
                // on to the next purchase.
                try {
                    LyLog.v("本地购买> orderId:" + stringPurchaseHistoryRecord.getOrderId() + "  platformOrderId:" + Base64Coder.decodeAndUnCompress(stringPurchaseHistoryRecord.getAccountIdentifiers().getObfuscatedProfileId(), true) + "  " + stringPurchaseHistoryRecord.getOriginalJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // The full list is passed on, including purchases that were already acknowledged, and even
        // when it is empty.
        if (subsPurchaseResults != null) {
            if (historyImpl != null) {
                historyImpl.onSubsSuccess(subsPurchaseResults);
            }
        }
    }

    private void acknowledgedPurchase(BillingClient billingClient, final Purchase purchase, final PurchaseHistoryImpl purchaseHistoryImpl) {
        if (purchase == null || TextUtils.isEmpty(purchase.getPurchaseToken())) {
            return;
        }
        // Already acknowledged purchases get no callback here; they reach the caller only through
        // onSubsSuccess.
        if (purchase.isAcknowledged()) {
            return;
        }
        // The caller hears of success before the acknowledgement is sent, and the result of the
        // acknowledgement is not checked.
        purchaseHistoryImpl.onSuccess(purchase, BillingClient.SkuType.SUBS);
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            }
        });
    }
}
