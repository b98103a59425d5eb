/*
 * Runs the Google channel payment flow by reacting to SDK events on the main thread: game
 * lifecycle, role updates, sku list results, pay requests, order creation results, server
 * notification results and subscription status results. A pay request sets the isPaying flag,
 * passes an allowance check and order creation, and then starts the billing purchase; each outcome
 * is reported to the server through CommonHelper and clears the flag. The current role, the
 * isPaying flag and subMap are shared across handlers. A role change triggers queries of local and
 * store purchase history, and a successful server delivery removes the local record and any
 * matching subscription entry.
 */
package com.brirator.googlepay;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brirator.core.common.constant.CommonConfig;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.NotifyServerStatusCode;
import com.brirator.core.common.constant.PayStatusCode;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.event.UpdateRoleInfoEvent;
import com.brirator.core.common.event.pay.CreateOrderResultEvent;
import com.brirator.core.common.event.pay.NotifyServerResultEvent;
import com.brirator.core.common.event.pay.PostDataResultEvent;
import com.brirator.core.common.event.pay.SdkPayEvent;
import com.brirator.core.common.util.ContextUtil;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.RunnableHandler;
import com.brirator.googlepay.bean.BillingStateCode;
import com.brirator.googlepay.helper.BillingHelper;
import com.brirator.googlepay.helper.CommonHelper;
import com.brirator.googlepay.listener.GoogleConnectListener;
import com.brirator.googlepay.listener.PurchaseHistoryImpl;
import com.brirator.googlepay.listener.PurchaseImpl;
import com.brirator.googlepay.util.PurchaseHistoryTool;
import com.brirator.task.entity.response.QuerySkuListResult;
import com.brirator.task.entity.response.QuerySubsStatusOrderResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Google支付类，处理Google支付相关业务
 */
public class GooglePayManager {

    /**
     * Registering in the constructor means the singleton starts receiving events on the first
     * getInstance call.
     */
    private GooglePayManager() {
        SdkEventManager.register(this);
    }

    public static GooglePayManager getInstance() {
        return GooglePayManagerHolder.MANAGER;
    }

    /**
     * Holder idiom: MANAGER is created on first access to the holder class, and JVM class
     * initialization makes this thread-safe.
     */
    private static class GooglePayManagerHolder {
        private static final GooglePayManager MANAGER = new GooglePayManager();
    }

    /**
     * Last role received from an update event; null until the first one. History and payment
     * callbacks read it at the moment they report to the server.
     */
    private RoleInfo roleInfo;
    /**
     * Subscription purchases keyed by order id, kept until onNotifyServerResultEvent sees a
     * successful delivery for that order id.
     */
    private Map<String, Purchase> subMap = new HashMap<>();
    private AtomicBoolean isPaying = new AtomicBoolean(false);// 是否正在支付中（同一时间只能支持一个订单）
    // 连接Google服务成功后，重置支付状态并同步数据
    private GoogleConnectListener connectListener = new GoogleConnectListener() {
        @Override
        public void success() {
            // Clearing the flag here means a flag left set before reconnecting no longer blocks
            // new pay requests.
            isPaying.set(false);
            BillingHelper.getInstance().syncServerOrderToLocal();
            CommonHelper.sendGoogleSkuList();
        }
    };
    /**
     * Callbacks for purchases recovered from store history rather than from a live purchase.
     */
    private PurchaseHistoryImpl historyImpl = new PurchaseHistoryImpl() {
        public void onSuccess(Purchase purchase, String skuType) {
            if (skuType.equals(BillingClient.SkuType.SUBS)) {
                subMap.put(purchase.getOrderId(), purchase);
            }
            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setGoodsId(purchase.getSku());
            paymentInfo.setPayChannelId(CommonConfig.PAYCHANNELID_GOOGLE);
            // Recovered purchases are reported as successes; the last argument is true only when
            // the purchase carries a non-empty order id.
            CommonHelper.paymentResultNotifyServer(paymentInfo, roleInfo, PayStatusCode.SUCCESS, purchase, skuType, !TextUtils.isEmpty(purchase.getOrderId()));
        }

        public void fail(BillingStateCode stateCode) {

        }

        public void onSubsSuccess(List<Purchase> list) {
            if (list != null && list.size() > 0) {
                LyLog.e("purchaseToken:" + list.get(0).getPurchaseToken());
                // Only the first token is logged, but the whole list goes to querySkus together
                // with the current role.
                CommonHelper.querySkus(list, roleInfo);
            }
        }
    };

