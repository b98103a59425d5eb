/*
 * Sends the SDK's payment requests to the backend and turns each reply into an event on
 * SdkEventManager. Each post method serializes its request with Gson, builds the endpoint URL
 * through TaskConfig and posts it with OkHttpUtil. The typed callback sends transport failures and
 * null replies into the same handler as real replies. A reply that reports success but fails
 * isVerified is rewritten to a signature-error code before any event is built. Order creation and
 * pay notification also pass the caller's event objects through, so the caller's PaymentInfo ends
 * up in the outgoing result event.
 */
package com.brirator.task;

import com.brirator.core.common.constant.CommonConfig;
import com.brirator.core.common.constant.CommonStatusCode;
import com.brirator.core.common.constant.CreateOrderStatusCode;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.NotifyServerStatusCode;
import com.brirator.core.common.constant.QueryOrderStatusCode;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.event.pay.CreateOrderEvent;
import com.brirator.core.common.event.pay.CreateOrderResultEvent;
import com.brirator.core.common.event.pay.NotifyServerEvent;
import com.brirator.core.common.event.pay.NotifyServerResultEvent;
import com.brirator.core.common.event.pay.PostDataResultEvent;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.OkHttpCallBack;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.task.constant.TaskConfig;
import com.brirator.task.entity.request.CreateOrderData;
import com.brirator.task.entity.request.PayNotifyData;
import com.brirator.task.entity.request.QueryHistoryOrderData;
import com.brirator.task.entity.request.QuerySkuListData;
import com.brirator.task.entity.request.QuerySubsStatusOrderData;
import com.brirator.task.entity.response.CreateOrderResult;
import com.brirator.task.entity.response.PayNotifyResult;
import com.brirator.task.entity.response.QueryHistoryOrderResult;
import com.brirator.task.entity.response.QuerySkuListResult;
import com.brirator.task.entity.response.QuerySubsStatusOrderResult;

class PayTask {

    /**
     * get instance
     *
     * @return PayTask
     */
    static PayTask getInstance() {
        // The holder class is loaded only on the first call, so the single PayTask is created
        // lazily and its creation is thread-safe under the JVM's class-initialization rules.
        return PayTaskHolder.PAYTASK;
    }

    /**
     * post data for QUERY_SUBSSTATUS_REQ
     *
     * @param data QuerySubsStatusOrderData
     */
    void postSubsStatusData(QuerySubsStatusOrderData data) {
        String json = GsonUtil.getInstance().toJson(data);
        // Passes the shared BasicInfo singleton to buildPayUrl; the order-history query instead
        // takes BasicInfo from its request data.
        String url = TaskConfig.buildPayUrl(TaskConfig.URL_GOOGLE_SUBSSTATUS, BasicInfo.getInstance());
        OkHttpUtil.getInstance().postJsonData(url, json, new OkHttpCallBack<QuerySubsStatusOrderResult>() {
            @Override
            public void onFailure() {
                // A failed request becomes a result with code -1 and an empty message, so the
                // handler can process it exactly like a server reply.
                QuerySubsStatusOrderResult result = new QuerySubsStatusOrderResult();
                result.setRes(new BaseResult(-1, ""));
                handleQuerySubsStatusResult(result);
            }

            @Override
            public void onResponse(QuerySubsStatusOrderResult result) {
                if (result == null) {
                    // A null body is handled exactly like a network failure, so the handler never
                    // receives null.
                    onFailure();
                    return;
                }
                handleQuerySubsStatusResult(result);
            }

        }, QuerySubsStatusOrderResult.class);
    }

    private void handleQuerySubsStatusResult(QuerySubsStatusOrderResult result) {
        // Only a success code is checked against the signature. A reply with the SUCCESS code and
        // isVerified() false is downgraded to FAIL_SIGNATURE_ERROR, and error codes pass through
        // unchanged. The BaseResult is changed in place, so the event's res and the res inside its
        // data are the same object.
        if (CommonStatusCode.SUCCESS.getCode() == result.getRes().getCode()) {
            if (!result.isVerified()) {
                result.getRes().setCode(CommonStatusCode.FAIL_SIGNATURE_ERROR.getCode());
                result.getRes().setMsg(CommonStatusCode.FAIL_SIGNATURE_ERROR.getDes());
            }
        }
        // Posted for failures as well; listeners tell outcomes apart by the res code and receive
        // the whole result as data.
        PostDataResultEvent event = new PostDataResultEvent<>(EventType.QUERY_SUBSSTATUS_RES);
        event.setRes(result.getRes());
        event.setData(result);
        SdkEventManager.postEvent(event);
    }

