/*
 * Play Billing stand-in (a billing service, not rebuilt here), billing-3 style as the SDK calls it
 * (Purchase.getSku()). The store sells every SKU it is asked about. It answers unpaid: a purchase
 * flow ends as cancelled by the user and nothing is owned, unless a test's own call to
 * setStandInPays(true) makes it pay; then the flow returns a purchase whose JSON and fields agree
 * with what was bought. In-app purchases stay owned until consumed, subscriptions stay owned; the
 * history keeps every purchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    private static boolean pays;
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<String> ownedTypes = new ArrayList<>();
    private static final List<PurchaseHistoryRecord> history = new ArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * For a test alone: whether the next purchase flows are paid.
     */
    public static synchronized void setStandInPays(boolean paid) {
        pays = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup here always succeeds, posted to the main looper. Unlike the real client, nothing can
     * fail to bind, and onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(ok());
        });
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? ok() : new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature);
    }

    /**
     * Every SKU asked for gets details holding only its id and the requested type. The real store
     * answers only SKUs set up for the app, with prices.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(ok(), details));
    }

    /**
     * The activity is ignored and no purchase screen appears. The result comes later on the main
     * looper, decided by the pays flag as read at call time.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        final boolean paid;
        synchronized (BillingClient.class) {
            paid = pays;
        }
        main.post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "not paid"), null);
                return;
            }
            Purchase purchase = buy(params);
            listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase));
        });
        return ok();
    }

    private Purchase buy(BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", params.skuDetails.getSku())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("obfuscatedProfileId", params.obfuscatedProfileId)
                    .put("acknowledged", false);
            Purchase purchase = new Purchase(json.toString(), sign(json.toString()));
            synchronized (BillingClient.class) {
                owned.add(purchase);
                ownedTypes.add(params.skuDetails.getType());
                history.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            }
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The store's signature of a purchase: Base64 of the SHA-256 of its JSON. */
    private static String sign(String json) {
        try {
            // The real store signs with its RSA key; this is only a hash, so checking it against
            // the app's public key fails.
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> result = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                if (ownedTypes.get(i).equals(skuType)) {
                    result.add(owned.get(i));
                }
            }
        }
        return new Purchase.PurchasesResult(result);
    }

    /**
     * skuType is ignored and records of every type come back, while the real client gives only
     * those of the asked type.
     */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener responseListener) {
        final List<PurchaseHistoryRecord> records;
        synchronized (BillingClient.class) {
            records = new ArrayList<>(history);
        }
        main.post(() -> responseListener.onPurchaseHistoryResponse(ok(), records));
    }

    private static synchronized int indexOfOwned(String purchaseToken) {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).getPurchaseToken().equals(purchaseToken)) {
                return i;
            }
        }
        return -1;
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final BillingResult result;
        synchronized (BillingClient.class) {
            int index = indexOfOwned(params.purchaseToken);
            if (index < 0) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
            } else {
                owned.remove(index);
                ownedTypes.remove(index);
                result = ok();
            }
        }
        main.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final BillingResult result;
        synchronized (BillingClient.class) {
            int index = indexOfOwned(params.purchaseToken);
            if (index < 0) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
            } else {
                try {
                    Purchase purchase = owned.get(index);
                    JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                    owned.set(index, new Purchase(json.toString(), sign(json.toString())));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                result = ok();
            }
        }
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }
}