    /**
     * 游戏生命周期事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        LifecycleEventType eventType = event.getLifecycleEventType();
        switch (eventType) {
            case onGameActivityResume:
                Log.e(LyLog.TAG, "游戏onCreate");
                // If billing is not ready, connect; a successful connection resets the pay flag
                // and resyncs. Otherwise re-query local history after 3000 ms, but only when a
                // role is already known.
                if (!BillingHelper.getInstance().isReady()) {
                    // 连接google服务器
                    BillingHelper.getInstance().startConnection(connectListener);
                } else {
                    // 查询本地支付记录
                    if (roleInfo != null) {
                        // The task reads the roleInfo field when it runs, so a role change within
                        // the 3000 ms delay is the role that gets queried.
                        RunnableHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BillingHelper.getInstance().queryLocalHistory(roleInfo);
                            }
                        }, 3000);// 延迟3秒
                    }

                }
                break;
            case onGameActivityDestroy:
                Log.e(LyLog.TAG, "游戏onDestory");
                // Releases billing resources when the game activity is destroyed.
                BillingHelper.getInstance().onDestory();

                break;
            default:
                break;
        }
    }

    /**
     * 监听角色更新
     * 更新后，处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpoadRoleInfo(UpdateRoleInfoEvent event) {
        RoleInfo roleInfo = event.getRoleInfo();
        if (roleInfo != null) {
            try {
                // Only a first role or a different role id triggers the history queries; resending
                // the same role id does nothing. If the stored role's id is null, equals throws,
                // and the catch below swallows it, leaving the stored role unchanged.
                if (this.roleInfo == null || !this.roleInfo.getRoleId().equals(roleInfo.getRoleId())) {
                    this.roleInfo = roleInfo;
                    // 查询本地有没有支付记录
                    BillingHelper.getInstance().queryLocalHistory(this.roleInfo);
                    // 查询商店购买记录
                    BillingHelper.getInstance().queryStoreHistory(historyImpl);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 请求skuList上报
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostSkuDataResultEvent(PostDataResultEvent<QuerySkuListResult> event) {
        // PostDataResultEvent also carries subscription status results, so the event type decides
        // whether this handler acts.
        if (EventType.QUERY_SKULIST_RES == event.getEventType()) {
            List<String> inAppList = event.getData().getInappSkuList();
            List<String> subList = event.getData().getSubsSkuList();
            // Both lists must be present. If either is null, the sku list request is resent after
            // 30000 ms, and each further incomplete result schedules another resend.
            if (inAppList != null && subList != null) {
                BillingHelper.getInstance().querySkuDetails(inAppList, subList);
            } else {
                RunnableHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonHelper.sendGoogleSkuList();
                    }
                }, 30000);
            }
        }
    }

    // -----------------------------------发起支付---------------------------------------------------

    /**
     * 游戏端发起充值请求
     *
     * @param event SDK事件分发过来的
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkPayEvent(SdkPayEvent event) {
        // Google is the channel this manager handles; events for other channels are left to other
        // handlers.
        if (CommonConfig.PAYCHANNELID_GOOGLE != event.getPaymentInfo().getPayChannelId()) {
            return;
        }

        // 正在支付中则忽略本次请求
        if (isPaying.get()) {
            return;
        }

        // The flag is set before the allowance check, so each path that follows must reach
        // payFinish: the refusal branch, a failed order creation and every purchase callback.
        isPaying.set(true);
        if (CommonHelper.checkAllowPayment(event)) {
            CommonHelper.sendCreateOrder(event);
        } else {// 不允许支付，结束支付状态
            payFinish();
        }
    }

    /**
     * 订单创建成功，发起支付请求
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrderResultEvent(CreateOrderResultEvent event) {
        if (CommonConfig.PAYCHANNELID_GOOGLE != event.getPaymentInfo().getPayChannelId()) {
            return;
        }
        // The billing flow starts on the game activity only when getCreateOrder accepts the order
        // creation result.
        if (CommonHelper.getCreateOrder(event)) {
            // The callbacks use paymentInfo inherited from PurchaseImpl, which is built from this
            // event's payment info.
            BillingHelper.getInstance().payment(ContextUtil.getGameActivity(), new PurchaseImpl(event.getPaymentInfo()) {
                // 购买成功
                public void onSuccess(Purchase purchase, String skuType) {
                    if (skuType.equals(BillingClient.SkuType.SUBS)) {
                        subMap.put(purchase.getOrderId(), purchase);
                    }
                    // A live purchase passes false as the last argument, whereas a history replay
                    // passes whether an order id exists.
                    CommonHelper.paymentResultNotifyServer(paymentInfo, roleInfo, PayStatusCode.SUCCESS, purchase, skuType, false);
                    payFinish();
                }

                // 购买失败
                @Override
                public void fail(BillingStateCode stateCode) {
                    // The billing error code and message are turned into a pay status. No purchase
                    // exists here, so the sku type is looked up from the goods id.
                    CommonHelper.paymentResultNotifyServer(paymentInfo, roleInfo, PayStatusCode.getPayStatus(stateCode.getErrorCode(), stateCode.getErrorMessage()), null,
                            BillingHelper.getInstance().getSkuType(paymentInfo.getGoodsId()), false);
                    payFinish();
                }

                // 取消购买
                public void cancel() {
                    // A cancellation is reported the same way, with the CANCEL status.
                    CommonHelper.paymentResultNotifyServer(paymentInfo, roleInfo, PayStatusCode.CANCEL, null,
                            BillingHelper.getInstance().getSkuType(paymentInfo.getGoodsId()), false);
                    payFinish();
                }
            });
        } else {
            payFinish();
        }
    }

    /**
     * 充值流程后，通知服务器结果
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyServerResultEvent(NotifyServerResultEvent event) {
        if (CommonConfig.PAYCHANNELID_GOOGLE != event.getPaymentInfo().getPayChannelId()) {
            return;
        }

        // Supplementary notifications raise no pay result event; the delivery bookkeeping below
        // runs in either case.
        if (!event.isSupplementary()) {
            // 发送支付结果事件
            CommonHelper.sendPayResultEvent(event);
        }
        // Any exception from the result getters or the cleanup is caught and printed, so it does
        // not escape the event handler.
        try {
            if (PayStatusCode.SUCCESS.getCode() == event.getPaymentResult().getCode()) {// 充值成功
                if (NotifyServerStatusCode.SUCCESS.getCode() == event.getNotifyServerResult().getCode()) {// 发货成功，移除本地补单记录,  OrderId
                    PurchaseHistoryTool.removeRecord(event.getPurchaseOrderId());
                    Purchase purchase = subMap.remove(event.getPurchaseOrderId());// 移除订阅记录
                    // Only purchases stored in subMap, which are subscriptions, trigger
                    // notifySubUpdate with the product code.
                    if (purchase != null)
                        CommonHelper.notifySubUpdate(purchase, event.getPaymentInfo().getProductCode());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求订阅状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostSubsStatusDataResultEvent(PostDataResultEvent<QuerySubsStatusOrderResult> event) {
        // Ignores sku list results that arrive as the same event class.
        if (EventType.QUERY_SUBSSTATUS_RES == event.getEventType()) {
            CommonHelper.querySkuResult(event);
        }
    }


    /**
     * 充值完毕
     */
    private void payFinish() {
        // Called at every end point of a pay attempt, so that the next onSdkPayEvent is accepted.
        isPaying.set(false);
    }
}
