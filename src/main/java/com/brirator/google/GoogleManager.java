/*
 * Drives Google sign-in for the SDK as a lazily created singleton that listens on the SDK event
 * bus. A GP login request first tries a silent sign-in; if that fails, it starts the interactive
 * sign-in activity, whose result comes back through a lifecycle event. Both paths end in
 * handleSignIn, which stores the account, shares it with PlayGamesManager and posts a LOGIN_RES
 * event. Logout revokes access, signs out and clears all cached state, posting LOGOUT_RES only
 * when asked. The sign-in client is built once and reused until logout clears it, and bindId
 * carries the caller's id from the request to its result.
 */
package com.brirator.google;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.brirator.core.common.constant.AccountStatusCode;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.entity.BaseResult;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.event.login.ThirdAccountEvent;
import com.brirator.core.common.event.login.ThirdAccountResultEvent;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.LyUtils;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.RunnableHandler;
import com.brirator.google.constant.GpConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoogleManager {
    /**
     * Built lazily by getGoogleSignInClient and reset by clean, so the next login rebuilds it with
     * the current options.
     */
    private volatile GoogleSignInClient googleSignInClient;
    /**
     * Last signed-in account, or null after a failed login or a logout.
     */
    private volatile GoogleSignInAccount googleSignInAccount;
    private String gamesAppId;
    private String webClientId;
    /**
     * Set by each supported login request and cleared after the result; the unsupported-services
     * path returns before setting it, so its failure result carries whatever is left, null after
     * any earlier result or logout.
     */
    private String bindId;

    private GoogleManager() {
        SdkEventManager.register(this);
        PlayGamesManager.getInstance();
    }

    /**
     * Holder idiom: class initialization builds the instance once, on first call, without explicit
     * locking.
     */
    public static GoogleManager getInstance() {
        return GoogleManagerHolder.GOOGLE_MANAGER;
    }

    /**
     * 获取GooglePlay Game AppID
     */
    public String getGamesAppId() {
        // An empty value is re-read from meta-data on every call, so a missing entry is looked up
        // each time.
        if (TextUtils.isEmpty(gamesAppId))
            gamesAppId = ResourceUtil.getApplicationMetaData("com.google.android.gms.games.APP_ID");
        return gamesAppId;
    }

    /**
     * 获取登录WebClientID
     */
    public String getWebClientId() {
        // Prefers the login-specific string resource, then the default web client id.
        if (TextUtils.isEmpty(webClientId)) {
            webClientId = ResourceUtil.findStringByName("google_login_web_client_id");
            if (TextUtils.isEmpty(webClientId))
                webClientId = ResourceUtil.findStringByName("default_web_client_id");
        }
        return webClientId;
    }


    /**
     * 当前GooglePlayGames登录用户
     */
    public GoogleSignInAccount getGamesSignInAccount() {
        // Without a Games app id this returns null, so PlayGamesManager receives an account only
        // in Games mode.
        return TextUtils.isEmpty(getGamesAppId()) ? null : googleSignInAccount;
    }

    /**
     * 生命周期结果回调监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent lifecycleEvent) {
        // Both activity-result kinds are forwarded; onActivityResult ignores any request code
        // other than RC_SIGN_IN.
        switch (lifecycleEvent.getLifecycleEventType()) {
            case onSdkActivityResult:
            case onGameActivityResult:
                onActivityResult(lifecycleEvent.getActivity(), lifecycleEvent.getRequestCode(), lifecycleEvent.getResultCode(), lifecycleEvent.getData());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdAccountEvent(ThirdAccountEvent thirdAccountEvent) {
        // Events for other platforms are ignored.
        if (thirdAccountEvent.getAccountPlatform() != PlatformDef.GP)
            return;
        switch (thirdAccountEvent.getEventType()) {
            case LOGIN_REQ:
                login(thirdAccountEvent.getActivity(), thirdAccountEvent.getBindId());
                break;
            // Event types other than the two requests pass through the switch unhandled.
            case LOGOUT_REQ:
                logout(thirdAccountEvent.getActivity(), thirdAccountEvent.isJustThirdPlatformLogout());
        }
    }

    private GoogleSignInClient getGoogleSignInClient(Activity activity) {
        if (googleSignInClient == null) {
            // Games sign-in options are used when a Games app id exists; either way email, id and
            // an ID token for the web client id are requested. The options are fixed once the
            // client exists, until clean drops it.
            GoogleSignInOptions options = TextUtils.isEmpty(getGamesAppId()) ? GoogleSignInOptions.DEFAULT_SIGN_IN : GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
            this.googleSignInClient = GoogleSignIn.getClient(activity,
                    new GoogleSignInOptions.Builder(options)
                            .requestEmail()
                            .requestId()
                            .requestIdToken(getWebClientId())
                            .build());
        }
        return googleSignInClient;
    }

    private void login(final Activity activity, String bindId) {
        // Without Google services, failure is reported after 1500 ms by calling handleSignIn with
        // no account and no exception.
        if (!LyUtils.isSupportGoogleServices(activity)) {//不支持GP服务时延迟回调登录失败
            RunnableHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleSignIn(activity, null, null);
                }
            }, 1500);
            return;
        }
        this.bindId = bindId;
        // Silent sign-in reuses a previously granted account without showing any UI.
        Task<GoogleSignInAccount> task = getGoogleSignInClient(activity).silentSignIn();
        task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    handleSignIn(activity, task.getResult(), null);
                } else {
                    // The interactive result arrives as an activity result, routed through
                    // onLifecycleEvent to onActivityResult.
                    Intent signInIntent = getGoogleSignInClient(activity).getSignInIntent();
                    activity.startActivityForResult(signInIntent, GpConfig.RC_SIGN_IN);
                }
            }
        });
    }

    private void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (requestCode == GpConfig.RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                // Throws ApiException when sign-in failed or the user cancelled, which becomes a
                // failure result below.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                handleSignIn(activity, account, null);
            } catch (ApiException e) {
                e.printStackTrace();
                LyLog.e("signInResult:failed code=" + e.getStatusCode() + " reason:" + CommonStatusCodes.getStatusCodeString(e.getStatusCode()));
                handleSignIn(activity, null, e);
            }
        }
    }

    /**
     * The account is stored and passed on before the result event is posted, so subscribers see
     * the updated state.
     */
    private void handleSignIn(Activity activity, GoogleSignInAccount googleSignInAccount, ApiException apiException) {
        this.googleSignInAccount = googleSignInAccount;
        PlayGamesManager.getInstance().setGamesSignInAccount(getGamesSignInAccount());
        if (googleSignInAccount == null) {
            LyLog.d("Gp登录失败");
            // logout clears bindId, so the failure result takes it from before.
            String failedBindId = bindId;
            // Passing true suppresses LOGOUT_RES, so only the login failure is reported.
            logout(activity, true);//确保后续无法进行Game服务调用
            String msg = AccountStatusCode.AUTHFAIL.getDes();
            if (apiException != null && !TextUtils.isEmpty(apiException.getMessage())) {
                msg = apiException.getMessage();
                // The readable status name is appended only when the message holds the code
                // followed by a colon; for example, status 7 with message "7: " becomes "7: " plus
                // the name of code 7.
                if (msg.contains(apiException.getStatusCode() + ":")) {
                    msg += CommonStatusCodes.getStatusCodeString(apiException.getStatusCode());
                }
            }
            SdkEventManager.postEvent(new ThirdAccountResultEvent.Builder(EventType.LOGIN_RES)
                    .res(new BaseResult(AccountStatusCode.AUTHFAIL.getCode(), msg))
                    .des(msg)
                    .loginPlatform(PlatformDef.GP)
                    .bindId(failedBindId)
                    .build());


        } else {
            // The success result carries the account id as platform uid and the ID token requested
            // with the web client id.
            LyLog.d("Gp登录成功,UserId:" + googleSignInAccount.getId());
            SdkEventManager.postEvent(new ThirdAccountResultEvent.Builder(EventType.LOGIN_RES)
                    .res(new BaseResult(AccountStatusCode.AUTHORIZED.getCode(), AccountStatusCode.AUTHORIZED.getDes()))
                    .loginPlatform(PlatformDef.GP)
                    .platformUid(googleSignInAccount.getId())
                    .platformToken(googleSignInAccount.getIdToken())
                    .bindId(bindId)
                    .build());
        }
        // Cleared after either outcome so it does not carry into the next request.
        bindId = null;
    }

    /**
     * Revoke and sign-out each run in their own try block, so one throwing does not stop the other
     * or the cleanup; neither task is awaited.
     */
    private void logout(final Activity activity, boolean justThirdPlatformLogout) {
        LyLog.d("执行GP登出");
        try {
            getGoogleSignInClient(activity).revokeAccess()//解绑
                    .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getGoogleSignInClient(activity).signOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LyLog.v("google sdk登出成功");
        // True ends only the Google session without posting a LOGOUT_RES event.
        if (!justThirdPlatformLogout) {
            LyLog.v("google 登出启动回调");
            SdkEventManager.postEvent(new ThirdAccountResultEvent.Builder(EventType.LOGOUT_RES)
                    .res(new BaseResult(AccountStatusCode.LOGOUT_SUCCESS.getCode(), AccountStatusCode.LOGOUT_SUCCESS.getDes()))
                    .loginPlatform(PlatformDef.GP)
                    .build());
        }
        // Runs after both calls are issued, so the next login builds a fresh client.
        clean();
    }

    /**
     * Calls PlayGamesManager's clean and drops the cached client, account and bind id.
     */
    private void clean() {
        PlayGamesManager.getInstance().clean();
        googleSignInClient = null;
        googleSignInAccount = null;
        bindId = null;
    }

    private static class GoogleManagerHolder {
        private static final GoogleManager GOOGLE_MANAGER = new GoogleManager();
    }
}
