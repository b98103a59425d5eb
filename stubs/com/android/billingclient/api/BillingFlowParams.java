/*
 * Play Billing stand-in (a billing service, not rebuilt here), billing-3 style as the SDK calls it.
 * See BillingClient.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails skuDetails;
    final String obfuscatedAccountId;
    final String obfuscatedProfileId;

    private BillingFlowParams(Builder builder) {
        skuDetails = builder.skuDetails;
        obfuscatedAccountId = builder.obfuscatedAccountId;
        obfuscatedProfileId = builder.obfuscatedProfileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String obfuscatedAccountId;
        private String obfuscatedProfileId;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            obfuscatedAccountId = id;
            return this;
        }

        public Builder setObfuscatedProfileId(String id) {
            obfuscatedProfileId = id;
            return this;
        }

        /**
         * The real builder rejects a missing SkuDetails with an IllegalArgumentException; this
         * build accepts it.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
