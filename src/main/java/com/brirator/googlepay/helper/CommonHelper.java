/*
 * Static helpers drive an in-app payment and subscription flow only by posting events to
 * SdkEventManager and reading result events. A payment goes through checkAllowPayment, then
 * sendCreateOrder, then getCreateOrder to check that order's result, then
 * paymentResultNotifyServer. Failures and the final outcome reach the caller through
 * sendPayResultEvent, which also closes the loading dialog opened when the order was created.
 * Subscription state is gathered by querySkus and querySkuResult, or added locally by
 * notifySubUpdate, into one shared list that is posted again after each change. Three static
 * fields carry state between these calls, and each holds only the most recent call's data.
 */
package com.brirator.googlepay.helper;

import com.android.billingclient.api.Purchase;
import com.brirator.core.common.constant.CommonConfig;
import com.brirator.core.common.constant.CreateOrderStatusCode;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.NotifyServerStatusCode;
import com.brirator.core.common.constant.PayStatusCode;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.entity.SubsOrder;
import com.brirator.core.common.entity.VerifiedSubsOrder;
import com.brirator.core.common.event.ObjectUpdateEvent;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.event.pay.CreateOrderEvent;
import com.brirator.core.common.event.pay.CreateOrderResultEvent;
import com.brirator.core.common.event.pay.NotifyServerEvent;
import com.brirator.core.common.event.pay.NotifyServerResultEvent;
import com.brirator.core.common.event.pay.PostDataEvent;
import com.brirator.core.common.event.pay.PostDataResultEvent;
import com.brirator.core.common.event.pay.SdkPayEvent;
import com.brirator.core.common.event.pay.SdkPayResultEvent;
import com.brirator.core.common.util.Base64Coder;
import com.brirator.core.common.util.ContextUtil;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.LyUtils;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.RunnableHandler;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.task.entity.request.PayNotifyData;
import com.brirator.task.entity.request.QuerySkuListData;
import com.brirator.task.entity.request.QuerySubsStatusOrderData;
import com.brirator.task.entity.response.QuerySkuListResult;
import com.brirator.task.entity.response.QuerySubsStatusOrderResult;

import java.util.ArrayList;
import java.util.List;

public class CommonHelper {

    /**
     * Last subscription status request built by querySkus; kept so a failed query can be resent,
     * and cleared once a query succeeds.
     */
    private static QuerySubsStatusOrderData querySubsStatusOrderData;
    /**
     * Verified subscriptions gathered from query results and local updates; this class only
     * appends to it and never deduplicates, and the same list object is handed out in update
     * events.
     */
    private static List<VerifiedSubsOrder> verifiedSubsOrders = new ArrayList<>();
    /**
     * Payment info from the latest sendCreateOrder call, read by getCreateOrder to report a failed
     * order; starting a second payment before the first order result arrives replaces it.
     */
    private static PaymentInfo paymentInfo;

    /**
     * 获取sku商品列表请求
     */
    public static void sendGoogleSkuList() {
        // An empty request object is posted under the sku-list request type.
        QuerySkuListData querySkuListData = new QuerySkuListData();
        PostDataEvent<QuerySkuListData> postDataEvent = new PostDataEvent<>(EventType.QUERY_SKULIST_REQ);
        postDataEvent.setData(querySkuListData);
        SdkEventManager.postEvent(postDataEvent);
    }

    /**
     * 获取sku商品列表响应
     */
    public static List<String> getGoogleSkuList(PostDataResultEvent<QuerySkuListResult> postDataResultEvent) {
        BaseResult baseResult = postDataResultEvent.getRes();
        LyLog.d(baseResult.getMsg());
        // Only code 200 counts as success; any other code gives null rather than an empty list, so
        // callers must check for null. In-app ids come first, then subscription ids, and a null or
        // empty part is skipped: in-app [a,b] with subs null gives [a,b].
        if (200 == baseResult.getCode()) {
            List<String> skuList = new ArrayList<>();
            List<String> inappList = postDataResultEvent.getData().getInappSkuList();
            if (inappList != null && inappList.size() > 0) {
                skuList.addAll(inappList);
            }
            List<String> subsList = postDataResultEvent.getData().getSubsSkuList();
            if (subsList != null && subsList.size() > 0) {
                skuList.addAll(subsList);
            }
            return skuList;
        } else {
            return null;
        }
    }

