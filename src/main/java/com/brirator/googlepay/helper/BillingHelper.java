/*
 * Owns the single BillingClient bound to the game activity and routes each Google Play purchase
 * step through it. startConnection must succeed first, and querySkuDetails must then fill the
 * in-app and subscription SkuDetails caches. Only after that can payment find an item and launch
 * the billing flow. The outcome arrives later in the PurchasesUpdatedListener, which consumes or
 * acknowledges each purchase depending on which cache knows its SKU, and reports to the
 * PurchaseImpl saved by the latest payment call. The history methods pass the same client to the
 * in-app and subscription history classes, while queryLocalHistory replays stored orders to the
 * server.
 */
package com.brirator.googlepay.helper;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.brirator.core.common.constant.PayStatusCode;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.Base64Coder;
import com.brirator.core.common.util.ContextUtil;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.RunnableHandler;
import com.brirator.googlepay.bean.BillingStateCode;
import com.brirator.googlepay.billing.GoogleInAppHelper;
import com.brirator.googlepay.billing.GoogleInAppHistory;
import com.brirator.googlepay.billing.GoogleSubsHelper;
import com.brirator.googlepay.billing.GoogleSubsHistory;
import com.brirator.googlepay.listener.GoogleConnectListener;
import com.brirator.googlepay.listener.PurchaseHistoryImpl;
import com.brirator.googlepay.listener.PurchaseImpl;
import com.brirator.googlepay.util.PurchaseHistoryTool;

import java.util.List;
import java.util.Map;

public class BillingHelper {

    private static BillingHelper helper;
    private BillingClient billingClient;
    /**
     * Upper bound on the reconnect delay, in milliseconds.
     */
    private int maxTime = 90 * 1000; // 最大重连间隔 90秒
    /**
     * Multiplier for the reconnect delay; both connection callbacks share it, and it is never
     * reset after a successful connect.
     */
    private int count = 1;
    private GoogleInAppHelper inAppPay;
    private GoogleSubsHelper subsPay;
    private GoogleInAppHistory inAppHistory;
    private GoogleSubsHistory subsHistory;
    /**
     * Replaced on every payment call, so the results of an earlier flow go to the newest listener.
     */
    private PurchaseImpl purchaseListener;

