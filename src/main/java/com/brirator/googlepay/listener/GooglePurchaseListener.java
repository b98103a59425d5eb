/*
 * Purchase outcome callback: success receives the payment info, the purchase and a source string;
 * failure receives the payment info, a result code and a message.
 */
package com.brirator.googlepay.listener;

import com.android.billingclient.api.Purchase;
import com.brirator.core.common.entity.PaymentInfo;

public interface GooglePurchaseListener {
    void onPurchaseSuccess(PaymentInfo paymentInfo, Purchase purchase, String from);

    void onPurchaseFail(PaymentInfo paymentInfo, int resultCode, String msg);
}
