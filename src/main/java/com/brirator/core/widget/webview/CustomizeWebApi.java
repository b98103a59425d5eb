/*
 * Bridge object that page JavaScript calls into. One method tears down the host window and the web
 * view, and the other returns the shared BasicInfo as JSON.
 */
package com.brirator.core.widget.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.RunnableHandler;

/**
 * 用于JS交互
 */
public class CustomizeWebApi {

    public interface ICloseAble {
        void close();
    }

    private Activity activity;
    private WebView webView;
    private ICloseAble mCloseAble;

    public CustomizeWebApi(Activity activity, WebView webView, ICloseAble mCloseAble) {
        this.activity = activity;
        this.webView = webView;
        this.mCloseAble = mCloseAble;
    }

    @JavascriptInterface
    public void closeWindow() {
        // Bridge methods run on a WebView background thread, so closing and destroying views is
        // posted to the UI thread. Clearing both fields turns a repeated call into a no-op.
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCloseAble != null) {
                    mCloseAble.close();
                    mCloseAble = null;
                }
                if (webView != null) {
                    webView.destroy();
                    webView = null;
                }
            }
        });
    }

    @JavascriptInterface
    public String getBasicInfo() {
        Gson gson = new Gson();
        // The Gson output goes straight back to the page as a JavaScript string.
        String basicInfo = gson.toJson(BasicInfo.getInstance());
        LyLog.d(basicInfo);
        return basicInfo;
    }
}