    /**
     * post data for QUERY_SKULIST_REQ
     *
     * @param data QuerySkuListData
     */
    void postSkuListData(QuerySkuListData data) {
        String json = GsonUtil.getInstance().toJson(data);
        String url = TaskConfig.buildPayUrl(TaskConfig.URL_GOOGLE_SKULIST, BasicInfo.getInstance());
        OkHttpUtil.getInstance().postJsonData(url, json, new OkHttpCallBack<QuerySkuListResult>() {
            @Override
            public void onFailure() {
                QuerySkuListResult result = new QuerySkuListResult();
                result.setRes(new BaseResult(-1, ""));
                handleQuerySkuListResult(result);
            }

            @Override
            public void onResponse(QuerySkuListResult result) {
                if (result == null) {
                    onFailure();
                    return;
                }
                handleQuerySkuListResult(result);
            }

        }, QuerySkuListResult.class);
    }

    /**
     * Uses the same verification and event shape as the subscription-status handler, but posts
     * QUERY_SKULIST_RES.
     */
    private void handleQuerySkuListResult(QuerySkuListResult result) {
        if (CommonStatusCode.SUCCESS.getCode() == result.getRes().getCode()) {
            if (!result.isVerified()) {
                result.getRes().setCode(CommonStatusCode.FAIL_SIGNATURE_ERROR.getCode());
                result.getRes().setMsg(CommonStatusCode.FAIL_SIGNATURE_ERROR.getDes());
            }
        }
        PostDataResultEvent event = new PostDataResultEvent<>(EventType.QUERY_SKULIST_RES);
        event.setRes(result.getRes());
        event.setData(result);
        SdkEventManager.postEvent(event);
    }

    /**
     * post data for CREATE_ORDER_REQ
     *
     * @param createOrderEvent create order event
     */
    void postCreateOrderData(final CreateOrderEvent createOrderEvent) {
        int payChannelId = createOrderEvent.getPaymentInfo().getPayChannelId();
        RoleInfo roleInfo = createOrderEvent.getRoleInfo();
        final PaymentInfo paymentInfo = createOrderEvent.getPaymentInfo();
        // Merges role fields from RoleInfo with purchase fields from PaymentInfo into one request
        // body. If getRoleInfo() or getPaymentInfo() returns null, this throws before any request
        // is sent.
        CreateOrderData data = new CreateOrderData.Builder()
                .platformUId(roleInfo.getPlatformUId())
                .payChannelId(payChannelId)
                .productCode(paymentInfo.getProductCode())
                .serverId(roleInfo.getServerId())
                .serverName(roleInfo.getServerName())
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .gameOrderId(paymentInfo.getGameOrderId())
                .gameExt(paymentInfo.getGameExt())
                .amount(paymentInfo.getAmount())
                .currency(paymentInfo.getCurrency())
                .build();
        String json = GsonUtil.getInstance().toJson(data);
        String url = TaskConfig.buildPayUrl(TaskConfig.URL_GOOGLE_CREATEORDER, BasicInfo.getInstance());
        OkHttpUtil.getInstance().postJsonData(url, json, new OkHttpCallBack<CreateOrderResult>() {
            @Override
            public void onFailure() {
                CreateOrderResult result = new CreateOrderResult();
                result.setRes(new BaseResult(-1, ""));
                // Both callbacks copy the product code from the request, so the result always
                // carries the caller's product code whatever the server sent.
                result.setProductCode(createOrderEvent.getPaymentInfo().getProductCode());
                handleCreataOrderResult(result, createOrderEvent);
            }

            @Override
            public void onResponse(CreateOrderResult result) {
                if (result == null) {
                    onFailure();
                    return;
                }
                // On a verified success, the server's order id, goods id, amount and currency
                // overwrite the caller's PaymentInfo. The same object is later sent in
                // CreateOrderResultEvent.
                result.setProductCode(createOrderEvent.getPaymentInfo().getProductCode());
                if (CreateOrderStatusCode.SUCCESS.getCode() == result.getRes().getCode() && result.isVerified()) {
                    paymentInfo.setPlatformOrderId(result.getPlatformOrderId());
                    paymentInfo.setGoodsId(result.getGoodsId());
                    paymentInfo.setAmount(result.getAmount());
                    paymentInfo.setCurrency(result.getCurrency());
                }
                handleCreataOrderResult(result, createOrderEvent);
            }
        }, CreateOrderResult.class);
    }

