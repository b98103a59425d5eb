/*
 * Turns a successful third-party sign-in or bind on the device into a server request, and reports
 * the server's answer back as SDK events. handleThirdPlatformLoginSuccess chooses login or bind
 * from the event type and builds the matching request data. postLoginData and postBindData post
 * that data as JSON, and their callbacks map failures, null bodies and unverified successes to
 * error results. A login answer ends either in an account result event or, when binding was
 * requested and the account is not bound, in a bind prompt event; a bind answer ends in a bind
 * result event.
 */
package com.brirator.task;

import com.brirator.core.common.constant.AccountStatusCode;
import com.brirator.core.common.constant.CommonConfig;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.event.login.SdkAccountResultEvent;
import com.brirator.core.common.event.login.ThirdAccountResultEvent;
import com.brirator.core.common.event.login.ThirdAuthorityEvent;
import com.brirator.core.common.event.login.ThirdAuthorityResultEvent;
import com.brirator.core.common.util.SharedPreferencesUtils;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.OkHttpCallBack;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.task.constant.TaskConfig;
import com.brirator.task.entity.request.BasePostData;
import com.brirator.task.entity.request.ThirdBindData;
import com.brirator.task.entity.request.ThirdLoginData;
import com.brirator.task.entity.response.BindResult;
import com.brirator.task.entity.response.LoginResult;

/**
 * 登陆相关接口
 */
class LoginTask {

    /**
     * The holder class creates the single instance lazily, the first time getInstance runs.
     */
    private static class LoginTaskHolder {
        private static LoginTask LOGINTASK = new LoginTask();
    }

    static LoginTask getInstance() {
        return LoginTaskHolder.LOGINTASK;
    }


    /**
     * 第三方平台登陆/绑定结果处理
     */
    void handleThirdPlatformLoginSuccess(ThirdAccountResultEvent resultEvent) {
        // Only LOGIN_RES and BIND_RES are handled; any other event type sends nothing.
        if (resultEvent.getEventType() == EventType.LOGIN_RES) {

            //第三方平台登陆成功,向服务器发送数据登陆
            ThirdLoginData loginData = new ThirdLoginData.Builder()
                    .loginPlatform(resultEvent.getPlatformDef())
                    .thirdId(resultEvent.getPlatformDef().getPlatformId())
                    .thirdUId(resultEvent.getPlatformUid())
                    .thirdToken(resultEvent.getPlatformToken())
                    .extArgs("")
                    .build();

            // The login path passes needBind on to the callback, where it decides between a bind
            // prompt and a plain result.
            postLoginData(loginData, TaskConfig.URL_THIRD_PART_LOGIN, resultEvent.isNeedBind());
        } else if (resultEvent.getEventType() == EventType.BIND_RES) {
            // The bind request also sends getUserPlatformId, so the server knows which platform
            // user the third-party account is tied to.
            ThirdBindData bindData = new ThirdBindData.Builder()
                    .loginPlatform(resultEvent.getPlatformDef())
                    .thirdId(resultEvent.getPlatformDef().getPlatformId())
                    .thirdUId(resultEvent.getPlatformUid())
                    .thirdToken(resultEvent.getPlatformToken())
                    .platformUId(resultEvent.getUserPlatformId())
                    .extArgs("")
                    .build();

            postBindData(bindData, TaskConfig.URL_THIRD_BIND_GUEST);
        }
    }


