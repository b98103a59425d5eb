/*
 * Chrome client that draws page-load progress on an optional bar and passes file chooser requests
 * to an UploadHandler. It replaces the browser's alert, confirm and prompt boxes with app dialogs
 * or toasts. Activity results must be forwarded through onActivityResult so the handler can finish
 * a pending file choice. Console output goes to the app log.
 */
package com.brirator.core.widget.webview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.widget.LyAlertDialog;
import com.brirator.core.widget.LyDialog;
import com.brirator.core.widget.LyToast;

public class CustomizeWebChromeClient extends WebChromeClient {

    /**
     * Last progress reported by the WebView; the finishing animation checks it to tell whether a
     * new load has begun.
     */
    int progress = 0;

    Activity activity;
    ProgressBar progressBar;

    UploadHandler handler;

    /**
     * Non-null only while the finishing animation runs; a progress update below 100 cancels it and
     * clears it.
     */
    private volatile ValueAnimator hideProgressBarAnimator;

    public CustomizeWebChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.handler = new UploadHandler(activity);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        progress = newProgress;
        if (progressBar == null) {
            return;
        }
        // At 100 the bar is animated from its current value to 110 over 200 ms and then hidden.
        // The layout sets max to 100, so values above it keep the bar full for the rest of the
        // animation and give a short pause before it disappears.
        if (progress == 100) {
            hideProgressBarAnimator = ValueAnimator.ofInt(progressBar.getProgress(), 110);
            hideProgressBarAnimator.setDuration(200);
            hideProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer value = (Integer) valueAnimator.getAnimatedValue();
                    progressBar.setProgress(value);
                    // Rechecking progress keeps the bar visible if a new page load lowered it
                    // during the animation.
                    if (value == 110 && progress == 100) {
                        hideProgressBarAnimator = null;
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            hideProgressBarAnimator.start();

        } else {
            // A load that starts before the bar is hidden stops the animation, so the animation
            // cannot hide the bar mid-load.
            if (hideProgressBarAnimator != null) {
                try {
                    hideProgressBarAnimator.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgressBarAnimator = null;
            }

            progressBar.setVisibility(View.VISIBLE);
            // Zero shows an indeterminate bar because no real progress is known yet; for example
            // 40 shows a determinate bar filled to 40.
            progressBar.setIndeterminate(progress == 0);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        LyLog.d("onShowFileChooser");
        handler.onShowFileChooser(filePathCallback, fileChooserParams);

        // Returning true tells the WebView the request was taken, so filePathCallback must later
        // be answered through the handler.
        return true;

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handler.onResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        // With logging enabled, alerts reuse the confirm dialog so they stay on screen. Otherwise
        // the message is shown as a short toast with its HTML rendered, and it is confirmed at
        // once so the script resumes.
        if (DebugUtils.getInstance().isEnableLog()) {
            return onJsConfirm(view, url, message, result);
        }

        if (!TextUtils.isEmpty(message)) {
            LyToast.showShortTimeToast(view.getContext(), Html.fromHtml(message));
        }
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        LyLog.d("onJsConfirm");

        // Yes confirms and No cancels, so the script's confirm() returns true or false. Returning
        // true stops the WebView from showing its own box.
        LyAlertDialog alertDialog = LyAlertDialog
                .newInstance(message, "Yes", "No", new LyDialog.DialogListener() {

                    @Override
                    public void onDialogPositiveClick(DialogInterface dialog) {
                        result.confirm();
                    }

                    @Override
                    public void onDialogNegativeClick(DialogInterface dialog) {
                        result.cancel();
                    }
                });
        alertDialog.showDialog(activity);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {
        // Single-line field pre-filled with the default value; Yes returns its current text to
        // prompt(), and No makes prompt() return null.
        final EditText et = new EditText(view.getContext());
        et.setSingleLine();
        et.setText(defaultValue);

        LyAlertDialog alertDialog = LyAlertDialog.newInstance(message, "Yes",
                "No", new LyDialog.DialogListener() {

                    @Override
                    public void onDialogPositiveClick(DialogInterface dialog) {
                        result.confirm(et.getText().toString());
                    }

                    @Override
                    public void onDialogNegativeClick(DialogInterface dialog) {
                        result.cancel();
                    }
                });

        alertDialog.setView(et);
        alertDialog.showDialog(activity);

        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Logs as "message source:line"; returning true marks the message as handled.
        LyLog.d("Console: " + consoleMessage.message() + " "
                + consoleMessage.sourceId() + ":"
                + consoleMessage.lineNumber());
        return true;
    }

}
