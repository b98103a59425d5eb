/*
 * Base for consume callbacks that keeps the purchase being consumed, so subclasses can use it when
 * the response arrives.
 */
package com.brirator.googlepay.listener;

import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

public abstract class ConsumePurchase implements ConsumeResponseListener {

    protected Purchase purchase;

    public ConsumePurchase(Purchase purchase) {
        this.purchase = purchase;
    }
}