    /**
     * 发送登陆请求
     *
     * @param needBind 为true时，登录成功后若未绑定，则发出绑定请求事件，让用户确认绑定到第三方账号中或者取消
     */
    private void postLoginData(final BasePostData data, String url,final boolean needBind) {
        // The URL is built from the request's basic info, and the body is the whole data object
        // serialized to JSON.
        String requestUrl = TaskConfig.buildUrl(url, data.getBasicInfo());
        String json = GsonUtil.getInstance().toJson(data);
        OkHttpUtil.getInstance().postJsonData(
                requestUrl, json,
                new OkHttpCallBack<LoginResult>() {

                    @Override
                    public void onFailure() {
                        // Failure results still name a platform: the one from ThirdLoginData, or
                        // GUEST for any other request type.
                        PlatformDef platformDef = null;
                        if (data instanceof ThirdLoginData) {
                            platformDef = ((ThirdLoginData) data).getPlatformDef();
                        } else {
                            platformDef = PlatformDef.GUEST;
                        }

                        BaseResult result = new BaseResult(
                                AccountStatusCode.FAIL_NORESPONE.getCode(), AccountStatusCode.FAIL_NORESPONE.getDes());
                        // This LoginResult only carries the platform into the event; its account
                        // platform is read straight back below.
                        LoginResult errorResult = new LoginResult.Builder()
                                .res(result, platformDef)
                                .build();
                        // 返回结果放入事件管理
                        SdkAccountResultEvent event = (SdkAccountResultEvent) (new SdkAccountResultEvent.Builder(EventType.LOGIN_RES))
                                .res(result)
                                .accountPlatform(errorResult.getAccountPlatform())
                                .build();
                        SdkEventManager.postEvent(event);
                    }

                    @Override
                    public void onResponse(LoginResult result) {
                        if(null == result){
                            // A null body is reported exactly like a network failure, through the
                            // onFailure above.
                            onFailure();
                            return;
                        }
                        BaseResult baseResult = result.getRes();
                        // Only a success code gets the signature check; a non-success code skips
                        // it and is reported below with the server's own code and message.
                        if(AccountStatusCode.SUCCESS.getCode() == baseResult.getCode()){
                            //请求成功
                            if(!result.isVerified()){
                                //验签失败
                                baseResult.setCode(AccountStatusCode.FAIL_SIGNATURE_ERROR.getCode());
                                baseResult.setMsg(AccountStatusCode.FAIL_SIGNATURE_ERROR.getDes());
                                // An unverified success ends here with a FAIL_SIGNATURE_ERROR
                                // account event, and no user data from the response is passed on.
                                SdkAccountResultEvent event = (SdkAccountResultEvent) (new SdkAccountResultEvent.Builder(EventType.LOGIN_RES))
                                        .res(baseResult)
                                        .accountPlatform(data instanceof ThirdLoginData ? ((ThirdLoginData) data).getPlatformDef() : PlatformDef.GUEST)
                                        .build();
                                SdkEventManager.postEvent(event);
                                return;
                            }
                        }
                        String thirdUid = null;
                        PlatformDef accountPlatform = null;
                        // For requests other than ThirdLoginData, the platform and third-party uid
                        // stay null on the result.
                        if (data instanceof ThirdLoginData) {
                            accountPlatform = ((ThirdLoginData) data).getPlatformDef();
                            thirdUid = ((ThirdLoginData) data).getThirdUId();
                        }

                        result.setAccountPlatform(accountPlatform);
                        result.setThirdUId(thirdUid);

                        // needBind 为true且尚未绑定时需要走绑定流程
                        if(needBind && !result.isBind()){
                            // 调起用户选择是否绑定框
                            ThirdAuthorityEvent event = (ThirdAuthorityEvent) (new ThirdAuthorityEvent.Builder(EventType.BIND_REQ))
                                    .res(result.getRes())
                                    .accountPlatform(result.getAccountPlatform())
                                    .platformUId(result.getPlatformUId())
                                    .platformToken(result.getPlatformToken())
                                    .thirdUId(result.getThirdUId())
                                    .firstJoinDate(result.getFirstJoinDate())
                                    .loginDate(result.getTimestamp())
                                    .firstJoin(result.isFirstJoin())
                                    .build();
                            // For example, when needBind is true and the server reports the
                            // account as unbound, a BIND_REQ event carrying the login data is
                            // posted instead of a login result, so the user can confirm or cancel
                            // the bind.
                            SdkEventManager.postEvent(event);
                        } else {
                            // 返回结果放入事件管理
                            SdkAccountResultEvent event = (SdkAccountResultEvent) (new SdkAccountResultEvent.Builder(EventType.LOGIN_RES))
                                    .res(result.getRes())
                                    .accountPlatform(result.getAccountPlatform())
                                    .platformUId(result.getPlatformUId())
                                    .platformToken(result.getPlatformToken())
                                    .thirdUId(result.getThirdUId())
                                    .firstJoinDate(result.getFirstJoinDate())
                                    .loginDate(result.getTimestamp())
                                    .firstJoin(result.isFirstJoin())
                                    .build();
                            // In every other case, including when needBind is false, listeners get
                            // the login result as a LOGIN_RES account event.
                            SdkEventManager.postEvent(event);
                        }

                    }
                }, LoginResult.class);
    }


