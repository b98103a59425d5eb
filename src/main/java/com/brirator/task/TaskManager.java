/*
 * Acts as the task package's EventBus subscriber: it receives SDK events and sends each to
 * PayTask, LoginTask or InitTask, or answers guest account requests itself. The single instance
 * registers with SdkEventManager in its constructor, so it receives no events until getInstance()
 * has been called once. Most handlers run on the main thread; the third-party login result handler
 * runs on the posting thread. A guest LOGIN_REQ is answered with an AUTHORIZED LOGIN_RES, which
 * this same class then receives and forwards to LoginTask.
 */
package com.brirator.task;

import com.brirator.core.common.constant.AccountStatusCode;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.event.init.ReqInitAddressEvent;
import com.brirator.core.common.event.init.ReqInitEvent;
import com.brirator.core.common.event.login.ThirdAccountEvent;
import com.brirator.core.common.event.login.ThirdAccountResultEvent;
import com.brirator.core.common.event.pay.CreateOrderEvent;
import com.brirator.core.common.event.pay.NotifyServerEvent;
import com.brirator.core.common.event.pay.PostDataEvent;
import com.brirator.task.constant.TaskConfig;
import com.brirator.task.entity.request.QueryHistoryOrderData;
import com.brirator.task.entity.request.QuerySkuListData;
import com.brirator.task.entity.request.QuerySubsStatusOrderData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskManager {

    /**
     * constructor
     */
    private TaskManager() {
        // Register for EventBus
        SdkEventManager.register(this);
    }

    /**
     * get instance
     *
     * @return TaskManager
     */
    public static TaskManager getInstance() {
        // The first call loads the holder, which builds the instance and registers it for events;
        // later calls return that same registered instance.
        return TaskManagerHolder.TASKMANAGER;
    }

    /**
     * Receive LifecycleEvent
     *
     * @param event LifecycleEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        LifecycleEventType lifecycleEventType = event.getLifecycleEventType();
        // Only onApplicationCreate is acted on: it hands the Application to TaskConfig.initConfig.
        // Every other lifecycle type is ignored.
        switch (lifecycleEventType) {
            case onApplicationCreate:
                TaskConfig.initConfig(event.getApplication());
                break;
            default:
                break;
        }
    }

    /**
     * Receive ThirdAccountResultEvent
     *
     * @param event ThirdAccountResultEvent
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onThirdLoginResultEvent(ThirdAccountResultEvent event) {
        BaseResult res = event.getRes();
        // Runs on the thread that posted the event. Dispatch depends on the result code alone, not
        // on the event type, and only a code that maps to AUTHORIZED reaches LoginTask. For
        // example, the guest LOGOUT_RES posted below carries LOGOUT_SUCCESS and falls to default.
        AccountStatusCode accountStatusCode = AccountStatusCode.fromStatusCode(res.getCode());
        switch (accountStatusCode) {
            case AUTHORIZED:
                // Third platform authorization success
                LoginTask.getInstance().handleThirdPlatformLoginSuccess(event);
                break;
            default:
                break;
        }
    }

    /**
     * Receive ThirdAccountEvent
     *
     * @param event ThirdAccountEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdAccountEvent(ThirdAccountEvent event) {
        // Guest login or logout
        if (event.getAccountPlatform() == PlatformDef.GUEST) {
            // Guest requests are answered here with no network call. LOGIN_REQ gets an AUTHORIZED
            // LOGIN_RES that carries the request's needBind flag, and LOGOUT_REQ gets a
            // LOGOUT_SUCCESS LOGOUT_RES. Other event types, and every non-guest platform, are
            // ignored here.
            switch (event.getEventType()) {
                case LOGIN_REQ:
                    SdkEventManager.postEvent(new ThirdAccountResultEvent.Builder(EventType.LOGIN_RES)
                            .res(new BaseResult(AccountStatusCode.AUTHORIZED.getCode(), AccountStatusCode.AUTHORIZED.getDes()))
                            .loginPlatform(PlatformDef.GUEST)
                            .needBind(event.isNeedBind())
                            .build());
                    break;
                case LOGOUT_REQ:
                    SdkEventManager.postEvent(new ThirdAccountResultEvent.Builder(EventType.LOGOUT_RES)
                            .res(new BaseResult(AccountStatusCode.LOGOUT_SUCCESS.getCode(), AccountStatusCode.LOGOUT_SUCCESS.getDes()))
                            .loginPlatform(PlatformDef.GUEST)
                            .build());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receive CreateOrderEvent
     *
     * @param event CreateOrderEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrderEvent(CreateOrderEvent event) {
        PayTask.getInstance().postCreateOrderData(event);
    }

    /**
     * Receive PostDataEvent
     * QUERY_ORDER_REQ - query history order
     * QUERY_SKULIST_REQ - query sku list
     * QUERY_SUBSSTATUS_REQ - query subscription status
     *
     * @param event PostDataEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostDataEvent(PostDataEvent<Object> event) {
        // The event type decides which request class getData() is cast to. A data object of any
        // other class throws ClassCastException, and event types other than these three are
        // ignored.
        if (EventType.QUERY_ORDER_REQ.equals(event.getEventType())) {
            PayTask.getInstance().postQueryHistoryOrderData((QueryHistoryOrderData) event.getData());
        } else if (EventType.QUERY_SKULIST_REQ.equals(event.getEventType())) {
            PayTask.getInstance().postSkuListData((QuerySkuListData) event.getData());
        } else if (EventType.QUERY_SUBSSTATUS_REQ.equals(event.getEventType())) {
            PayTask.getInstance().postSubsStatusData((QuerySubsStatusOrderData) event.getData());
        }
    }

    /**
     * Receive NotifyServerEvent
     *
     * @param event NotifyServerEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(NotifyServerEvent event) {
        PayTask.getInstance().postPayNotifyData(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitEvent(ReqInitEvent event) {
        // Both init requests are forwarded without reading any field of the event.
        InitTask.getInstance().postInitData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitAddressEvent(ReqInitAddressEvent event) {
        InitTask.getInstance().postInitDataAddress();
    }

    /**
     * Singleton holder
     */
    private static class TaskManagerHolder {
        private static TaskManager TASKMANAGER = new TaskManager();
    }
}
