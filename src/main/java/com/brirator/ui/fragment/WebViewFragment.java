/*
 * Shows a web page inside the SDK. It loads the URL passed under the "url" argument, keeps every
 * navigation in its own WebView and shows a progress bar while a page loads. The on-screen back
 * button and the system back key both return to the login home. The bar and the view are released
 * in onDestroy.
 */
package com.brirator.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.brirator.core.ui.UIConfig;
import com.brirator.core.ui.widget.PixelationTextView;
import com.brirator.seaui.R;

public class WebViewFragment extends BaseFragment implements View.OnClickListener, PixelationTextView.OnHtmlClickListener {
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getView().findViewById(R.id.btn_back).setOnClickListener(this);

        progressBar = getView().findViewById(R.id.sdk_progressBar);
        webView = getView().findViewById(R.id.sdk_webview);
        // A color value of 0 is fully transparent, so whatever is behind shows through until the
        // page paints.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    // Shown on each page start and hidden on each finish, so the bar follows the
                    // latest load.
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // The url comes from the arguments given in SdkUiActivity.addFragment. It is loaded after
        // the client is set, so the first load already runs through that client.
        String url = (String) getArguments().get("url");
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired on this page.
        if (R.id.btn_back == v.getId()) {
            popBackToPage(UIConfig.TAG_PAGE_LOGIN_HOME);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the bar's animation and drops it so later page callbacks skip it; the page itself
        // is destroyed.
        try {
            if(progressBar != null){
                progressBar.clearAnimation();
                progressBar = null;
            }
            if(webView != null){
                webView.destroy();
                webView = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key matches the on-screen back button, returning to the login home
        // rather than popping one entry.
        popBackToPage(UIConfig.TAG_PAGE_LOGIN_HOME);
    }

    @Override
    public void onHtmlClick(String link, String originLink) {

    }
}
