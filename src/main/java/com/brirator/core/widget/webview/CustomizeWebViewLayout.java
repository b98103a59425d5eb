/*
 * Frame layout that stacks a web view, a thin top progress bar and an optional close button, with
 * CustomizeWebView as the configured browser inside. The web view builds its chrome client with
 * the layout's progress bar and installs a client that routes links and load errors. On attaching
 * to a window, it asks its listener for a window and a movable view and hands them to a
 * KeyBoardListener. Building the web view switches the current activity to resize-on-keyboard
 * input mode, and detaching the layout restores the theme's mode.
 */
package com.brirator.core.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.brirator.core.common.util.ContextUtil;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.NetworkUtils;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.widget.LyAlertDialog;
import com.brirator.core.widget.LyDialog;

import java.util.Map;

public class CustomizeWebViewLayout extends FrameLayout {

    private ProgressBar progressBar;
    private CustomizeWebView customizeWebView;

    public CustomizeWebViewLayout(@NonNull Context context,CustomizeWebView.OnAttachedToWindowListener listener,final Runnable closeAction) {
        super(context);
        // Gone children are measured too, so showing or hiding the progress bar does not change
        // the layout's measured size.
        setMeasureAllChildren(true);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        Drawable progressDrawable = ResourceUtil.findDrawableByName("progressbar_custome");
        // The replacement drawable takes the default drawable's bounds so it draws in the same
        // area.
        Rect bounds = progressBar.getProgressDrawable().getBounds();
        progressDrawable.setBounds(bounds);
        progressBar.setProgressDrawable(progressDrawable);
        LayoutParams pbLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.getInstance(context).getVerticalPX(8));
        progressBar.setLayoutParams(pbLayoutParams);
        // Matches the 0 to 100 range that WebView reports as load progress.
        progressBar.setMax(100);
        // Stays hidden until the chrome client reports progress.
        progressBar.setVisibility(View.GONE);

        addView(progressBar);

        // Semi-transparent grey behind the page; the web view itself is made transparent so this
        // shows through.
        setBackgroundColor(Color.parseColor("#66E3E3E3"));
        customizeWebView = new CustomizeWebView(context, this, listener);
        LayoutParams wvLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        customizeWebView.setLayoutParams(wvLayoutParams);

        // Index 0 puts the web view under the progress bar and the close button, since FrameLayout
        // draws later children on top.
        addView(customizeWebView, 0);

