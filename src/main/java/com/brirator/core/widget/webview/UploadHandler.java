package com.brirator.core.widget.webview;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Lets a web page pick files: opens the system's chooser for the page's file input and hands the
 * chosen files back to the page.
 */
public class UploadHandler {
    static final int FILE_CHOOSER_REQUEST_CODE = 0x0f11;

    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public UploadHandler(Activity activity) {
        this.activity = activity;
    }

    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (this.filePathCallback != null) {
            // the page asked again before the last choice came back: that one is cancelled
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        try {
            activity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            this.filePathCallback = null;
            filePathCallback.onReceiveValue(null);
        }
    }

    public void onResult(int requestCode, int resultCode, android.content.Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
