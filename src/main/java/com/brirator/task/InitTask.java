/*
 * Sends the SDK's two start-up requests, init data and third-party addresses, to the server and
 * reports each outcome as an event through SdkEventManager. A lazily created singleton holds one
 * flag per request. Each flag is set before its request goes out and cleared when the request
 * answers or fails, so a repeated call made while that request is in flight is dropped. Both paths
 * first make sure an Adjust ad id update is started. They then post a ReqInitData body as JSON and
 * turn an unverified success into a signature error before posting the result event.
 */
package com.brirator.task;

import android.text.TextUtils;

import com.brirator.adjust.AdjustManager;
import com.brirator.core.common.constant.InitStatusCode;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.event.init.ReqInitAddressEvent;
import com.brirator.core.common.event.init.ReqInitAddressResultEvent;
import com.brirator.core.common.event.init.ReqInitResultEvent;
import com.brirator.core.common.util.SharedPreferencesUtils;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.OkHttpCallBack;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.task.constant.TaskConfig;
import com.brirator.task.entity.request.ReqInitData;
import com.brirator.task.entity.response.ReqInitAddressResult;
import com.brirator.task.entity.response.ReqInitResult;

/**
 * 初始化接口
 */
class InitTask {
    private boolean initing;//避免重复请求
    private boolean initAddress;//避免重复请求

    /**
     * The holder class delays creating the instance until getInstance is first called, and JVM
     * class initialization ensures that this happens once.
     */
    private static class InitTaskHolder {
        private static InitTask INITTASK = new InitTask();
    }

    static InitTask getInstance() {
        return InitTask.InitTaskHolder.INITTASK;
    }

    void postInitData() {
        // While the flag is true, for example on a second call before the first response arrives,
        // the call returns without sending a request or posting an event.
        if (initing) return;

        initing = true;
        postInitDataInternal();
    }

    private void postInitDataInternal() {
        // A missing ad id, or a needUpdateAdjustAdId flag still set from before, marks the flag
        // and starts UpdateAdjustAdIdTask; the init request is still sent right away.
        if (TextUtils.isEmpty(AdjustManager.getInstance().getAdjustAdId()) || SharedPreferencesUtils.getBoolean("needUpdateAdjustAdId")) {
            // 初始化时获取不到adjustId标记更新，发起一个获取adjustId的任务
            SharedPreferencesUtils.setBoolean("needUpdateAdjustAdId", true);
            UpdateAdjustAdIdTask.getInstance().updateAdjustAdId();
        }

        ReqInitData initData = new ReqInitData();
        String json = GsonUtil.getInstance().toJson(initData);
        String url = TaskConfig.buildUrl(TaskConfig.URL_INIT, initData.getBasicInfo());
        OkHttpUtil.getInstance().postJsonData(url, json , new OkHttpCallBack<ReqInitResult>() {

            @Override
            public void onFailure() {
                sendInitFail();
            }

            @Override
            public void onResponse(ReqInitResult result) {
                initing = false;
                if(null == result){
                    // Calls this callback's own onFailure, which clears the flag and posts a FAIL
                    // result, so a null body is reported the same way as a network failure.
                    onFailure();
                    return;
                }
                // A success code whose signature check fails is rewritten to FAIL_SIGNATURE_ERROR;
                // any other code is passed through unchanged.
                if(InitStatusCode.SUCCESS.getCode() == result.getRes().getCode()){
                    //请求成功
                    if(!result.isVerified()){
                        //验签失败
                        result.getRes().setCode(InitStatusCode.FAIL_SIGNATURE_ERROR.getCode());
                        result.getRes().setMsg(InitStatusCode.FAIL_SIGNATURE_ERROR.getDes());
                    }
                }
                ReqInitResultEvent event = new ReqInitResultEvent();
                event.setResult(result,result.getRes());
                SdkEventManager.postEvent(event);
            }
        }, ReqInitResult.class);

    }

    private void sendInitFail() {
        initing = false;
        // A result holding only a FAIL code and an empty message is built, so listeners get the
        // same event type as they would for a server answer.
        ReqInitResult initResult = (new ReqInitResult.Builder())
                .res(new BaseResult(InitStatusCode.FAIL.getCode(),""))
                .build();
        ReqInitResultEvent event = new ReqInitResultEvent();
        event.setResult(initResult,initResult.getRes());
        SdkEventManager.postEvent(event);
    }


    /**
     * 请求接口获取第三方地址
     */
    void postInitDataAddress() {

        // This path uses its own flag, so an address request can go out while an init request is
        // still pending.
        if (initAddress) return;
        initAddress = true;
        postInitAddressDataInternal();
    }

    private void postInitAddressDataInternal() {
        if (TextUtils.isEmpty(AdjustManager.getInstance().getAdjustAdId()) || SharedPreferencesUtils.getBoolean("needUpdateAdjustAdId")) {
            // 初始化时获取不到adjustId标记更新，发起一个获取adjustId的任务
            SharedPreferencesUtils.setBoolean("needUpdateAdjustAdId", true);
            UpdateAdjustAdIdTask.getInstance().updateAdjustAdId();
        }

        ReqInitData initData = new ReqInitData();
        String json = GsonUtil.getInstance().toJson(initData);
        String url = TaskConfig.buildUrl(TaskConfig.URL_INIT_ADDRESS, initData.getBasicInfo());
        OkHttpUtil.getInstance().postJsonData(url, json , new OkHttpCallBack<ReqInitAddressResult>() {

            @Override
            public void onFailure() {
                sendInitAddressFail();
            }

            @Override
            public void onResponse(ReqInitAddressResult result) {
                initAddress = false;
                if(null == result){
                    onFailure();
                    return;
                }
                // Same check as for init: a success code with failed verification becomes
                // FAIL_SIGNATURE_ERROR with its message before the result event is posted.
                if(InitStatusCode.SUCCESS.getCode() == result.getRes().getCode()){
                    //请求成功
                    if(!result.isVerified()){
                        //验签失败
                        result.getRes().setCode(InitStatusCode.FAIL_SIGNATURE_ERROR.getCode());
                        result.getRes().setMsg(InitStatusCode.FAIL_SIGNATURE_ERROR.getDes());
                    }
                }
                ReqInitAddressResultEvent event = new ReqInitAddressResultEvent();
                event.setResult(result,result.getRes());
                SdkEventManager.postEvent(event);
            }
        }, ReqInitAddressResult.class);

    }

    private void sendInitAddressFail() {
        initAddress = false;
        ReqInitAddressEvent initResult = new ReqInitAddressEvent.Builder().build();
        SdkEventManager.postEvent(initResult);
    }

}