    private void handleCreataOrderResult(CreateOrderResult result, CreateOrderEvent createOrderEvent) {
        // The signature check runs first, so the success branch below sees only verified
        // successes. For example, a reply with the SUCCESS code and isVerified() false becomes
        // FAIL_SIGNATURE_ERROR and takes the failure branch.
        if (CreateOrderStatusCode.SUCCESS.getCode() == result.getRes().getCode() && !result.isVerified()) {
            result.getRes().setCode(CreateOrderStatusCode.FAIL_SIGNATURE_ERROR.getCode());
            result.getRes().setMsg(CreateOrderStatusCode.FAIL_SIGNATURE_ERROR.getDes());
        }
        // On success, the server's platform order id, goods id, amount and currency are written
        // into the event's PaymentInfo before posting. In the failure branch, PaymentInfo goes out
        // as the caller supplied it.
        if (result.getRes().getCode() == CreateOrderStatusCode.SUCCESS.getCode()) {
            // Create order success
            PaymentInfo paymentInfo = createOrderEvent.getPaymentInfo();
            paymentInfo.setPlatformOrderId(result.getPlatformOrderId());
            paymentInfo.setGoodsId(result.getGoodsId());
            paymentInfo.setAmount(result.getAmount());
            paymentInfo.setCurrency(result.getCurrency());
            SdkEventManager.postEvent(new CreateOrderResultEvent.Builder()
                    .res(result.getRes())
                    .activity(createOrderEvent.getActivity())
                    .roleInfo(createOrderEvent.getRoleInfo())
                    .paymentInfo(createOrderEvent.getPaymentInfo())
                    .build());
        } else {
            // Create order failed
            SdkEventManager.postEvent(new CreateOrderResultEvent.Builder()
                    .res(result.getRes())
                    .activity(createOrderEvent.getActivity())
                    .roleInfo(createOrderEvent.getRoleInfo())
                    .paymentInfo(createOrderEvent.getPaymentInfo())
                    .build());
        }
    }

    /**
     * post data for QUERY_ORDER_REQ
     *
     * @param data QueryHistoryOrderData
     */
    void postQueryHistoryOrderData(final QueryHistoryOrderData data) {
        String json = GsonUtil.getInstance().toJson(data);
        // Builds the URL from the BasicInfo attached to the request data rather than from the
        // singleton.
        String url = TaskConfig.buildPayUrl(TaskConfig.URL_QUERY_ORDER, data.getBasicInfo());
        OkHttpUtil.getInstance().postJsonData(url, json, new OkHttpCallBack<QueryHistoryOrderResult>() {
            @Override
            public void onFailure() {
                // Unlike the other queries, a failure here uses QueryOrderStatusCode.FAIL and its
                // description rather than -1 and an empty message.
                BaseResult res = new BaseResult(QueryOrderStatusCode.FAIL.getCode(), QueryOrderStatusCode.FAIL.getDes());
                QueryHistoryOrderResult historyResult = new QueryHistoryOrderResult();
                historyResult.setRes(res);
                handleQueryOrderResult(historyResult);
            }

            @Override
            public void onResponse(QueryHistoryOrderResult result) {
                if (result == null) {
                    onFailure();
                    return;
                }

                // Verification happens in this callback, so the failure path skips it;
                // handleQueryOrderResult only wraps the result in a QUERY_ORDER_RES event.
                if (QueryOrderStatusCode.SUCCESS.getCode() == result.getRes().getCode()) {
                    if (!result.isVerified()) {
                        BaseResult res = result.getRes();
                        res.setCode(QueryOrderStatusCode.FAIL_SIGNATURE_ERROR.getCode());
                        res.setMsg(QueryOrderStatusCode.FAIL_SIGNATURE_ERROR.getDes());
                    }
                }

                handleQueryOrderResult(result);
            }

        }, QueryHistoryOrderResult.class);
    }

    private void handleQueryOrderResult(QueryHistoryOrderResult result) {
        PostDataResultEvent event = new PostDataResultEvent<>(EventType.QUERY_ORDER_RES);
        event.setRes(result.getRes());
        event.setData(result);
        SdkEventManager.postEvent(event);
    }