    /**
     * 发起支付前的判断
     */
    public static boolean checkAllowPayment(final SdkPayEvent sdkPayEvent) {
        // Payment goes ahead only when Google services are supported on the game activity and a
        // role is set; otherwise false is returned at once and the failure is reported later.
        if (LyUtils.isSupportGoogleServices(ContextUtil.getGameActivity()) && sdkPayEvent.getRoleInfo() != null) {
            return true;
        }
        // After 1500 ms an unsupported payment result is sent with null create-order and notify
        // statuses, which also hides the loading dialog, so the caller gets a result event without
        // an order being created.
        RunnableHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NotifyServerResultEvent notifyServerResultEvent = new NotifyServerResultEvent();
                notifyServerResultEvent.setPaymentInfo(sdkPayEvent.getPaymentInfo());
                notifyServerResultEvent.setCreateOrderResult(new BaseResult(CreateOrderStatusCode.NULL.getCode(), CreateOrderStatusCode.NULL.getDes()));
                notifyServerResultEvent.setPaymentResult(new BaseResult(PayStatusCode.UNSUPPORT.getCode(), PayStatusCode.UNSUPPORT.getDes()));
                notifyServerResultEvent.setNotifyServerResult(new BaseResult(NotifyServerStatusCode.NULL.getCode(), NotifyServerStatusCode.NULL.getDes()));
                notifyServerResultEvent.setSupplementary(false);
                sendPayResultEvent(notifyServerResultEvent);
            }
        }, 1500);
        return false;
    }

    /**
     * 发起创建订单请求
     */
    public static void sendCreateOrder(SdkPayEvent sdkPayEvent) {
        // Saved before posting so getCreateOrder can attach it to a failure result; the dialog
        // shown here stays open until sendPayResultEvent hides it.
        paymentInfo = sdkPayEvent.getPaymentInfo();
        LoadingDialog.showDialog(sdkPayEvent.getActivity(), ResourceUtil.findStringByName("tips_loading"), null);
        CreateOrderEvent createOrderEvent = new CreateOrderEvent.Builder()
                .activity(sdkPayEvent.getActivity())
                .paymentInfo(sdkPayEvent.getPaymentInfo())
                .roleInfo(sdkPayEvent.getRoleInfo()).build();
        SdkEventManager.postEvent(createOrderEvent);
    }

    /**
     * 处理创建订单响应
     */
    public static boolean getCreateOrder(CreateOrderResultEvent createOrderResultEvent) {
        // Only SUCCESS lets the flow continue; any other code becomes the final result, which
        // keeps the server's create-order result and marks payment and notify as not done.
        if (CreateOrderStatusCode.SUCCESS.getCode() == createOrderResultEvent.getRes().getCode()) {
            return true;
        } else {
            NotifyServerResultEvent notifyServerResultEvent = new NotifyServerResultEvent();
            notifyServerResultEvent.setPaymentInfo(paymentInfo);
            notifyServerResultEvent.setCreateOrderResult(createOrderResultEvent.getRes());
            notifyServerResultEvent.setPaymentResult(new BaseResult(PayStatusCode.NULL.getCode(), PayStatusCode.NULL.getDes()));
            notifyServerResultEvent.setNotifyServerResult(new BaseResult(NotifyServerStatusCode.NULL.getCode(), NotifyServerStatusCode.NULL.getDes()));
            notifyServerResultEvent.setSupplementary(false);
            sendPayResultEvent(notifyServerResultEvent);
            return false;
        }
    }

    /**
     * 支付结果通知应用服务器
     */
    public static void paymentResultNotifyServer(PaymentInfo paymentInfo, RoleInfo roleInfo, PayStatusCode billingStateCode, Purchase purchase, String productType, boolean isSupplementary) {
        // Each server and role field takes the payment info value and falls back to roleInfo only
        // when that value is null, so roleInfo may be null only if all five values are set. A null
        // purchase sends an empty order id, data and signature; otherwise the purchase's original
        // JSON is Base64-encoded.
        PayNotifyData payNotifyData = new PayNotifyData.Builder()
                .serverId(paymentInfo.getServerId() != null ? paymentInfo.getServerId() : roleInfo.getServerId())
                .serverName(paymentInfo.getServerName() != null ? paymentInfo.getServerName() : roleInfo.getServerName())
                .roleId(paymentInfo.getRoleId() != null ? paymentInfo.getRoleId() : roleInfo.getRoleId())
                .roleName(paymentInfo.getRoleName() != null ? paymentInfo.getRoleName() : roleInfo.getRoleName())
                .platformUId(paymentInfo.getPlatformUId() != null ? paymentInfo.getPlatformUId() : roleInfo.getPlatformUId())
                .payChannelId(CommonConfig.PAYCHANNELID_GOOGLE)
                .productCode(paymentInfo.getProductCode())
                .platformOrderId(paymentInfo.getPlatformOrderId())
                .amount(paymentInfo.getAmount())
                .currency(paymentInfo.getCurrency())
                .apiVersion(2)
                .purchaseId("")
                .purchaseOrderId(purchase == null ? "" : purchase.getOrderId())
                .purchaseData(purchase == null ? "" : Base64Coder.encodeString(purchase.getOriginalJson()))
                .purchaseSign(purchase == null ? "" : purchase.getSignature())
                .purchaseStatus(billingStateCode.getCode())
                .extArgs("")
                .skuType(productType).build();
        NotifyServerEvent notifyServerEvent = new NotifyServerEvent();
        notifyServerEvent.setPaymentInfo(paymentInfo);
        notifyServerEvent.setData(payNotifyData);
        // The billing status travels with the event as its payment result, and isSupplementary is
        // passed through unchanged.
        notifyServerEvent.setPaymentResult(new BaseResult(billingStateCode.getCode(), billingStateCode.getDes()));
        notifyServerEvent.setSupplementary(isSupplementary);
        SdkEventManager.postEvent(notifyServerEvent);
    }

    /**
     * 查询订阅商品
     */
    public static void querySkus(List<Purchase> subsList, RoleInfo roleInfo) {
        // Each purchase becomes a SubsOrder holding its Base64-encoded original JSON and its
        // signature; an empty subsList still yields a request with an empty order list.
        List<SubsOrder> list = new ArrayList<>();
        for (Purchase purchase : subsList) {
            SubsOrder subsOrder = new SubsOrder.Builder().purchaseData(Base64Coder.encodeString(purchase.getOriginalJson())).purchaseSign(purchase.getSignature()).build();
            list.add(subsOrder);
        }
        // Without a role nothing is posted, and any earlier pending request is left as it was.
        if (roleInfo == null) {
            return;
        }
        // Stored in the shared field before posting so querySkuResult can resend it on failure; a
        // later call replaces the pending request.
        querySubsStatusOrderData = new QuerySubsStatusOrderData.Builder()
                .platformUId(roleInfo.getPlatformUId())
                .serverId(roleInfo.getServerId())
                .serverName(roleInfo.getServerName())
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .payChannelId(CommonConfig.PAYCHANNELID_GOOGLE)
                .orderData(list)
                .build();
        PostDataEvent<QuerySubsStatusOrderData> postDataEvent = new PostDataEvent<>(EventType.QUERY_SUBSSTATUS_REQ);
        postDataEvent.setData(querySubsStatusOrderData);
        SdkEventManager.postEvent(postDataEvent);
    }

    /**
     * sku订阅商品查询结果
     */
    public static void querySkuResult(PostDataResultEvent<QuerySubsStatusOrderResult> postDataResultEvent) {
        // On code 200 the pending request is cleared, which stops retries, and the returned
        // statuses are appended to the shared list, which is then posted again.
        if (200 == postDataResultEvent.getRes().getCode()) {
            querySubsStatusOrderData = null;
            verifiedSubsOrders.addAll(postDataResultEvent.getData().getOrderListStatus());
            sendVerifiedSubsOrdersUpdateEvent();
        } else {
            // On any other code the stored request is resent after 30000 ms, unless a success has
            // cleared it in the meantime; the same object is posted again, not rebuilt.
            RunnableHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (querySubsStatusOrderData != null) {
                        PostDataEvent<QuerySubsStatusOrderData> postDataEvent = new PostDataEvent<>(EventType.QUERY_SUBSSTATUS_REQ);
                        postDataEvent.setData(querySubsStatusOrderData);
                        SdkEventManager.postEvent(postDataEvent);
                    }
                }
            }, 30000);
        }
    }


    /**
     * 订阅商品变更事件
     */
    public static void notifySubUpdate(Purchase purchase, String productCode) {
        // Built locally without a server check and marked effective. Expiry is purchase time plus
        // 3 days, 3*24*60*60*1000 = 259200000 ms, which fits in an int before being added to the
        // long purchase time: a purchase time of 1000 gives 259201000.
        VerifiedSubsOrder verifiedSubsOrder = new VerifiedSubsOrder.Builder()
                .purchaseOrderId(purchase.getOrderId())
                .expiryTime(purchase.getPurchaseTime() + 3 * 24 * 60 * 60 * 1000)
                .isEffect(true)
                .productCode(productCode)
                .goodsId(purchase.getSku()).build();
        verifiedSubsOrders.add(verifiedSubsOrder);
        sendVerifiedSubsOrdersUpdateEvent();
    }

    /**
     * 订阅变更事件发送
     */
    private static void sendVerifiedSubsOrdersUpdateEvent() {
        // The shared list itself is sent, not a copy, so receivers also see later additions; the
        // type name string labels which object was updated.
        ObjectUpdateEvent<List<VerifiedSubsOrder>> verifiedSubsOrdersObjectUpdateEvent = new ObjectUpdateEvent<List<VerifiedSubsOrder>>();
        verifiedSubsOrdersObjectUpdateEvent.setData(verifiedSubsOrders);
        verifiedSubsOrdersObjectUpdateEvent.setTypeName("List<VerifiedSubsOrder>");
        SdkEventManager.postEvent(verifiedSubsOrdersObjectUpdateEvent);
    }

    /**
     * 返回支付结果事件
     */
    public static void sendPayResultEvent(final NotifyServerResultEvent event) {
        // Hides the loading dialog for every outcome, then forwards the three stage results, the
        // payment info and the test flag; the supplementary flag is not carried over.
        LoadingDialog.hiddenDialog();
        SdkPayResultEvent sdkPayResultEvent = new SdkPayResultEvent.Builder()
                .createOrderResult(event.getCreateOrderResult())
                .paymentResult(event.getPaymentResult())
                .notifyServerResult(event.getNotifyServerResult())
                .paymentInfo(event.getPaymentInfo())
                .isTestOrder(event.isTestOrder())
                .build();
        SdkEventManager.postEvent(sdkPayResultEvent);
    }
}
