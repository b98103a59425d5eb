/*
 * Play Billing stand-in (a billing service, not rebuilt here), billing-3 style as the SDK calls it.
 * See BillingClient.
 */
package com.android.billingclient.api;

/**
 * Holds only sku and type; Play Billing's also gives price and title.
 */
public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
