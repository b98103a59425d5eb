/*
 * Acts as the minimal host activity the tests start: it wires the SDK into the activity lifecycle
 * and records every SdkListener callback as a string. attachBaseContext lets the SDK supply the
 * base context. onCreate names this class as the game activity and calls init, and a successful
 * init immediately logs in as guest. Each recorded entry is the callback name followed by its
 * arguments, separated by single spaces, for example "onLogin <uid> <token>".
 */
package com.brirator.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirator.core.common.constant.PlatformDef;
import com.brirator.core.common.entity.HistoryOrder;
import com.brirator.core.entrance.BriraTorSdk;
import com.brirator.core.entrance.listener.SdkListener;
import com.brirator.sdk.LySDKManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: it does the host's part and no more. It names itself as the game activity,
 * initialises the SDK, logs in as guest once init succeeds, forwards what the SDK asks to be
 * forwarded, and prints (and keeps) each SdkListener callback.
 */
public class ExampleGameActivity extends Activity {
    /**
     * This static list is shared by every instance and never cleared in this class, so tests
     * compare its size before and after an action. Writers lock on the list itself.
     */
    public static final List<String> callbacks = new ArrayList<>();

    /**
     * The LySDKManager singleton typed as BriraTorSdk, so every forwarding call below reaches the
     * same instance the tests call directly.
     */
    private final BriraTorSdk sdk = LySDKManager.getInstance();

    private final SdkListener listener = new SdkListener() {
        @Override
        public void onInitSuccess() {
            print("onInitSuccess");
            // A guest login starts only after init succeeds; after onInitFail, no login is
            // attempted.
            sdk.login(ExampleGameActivity.this, PlatformDef.GUEST);
        }

        @Override
        public void onInitFail(int code, String msg) {
            print("onInitFail " + code + " " + msg);
        }

        @Override
        public void onLogin(String platformUId, String platformToken) {
            print("onLogin " + platformUId + " " + platformToken);
        }

        @Override
        public void onLoginFail(int code, String msg) {
            print("onLoginFail " + code + " " + msg);
        }

        @Override
        public void onLogoutSuccess() {
            print("onLogoutSuccess");
        }

        @Override
        public void onLogoutFail() {
            print("onLogoutFail");
        }

        @Override
        public void onExit(int code) {
            print("onExit " + code);
        }

        @Override
        public void onPaySuccess(String gameExt) {
            print("onPaySuccess " + gameExt);
        }

        @Override
        public void onPayFail(String gameExt, int code, String msg) {
            print("onPayFail " + gameExt + " " + code + " " + msg);
        }

        @Override
        public void onQueryOrderSuccess(List<HistoryOrder> orderList) {
            // Only the number of orders is recorded, not their contents.
            print("onQueryOrderSuccess " + orderList.size());
        }

        @Override
        public void onQueryOrderFail() {
            print("onQueryOrderFail");
        }

        @Override
        public void onShareSuccess(String platform) {
            print("onShareSuccess " + platform);
        }

        @Override
        public void onShareCancel(String platform) {
            print("onShareCancel " + platform);
        }

        @Override
        public void onShareError(String platform) {
            print("onShareError " + platform);
        }
    };

    private static void print(String callback) {
        System.out.println("SdkListener." + callback);
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The activity attaches to the context the SDK returns instead of the base it was given.
        super.attachBaseContext(sdk.attachBaseContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The game activity class is set before super.onCreate and before init, so it is already
        // known when init runs.
        sdk.setGameActivityClazz(ExampleGameActivity.class);
        super.onCreate(savedInstanceState);
        sdk.init(this, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The call is forwarded after the framework's handling; this is the path by which
        // WebTest's file chooser result reaches the SDK.
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdk.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        // The SDK sees the back press before the default handling, which finishes the activity.
        sdk.onBackPressed(this);
        super.onBackPressed();
    }
}