    private BillingHelper() {
        inAppPay = new GoogleInAppHelper();
        subsPay = new GoogleSubsHelper();
        inAppHistory = new GoogleInAppHistory();
        subsHistory = new GoogleSubsHistory();

        // The client is bound to whatever ContextUtil.getGameActivity returns when the singleton
        // is first built.
        billingClient = BillingClient.newBuilder(ContextUtil.getGameActivity()).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                // If the client has lost its connection, the whole update is reported as
                // NOTCONNECT and none of its purchases are handled.
                if (!billingClient.isReady()) {
                    if (purchaseListener != null) {
                        BillingStateCode code = new BillingStateCode(PayStatusCode.NOTCONNECT.getCode(), PayStatusCode.NOTCONNECT.getDes());
                        purchaseListener.fail(code);
                    }
                    return;
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {//支付成功
                    for (Purchase purchase : purchases) {
                        // Both caches are checked independently: a SKU in both is consumed and
                        // also acknowledged, while a SKU in neither gets no callback.
                        if (inAppPay.getPaymentItem(purchase.getSku()) != null) {
                            inAppPay.consumePurchase(billingClient, purchase, purchaseListener);
                        }

                        if (subsPay.getPaymentItem(purchase.getSku()) != null) {
                            subsPay.acknowledgedPurchase(billingClient, purchase, purchaseListener);
                        }
                    }
                } else {//支付失败
                    // USER_CANCELED maps to cancel; every other non-OK code, and OK with a null
                    // list, goes to fail with Google's code and message.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        if (purchaseListener != null) {
                            purchaseListener.cancel();
                        }

                    } else {
                        if (purchaseListener != null) {
                            BillingStateCode code = new BillingStateCode(billingResult.getResponseCode(), billingResult.getDebugMessage());
                            purchaseListener.fail(code);
                        }
                    }
                }
            }
        }).enablePendingPurchases().build();
    }


    public static synchronized BillingHelper getInstance() {
        if (helper == null) {
            helper = new BillingHelper();
        }
        return helper;
    }

    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    /**
     * 连接google play
     */
    public void startConnection(final GoogleConnectListener connectListener) {
        // An already ready client returns without calling connectListener.success, so the listener
        // hears nothing in that case.
        if (billingClient == null || billingClient.isReady()) {
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    connectListener.success();
                } else {
                    // Delay example: count 1 gives 20000 ms and bumps count to 2, then come 40000,
                    // 60000 and 80000; at count 5, 100000 exceeds maxTime, so 90000 is used and
                    // count stops growing.
                    RunnableHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again at run time because another path may have reconnected
                            // during the delay.
                            if (!billingClient.isReady()) {
                                startConnection(connectListener);
                            }
                        }
                    }, count * 20 * 1000 > maxTime ? maxTime : count++ * 20 * 1000);
                }
            }

            ///尝试重新连接
            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect uses the same back-off and the same listener, so success is
                // reported again after each reconnect.
                RunnableHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!billingClient.isReady()) {
                            startConnection(connectListener);
                        }
                    }
                }, count * 20 * 1000 > maxTime ? maxTime : count++ * 20 * 1000);
            }
        });
    }

    public void onDestory() {
        // endConnection is skipped when the client is not ready.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * 查询商品SKU详情
     */
    public void querySkuDetails(List<String> inAppSkuId, List<String> subsSkuId) {
        // Does nothing when not connected; no retry happens here, though each helper retries its
        // own failed query.
        if (billingClient.isReady()) {
            inAppPay.querySkusDetail(billingClient, inAppSkuId);
            subsPay.querySkusDetail(billingClient, subsSkuId);
        }
    }

    /**
     * 将远端订单同步到本地
     */
    public void syncServerOrderToLocal() {
        // No readiness check here; each history class makes its own asynchronous query.
        inAppHistory.syncOrderFromServerToLocal(billingClient);
        subsHistory.syncOrderFromServerToLocal(billingClient);
    }

    /**
     * 查询本地支付的数据
     */
    public void queryStoreHistory(PurchaseHistoryImpl historyImpl) {
        if (billingClient.isReady()) {
            // Both calls get the same historyImpl, in-app first and then subscriptions.
            inAppHistory.queryGoogleHistory(billingClient, historyImpl);
            subsHistory.queryGoogleHistory(billingClient, historyImpl);
        }
    }

    /**
     * 将本地记录的订单通知服务端
     */
    public void queryLocalHistory(RoleInfo roleInfo) {
        // The record map holds a list under orderIds and, for each id, the PaymentInfo under
        // id_paymentInfo and the Purchase under id_purchase.
        Map<String, Object> datas = PurchaseHistoryTool.getRecord();
        List<String> paymentIds = (List<String>) datas.get("orderIds");
        if (paymentIds == null) {
            return;
        }
        for (String paymentId : paymentIds) {
            PaymentInfo paymentInfo = (PaymentInfo) datas.get(paymentId + "_paymentInfo");
            Purchase purchase = (Purchase) datas.get(paymentId + "_purchase");
            // Each stored order is reported as SUCCESS with its SKU type; getSkuType falls back to
            // INAPP when the subscription cache does not hold the SKU yet.
            CommonHelper.paymentResultNotifyServer(paymentInfo, roleInfo, PayStatusCode.SUCCESS, purchase, getSkuType(purchase.getSku()), true);
        }
    }

    /**
     * 支付
     */
    public void payment(Activity activity, PurchaseImpl purchase) {
        // Stored before any check, so even a rejected request replaces the listener that
        // onPurchasesUpdated uses.
        this.purchaseListener = purchase;
        PaymentInfo paymentInfo = purchase.getPaymentInfo();
        BillingStateCode stateCode = checkAllowPayment(paymentInfo);
        if (stateCode.getErrorCode() != BillingStateCode.SUCCESS.getErrorCode()) {
            if (purchase != null) {
                purchase.fail(stateCode);
            }
            return;
        }

        SkuDetails paymentItem = null;
        String goodsId = paymentInfo.getGoodsId();
        // The in-app cache wins when a goods id is in both caches.
        paymentItem = inAppPay.getPaymentItem(goodsId);
        if (paymentItem == null) {//查询订阅
            paymentItem = subsPay.getPaymentItem(goodsId);
        }
        if (paymentItem != null) {
            // SUCCESS here only means the billing screen opened; the purchase result comes later
            // through onPurchasesUpdated.
            BillingStateCode stateCode1 = startGooglePayment(activity, paymentItem, paymentInfo);
            if (stateCode1.getErrorCode() != BillingStateCode.SUCCESS.getErrorCode()) {
                if (purchase != null) {
                    purchase.fail(stateCode1);
                }
            } else {
                LyLog.v("google充值界面启动成功");

            }
        } else {
            // The NOPRODUCT description is a format string, filled here with the product code.
            BillingStateCode stateCode1 = new BillingStateCode(PayStatusCode.NOPRODUCT.getCode(), String.format(PayStatusCode.NOPRODUCT.getDes(), paymentInfo.getProductCode()));
            if (purchase != null) {
                purchase.fail(stateCode1);
            }

        }

    }

    /**
     * Only the subscription cache is consulted, so any SKU not found there, known or not, counts
     * as INAPP.
     */
    public String getSkuType(String skuId) {
        if (subsPay.getPaymentItem(skuId) != null) {
            return BillingClient.SkuType.SUBS;
        }
        return BillingClient.SkuType.INAPP;
    }


    /**
     * 启动google支付
     */
    private BillingStateCode startGooglePayment(Activity activity, SkuDetails skuDetails, PaymentInfo paymentInfo) {
        // Both ids go through compressAndEncode; GoogleSubsHistory reverses the profile id with
        // decodeAndUnCompress to log the order id.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(Base64Coder.compressAndEncode(paymentInfo.getPlatformUId(), true)) //平台用户Id
                .setObfuscatedProfileId(Base64Coder.compressAndEncode(paymentInfo.getPlatformOrderId(), true))//订单Id
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);
        // Any non-OK launch code is returned with Google's code and debug message, and payment
        // passes it to fail.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            BillingStateCode responseCode = new BillingStateCode(billingResult.getResponseCode(), billingResult.getDebugMessage());
            return responseCode;
        }
        return BillingStateCode.SUCCESS;
    }

    /**
     * The checks run in order and the first one that fails decides the code: connection, goods id,
     * user and order ids, then subscription support.
     */
    private BillingStateCode checkAllowPayment(PaymentInfo paymentInfo) {
        if (!billingClient.isReady()) {
            return new BillingStateCode(PayStatusCode.NOTCONNECT.getCode(), PayStatusCode.NOTCONNECT.getDes());
        }

        if (paymentInfo == null || TextUtils.isEmpty(paymentInfo.getGoodsId())) {
            // Codes 100 and 101 are fixed values set here rather than taken from PayStatusCode.
            return new BillingStateCode(100, "paymentInfo or goodId is null");
        }

        if (TextUtils.isEmpty(paymentInfo.getPlatformUId()) || TextUtils.isEmpty(paymentInfo.getPlatformOrderId())) {
            return new BillingStateCode(101, "userId or orderId is null");
        }

        // The subscription feature check applies to every payment, in-app items included.
        if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
            return new BillingStateCode(PayStatusCode.UNSUPPORT.getCode(), PayStatusCode.UNSUPPORT.getDes());
        }

        return BillingStateCode.SUCCESS;
    }
}