    void postPayNotifyData(final NotifyServerEvent notifyServerEvent) {
        int payChannelId = notifyServerEvent.getPaymentInfo().getPayChannelId();
        // The endpoint is chosen by pay channel id. For an id that matches none of the three
        // constants, url keeps its empty initial value and the request is still posted.
        String url = "";
        if (CommonConfig.PAYCHANNELID_GOOGLE == payChannelId) {
            url = TaskConfig.buildPayUrl(TaskConfig.URL_GOOGLE_NOTIFY, BasicInfo.getInstance());
        } else if (CommonConfig.PAYCHANNELID_ONESTORE == payChannelId) {
            url = TaskConfig.buildPayUrl(TaskConfig.URL_ONE_NOTIFY, BasicInfo.getInstance());
        } else if (CommonConfig.PAYCHANNELID_HUAWEI == payChannelId) {
            url = TaskConfig.buildPayUrl(TaskConfig.URL_HMS_NOTIFY, BasicInfo.getInstance());
        }
        // getData() is cast to PayNotifyData, so any other type throws ClassCastException before
        // the request is made; Gson serializes a null payload as the JSON literal null.
        PayNotifyData data = (PayNotifyData) notifyServerEvent.getData();
        String json = GsonUtil.getInstance().toJson(data);

        OkHttpUtil.getInstance().postJsonData(url, json, new OkHttpCallBack<PayNotifyResult>() {
            @Override
            public void onFailure() {
                PayNotifyResult result = new PayNotifyResult.Builder()
                        .notifyServerResult(new BaseResult(NotifyServerStatusCode.FAIL.getCode(), NotifyServerStatusCode.FAIL.getDes()))
                        .build();
                handlePayNotifyResult(result, notifyServerEvent);
            }

            @Override
            public void onResponse(PayNotifyResult result) {
                if (result == null) {
                    onFailure();
                    return;
                }
                // The notify outcome goes into notifyServerResult, not res. An unverified success
                // gets a new FAIL_SIGNATURE_ERROR result, and any other reply, success or error,
                // copies res across unchanged. The failure path sets NotifyServerStatusCode.FAIL
                // through the builder.
                if (NotifyServerStatusCode.SUCCESS.getCode() == result.getRes().getCode()
                        && !result.isVerified()) {
                    result.setNotifyServerResult(new BaseResult(NotifyServerStatusCode.FAIL_SIGNATURE_ERROR.getCode(), NotifyServerStatusCode.FAIL_SIGNATURE_ERROR.getDes()));
                } else {
                    result.setNotifyServerResult(result.getRes());
                }
                handlePayNotifyResult(result, notifyServerEvent);
            }

        }, PayNotifyResult.class);
    }

    private void handlePayNotifyResult(PayNotifyResult result, NotifyServerEvent notifyServerEvent) {
        // Builds the result event from two sources: the original NotifyServerEvent supplies
        // payment info, payment result, the supplementary flag and purchase data, and the server
        // reply supplies the notify result, the test-order flag and the extension args.
        NotifyServerResultEvent resultEvent = new NotifyServerResultEvent();
        resultEvent.setPaymentInfo(notifyServerEvent.getPaymentInfo());

        PayNotifyData data = (PayNotifyData) notifyServerEvent.getData();
        // A null notify payload gives an empty purchase order id instead of throwing.
        resultEvent.setPurchaseOrderId(data == null ? "" : data.getPurchaseOrderId());

        // The create-order result is always set to SUCCESS here, whatever the notify outcome; the
        // notify outcome travels only in notifyServerResult.
        resultEvent.setCreateOrderResult(new BaseResult(CreateOrderStatusCode.SUCCESS.getCode(), CreateOrderStatusCode.SUCCESS.getDes()));
        resultEvent.setPaymentResult(notifyServerEvent.getPaymentResult());
        resultEvent.setNotifyServerResult(result.getNotifyServerResult());
        resultEvent.setSupplementary(notifyServerEvent.isSupplementary());
        resultEvent.setTestOrder(result.isTestOrder());

        // Any Throwable from getExtArgs or setOtherData leaves otherData unset, and the event is
        // still posted.
        try {
            resultEvent.setOtherData(result.getExtArgs());
        } catch (Throwable t) {
            // extra data is optional; ignore failures
        }

        SdkEventManager.postEvent(resultEvent);
    }

    private static class PayTaskHolder {
        private static PayTask PAYTASK = new PayTask();
    }
}
