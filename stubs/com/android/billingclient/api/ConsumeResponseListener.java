/*
 * Play Billing stand-in (a billing service, not rebuilt here), billing-3 style as the SDK calls it.
 * See BillingClient.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