        if (closeAction != null) {
            // 添加关闭按钮
            ImageButton closeBtn = new ImageButton(context);
            // 为了方便点击，用内边距扩大按钮的点击范围
            int horizontalPX = ScreenUtil.getInstance(context).getHorizontalPX(30);
            int verticalPX = ScreenUtil.getInstance(context).getVerticalPX(30);
            // With 30 units of padding on each side of a 112-unit button, the image is fitted into
            // the middle 52 units while the whole 112 stays tappable.
            closeBtn.setPadding(horizontalPX,
                    verticalPX, horizontalPX, verticalPX);
            closeBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
            closeBtn.setImageDrawable(ResourceUtil.findDrawableByName("close_bt_img"));
            closeBtn.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LayoutParams closeLayoutParams = new LayoutParams(ScreenUtil.getInstance(context).getHorizontalPX(112)
                    , ScreenUtil.getInstance(context).getVerticalPX(112));
            // Pinned to the top right corner, over the page.
            closeLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            closeBtn.setLayoutParams(closeLayoutParams);

            addView(closeBtn);

            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAction.run();
                }
            });

        }
    }

    public CustomizeWebView getCustomizeWebView() {
        return customizeWebView;
    }

    public static class CustomizeWebView extends WebView {
        public interface OnAttachedToWindowListener {
            ViewGroup setupMovableView();
            Window setupWindow();
        }

        /**
         * Name under which the CustomizeWebApi is exposed to page scripts, as window.lyWebApi.
         */
        public static final String interfaceName = "lyWebApi";
        /**
         * Kept so onActivityResult can forward file chooser results.
         */
        CustomizeWebChromeClient chromeClient;
        private OnAttachedToWindowListener onAttachedToWindowListener;

        private ViewGroup movableView;
        private Window window;
        private CustomizeWebViewLayout customizeWebViewLayout;

        /**
         * Used by the outer layout, which creates its progress bar before this view. The layout
         * reference must be set before initJavaScript so the chrome client receives that bar.
         */
        protected CustomizeWebView(Context context, CustomizeWebViewLayout customizeWebViewLayout, OnAttachedToWindowListener listener) {
            super(context);
            this.onAttachedToWindowListener = listener;
            this.customizeWebViewLayout = customizeWebViewLayout;

            if (ContextUtil.getCurrentActivity() != null) {
                LyLog.d("设置键盘输入模式为：SOFT_INPUT_ADJUST_RESIZE");
                // Resize mode makes the window shrink above the soft keyboard; the outer layout's
                // onDetachedFromWindow puts back the theme's mode.
                ContextUtil.getCurrentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            // Transparent so the outer layout's background shows while the page loads.
            setBackgroundColor(0);
            setUpWebOptions();
            initJavaScript();

        }

        /**
         * The XML constructors take no listener, so onAttachedToWindow hands KeyBoardListener a
         * null window, and a null movable view unless setMovableView was called first.
         */
        @SuppressLint("NewApi")
        public CustomizeWebView(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            setUpWebOptions();
            initJavaScript();
        }

        public CustomizeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setUpWebOptions();
            initJavaScript();
        }

        public CustomizeWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setUpWebOptions();
            initJavaScript();
        }

        public void executeJavascript(String script) {
            // Runs the script through a javascript: URL, so no result comes back to the caller.
            loadUrl("javascript:" + script);
        }

        /**
         * getContext() must be an Activity, since it is cast for the chrome client's dialogs; any
         * other context fails the cast.
         */
        @SuppressLint("SetJavaScriptEnabled")
        private void initJavaScript() {

            // 自定义弹出
            // Inflated from XML, the view has no outer layout and so no progress bar.
            chromeClient = new CustomizeWebChromeClient((Activity) getContext(), customizeWebViewLayout == null ? null : customizeWebViewLayout.progressBar);
            setWebChromeClient(chromeClient);

            // 设置JS可用
            getSettings().setJavaScriptEnabled(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Forwards activity results so a pending file choice can complete; the hosting
            // activity has to call this.
            if (chromeClient != null) {
                chromeClient.onActivityResult(requestCode, resultCode, data);
            }
        }

        private void setUpWebOptions() {
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
            setWebViewClient(new DialogWebViewClient());
            setVerticalScrollbarOverlay(true);

            // Cache mode is chosen once, at construction. With no network, pages come only from
            // the cache, so pages not already cached cannot load.
            if (NetworkUtils.isNetworkAvaiable(ContextUtil.getCurrentActivity())) {
                getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }

            getSettings().setJavaScriptEnabled(true);

            getSettings().setDomStorageEnabled(true);

            // 调整 UA
            getSettings().setUserAgentString(getSettings().getUserAgentString() + "MLyBrowser/2.0");

            getSettings().setUseWideViewPort(false); // 不使用宽视口
            getSettings().setLoadWithOverviewMode(false); // 不以概览模式加载
            getSettings().setBuiltInZoomControls(false); // 不使用内置缩放机制
            getSettings().setSupportZoom(false);
            getSettings().setTextZoom(100);
        }
        public static interface NetWorkUnavailableListener {
            /**
             * 网络错误时的显示页面
             *
             * @return Url String
             */

            public String getErrorPage();

            /**
             * webView 监听网络异常时回调
             *
             * @return 1 显示错误页面，2 不处理，其他值显示网络提示对话框
             */

            public int handleNetWorkError();

            /**
             * NetworkWorkDialog 关闭时回调
             */
            public void onNetWorkDialogClose();

        }
        @SuppressLint("AddJavascriptInterface")
        public void addJavascriptInterface(CustomizeWebApi api) {
            addJavascriptInterface(api, interfaceName);
        }

        public void setMovableView(ViewGroup movableView) {
            this.movableView = movableView;
        }

        private WebDialog.OnPageFinishedListener onPageFinishedListener;
        private NetWorkUnavailableListener netWorkUnavailableListener;

        private class DialogWebViewClient extends WebViewClient {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LyLog.d("url:" + url);

                // An empty URL returns false, so the WebView handles it itself.
                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                // HTTP and HTTPS links load in this view. Any other scheme is handed to the system
                // as a view intent from the current activity, and if that throws, the error is
                // logged. For a non-empty URL the method returns true, so the WebView does not
                // navigate on its own.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));

                        ContextUtil.getCurrentActivity().startActivity(intent);
                    } catch (Exception e) {
                        LyLog.e(e.getLocalizedMessage());
                    }
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Lets the owner react when a page finishes; a later setter call replaces the
                // listener.
                if (onPageFinishedListener != null) {
                    onPageFinishedListener.onPageFinished();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                LyLog.e("webview onReceivedError errorCode：" + errorCode + " description:"
                        + description + " failingUrl:" + failingUrl);

                // Without a listener, every load error shows the network dialog. With one, its
                // code decides: 1 loads the listener's error page if it is non-empty, 2 ignores
                // the error, and any other value, such as 3, shows the dialog.
                if (netWorkUnavailableListener == null) {
                    showNetWorkDialog();
                } else {
                    int handleNetWorkError = netWorkUnavailableListener.handleNetWorkError();
                    ResourceUtil.getAppLocale(ContextUtil.getApplicationContext());
                    switch (handleNetWorkError) {
                        case 1:
                            // 加载自定义错误页面
                            String errorPage = netWorkUnavailableListener.getErrorPage();
                            if (!TextUtils.isEmpty(errorPage)) {
                                loadUrl(errorPage);
                            }
                            break;
                        case 2:
                            // 不处理
                            break;
                        default:
                            showNetWorkDialog();
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

        }

        public void setOnPageFinishedListener(WebDialog.OnPageFinishedListener onPageFinishedListener) {
            this.onPageFinishedListener = onPageFinishedListener;
        }

        private void showNetWorkDialog() {
            String tipsNetworkUnavailable = ResourceUtil.findStringByName("tips_network_unavailable");
            // Falls back to an English message when the string resource is missing or empty. Only
            // OK is offered, and pressing it notifies the listener.
            LyAlertDialog dialog = LyAlertDialog.newInstance(TextUtils.isEmpty(tipsNetworkUnavailable) ? "network is unavailable！" : tipsNetworkUnavailable, "OK", null, new LyDialog.DialogListener() {
                @Override
                public void onDialogPositiveClick(DialogInterface dialog) {
                    if (netWorkUnavailableListener != null) netWorkUnavailableListener.onNetWorkDialogClose();
                }

                @Override
                public void onDialogNegativeClick(DialogInterface dialog) {
                }
            });

            // Shown on the current activity rather than on this view's context.
            dialog.showDialog(ContextUtil.getCurrentActivity());
        }

        public void setNetWorkUnavailableListener(NetWorkUnavailableListener netWorkUnavailableListener) {
            this.netWorkUnavailableListener = netWorkUnavailableListener;
        }

        @Override
        public void loadUrl(String url) {
            super.loadUrl(url);
        }

        @Override
        public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
            super.loadUrl(url, additionalHttpHeaders);
        }

        @Override
        public void loadData(String data, String mimeType, String encoding) {
            super.loadData(data, mimeType, encoding);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();

            // 设置焦点
            this.requestFocus(View.FOCUS_DOWN);

            // When the listener is set, it supplies the window and the movable view; otherwise
            // both keep their earlier values.
            if(null != onAttachedToWindowListener){
                window = onAttachedToWindowListener.setupWindow();
                setMovableView(onAttachedToWindowListener.setupMovableView());
            }

            // A new KeyBoardListener is created on each attach and registers its layout and touch
            // listeners on this view.
            KeyBoardListener keyBoardListener = new KeyBoardListener(window,movableView,this);
            keyBoardListener.init();

        }

    } 

    /**
     * Undoes the resize mode the web view sets when built: it resolves the theme's
     * windowSoftInputMode attribute and applies its value to the current activity's window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        //键盘输入模式恢复会默认模式
        if (ContextUtil.getCurrentActivity() != null) {
            LyLog.d("恢复键盘输入模式成主题默认模式");
            TypedValue typedValue = new TypedValue();
            ContextUtil.getCurrentActivity().getTheme().resolveAttribute(android.R.attr.windowSoftInputMode, typedValue, true);
            ContextUtil.getCurrentActivity().getWindow().setSoftInputMode(typedValue.data);
        }
    }
}
