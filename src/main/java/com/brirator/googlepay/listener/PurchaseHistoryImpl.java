/*
 * Callback base for purchase history lookups, reporting subscriptions as a list, single purchases
 * with a source, or a billing failure state.
 */
package com.brirator.googlepay.listener;

import com.android.billingclient.api.Purchase;
import com.brirator.googlepay.bean.BillingStateCode;
import com.brirator.googlepay.util.PurchaseHistoryTool;

import java.util.List;

public abstract class PurchaseHistoryImpl {

    public abstract void onSubsSuccess(List<Purchase> purchase);

    public abstract void onSuccess(Purchase purchase, String from);

    public abstract void fail(BillingStateCode billingStateCode);

    /**
     * Saves the record with an empty second argument, whereas PurchaseImpl passes
     * paymentInfo.toDevPayload().
     */
    public void savePurchaseInLocal(Purchase purchase) {
        PurchaseHistoryTool.saveOrderRecord(purchase, "");
    }
}
