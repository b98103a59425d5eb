/*
 * Base callback for one purchase attempt. It holds that attempt's payment info so success, failure
 * and cancel handlers, and local saving, can use it.
 */
package com.brirator.googlepay.listener;

import com.android.billingclient.api.Purchase;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.googlepay.bean.BillingStateCode;
import com.brirator.googlepay.util.PurchaseHistoryTool;

/**
 * 消耗和下次单时的回调接口
 */

public abstract class PurchaseImpl {

    /**
     * May be null; savePurchaseInLocal then stores an empty string instead of
     * paymentInfo.toDevPayload().
     */
    protected PaymentInfo paymentInfo;

    public PurchaseImpl(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public abstract void onSuccess(Purchase purchase, String from);

    public abstract void fail(BillingStateCode billingStateCode);

    public abstract void cancel();

    public void savePurchaseInLocal(Purchase purchase) {
        PurchaseHistoryTool.saveOrderRecord(purchase, paymentInfo != null ? paymentInfo.toDevPayload() : "");
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }
}
