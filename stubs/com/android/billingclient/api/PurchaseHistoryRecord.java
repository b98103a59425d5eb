/*
 * Play Billing stand-in (a billing service, not rebuilt here), billing-3 style as the SDK calls it.
 * See BillingClient.
 */
package com.android.billingclient.api;

/**
 * No getters here; Play Billing's record exposes its JSON and signature.
 */
public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;

    PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }
}