    /**
     * 发送绑定请求
     */
    private void postBindData(final BasePostData data, String url) {
        // Built the same way as a login request: basic info goes in the URL and the data object
        // becomes the JSON body.
        String requestUrl = TaskConfig.buildUrl(url, data.getBasicInfo());
        String json = GsonUtil.getInstance().toJson(data);
        OkHttpUtil.getInstance().postJsonData(
                requestUrl, json,
                new OkHttpCallBack<BindResult>() {
                    @Override
                    public void onFailure() {
                        PlatformDef platformDef = null;
                        if (data instanceof ThirdBindData) {
                            platformDef = ((ThirdBindData) data).getPlatformDef();
                        } else {
                            // For a request that is not ThirdBindData, the platform is looked up
                            // by the name saved under LOGIN_SP_BIND_PLATFORM in shared
                            // preferences.
                            platformDef = PlatformDef.getPlatformDefByName(SharedPreferencesUtils.getString(CommonConfig.LOGIN_SP_BIND_PLATFORM));
                        }

                        BaseResult result = new BaseResult(AccountStatusCode.FAIL_NORESPONE.getCode(), AccountStatusCode.FAIL_NORESPONE.getDes());
                        // As with login, this BindResult only carries the platform into the event.
                        BindResult errorResult = new BindResult.Builder()
                                .res(result,platformDef)
                                .build();
                        // 返回结果放入事件管理
                        ThirdAuthorityResultEvent event = (ThirdAuthorityResultEvent) (new ThirdAuthorityResultEvent.Builder(EventType.BIND_RES))
                                .res(result)
                                .accountPlatform(errorResult.getAccountPlatform())
                                .build();
                        SdkEventManager.postEvent(event);
                    }

                    @Override
                    public void onResponse(BindResult result) {
                        if(null == result){
                            // A null body is treated as a failure, so the event becomes a BIND_RES
                            // with FAIL_NORESPONE.
                            onFailure();
                            return;
                        }
                        BaseResult baseResult = result.getRes();
                        // Same rule as for login: a success code with failed verification becomes
                        // FAIL_SIGNATURE_ERROR, and processing stops here.
                        if(AccountStatusCode.SUCCESS.getCode() == baseResult.getCode()){
                            //请求成功
                            if(!result.isVerified()){
                                //验签失败
                                baseResult.setCode(AccountStatusCode.FAIL_SIGNATURE_ERROR.getCode());
                                baseResult.setMsg(AccountStatusCode.FAIL_SIGNATURE_ERROR.getDes());
                                ThirdAuthorityResultEvent event = (ThirdAuthorityResultEvent) (new ThirdAuthorityResultEvent.Builder(EventType.BIND_RES))
                                        .res(baseResult)
                                        .accountPlatform(data instanceof ThirdBindData ? ((ThirdBindData) data).getPlatformDef() : PlatformDef.getPlatformDefByName(SharedPreferencesUtils.getString(CommonConfig.LOGIN_SP_BIND_PLATFORM)))
                                        .build();
                                SdkEventManager.postEvent(event);
                                return;
                            }
                        }

                        PlatformDef accountPlatform = null;
                        if (data instanceof ThirdBindData) {
                            accountPlatform = ((ThirdBindData) data).getPlatformDef();
                        } else {
                            // The platform is chosen by the same rule as in onFailure and stored
                            // on the result before it is posted.
                            accountPlatform = PlatformDef.getPlatformDefByName(SharedPreferencesUtils.getString(CommonConfig.LOGIN_SP_BIND_PLATFORM));
                        }
                        result.setAccountPlatform(accountPlatform);

                        // 返回结果放入事件管理
                        ThirdAuthorityResultEvent event = (ThirdAuthorityResultEvent) (new ThirdAuthorityResultEvent.Builder(EventType.BIND_RES))
                                .res(result.getRes())
                                .accountPlatform(result.getAccountPlatform())
                                .build();
                        // A bind answer never produces a prompt; its event carries only the status
                        // and platform, not the user fields that a login result carries.
                        SdkEventManager.postEvent(event);
                    }
                }, BindResult.class);
    }

}
