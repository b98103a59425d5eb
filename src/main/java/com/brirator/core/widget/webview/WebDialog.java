/*
 * The constructor builds the whole view tree, but no page loads until show() runs. The layout gets
 * three things from the dialog: the layout itself as the view it may move, the dialog's window,
 * and a Runnable that routes to close(). The lyWebApi bridge also closes through close(), since
 * the dialog is the ICloseAble it is given. Each later show() loads the url again.
 */
package com.brirator.core.widget.webview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

/**
 * A full-screen dialog that shows one web page in a CustomizeWebViewLayout, with its close button
 * and progress bar; the page's lyWebApi bridge can close it too.
 */
public class WebDialog extends Dialog implements CustomizeWebApi.ICloseAble {
    private final CustomizeWebViewLayout webViewLayout;
    private final String url;

    public WebDialog(Activity activity, String url, String title) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.url = url;
        setTitle(title);
        webViewLayout = new CustomizeWebViewLayout(activity, new CustomizeWebViewLayout.CustomizeWebView.OnAttachedToWindowListener() {
            @Override
            public ViewGroup setupMovableView() {
                return webViewLayout;
            }

            @Override
            public Window setupWindow() {
                return getWindow();
            }
        }, new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
        setContentView(webViewLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // getWindow() may be null, so it is checked. The transparent background lets the
        // translucent theme show through around the page.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public WebView getWebView() {
        return webViewLayout.getCustomizeWebView();
    }

    public void addJavascriptInterface(CustomizeWebApi api) {
        webViewLayout.getCustomizeWebView().addJavascriptInterface(api);
    }

    @Override
    public void show() {
        super.show();
        // The url loads after super.show(), so nothing is fetched for a dialog that is never
        // shown.
        webViewLayout.getCustomizeWebView().loadUrl(url);
    }

    @Override
    public void close() {
        dismiss();
    }

    public interface OnPageFinishedListener {
        void onPageFinished();
    }
}
