package com.brirator.core.widget.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.SdkEventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lets a web page pick files: opens the system's chooser for the page's file input and hands the
 * chosen files back to the page. Like MediaPicker, it listens on the event bus for the activity
 * result while a choice is open.
 */
public class UploadHandler {
    static final int FILE_CHOOSER_REQUEST_CODE = 0x0f11;

    private final Activity activity;
    /**
     * Non-null exactly while a choice is open, which is also exactly while this handler is
     * registered on the bus.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public UploadHandler(Activity activity) {
        this.activity = activity;
    }

    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Registers only when no choice is open, so each register is paired with the one
        // unregister in onResult.
        if (this.filePathCallback != null) {
            // the page asked again before the last choice came back: that one is cancelled
            this.filePathCallback.onReceiveValue(null);
        } else {
            SdkEventManager.register(this);
        }
        this.filePathCallback = filePathCallback;
        try {
            // createIntent's intent can find no app to open it; the catch then answers the page
            // with null at once, so the page is not left waiting.
            activity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            onResult(FILE_CHOOSER_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        if (event.getLifecycleEventType() == LifecycleEventType.onGameActivityResult
                || event.getLifecycleEventType() == LifecycleEventType.onSdkActivityResult) {
            // The result can come back through either the game's activity or the SDK's own.
            onResult(event.getRequestCode(), event.getResultCode(), event.getData());
        }
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) {
            return;
        }
        SdkEventManager.unregister(this);
        // Only the single Uri of getData is passed on; a cancel, or a result with no data, gives
        // null, which ends the page's choice.
        filePathCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                ? new Uri[]{data.getData()} : null);
        // Cleared after the answer, so a repeated result for the same code is ignored.
        filePathCallback = null;
    }
}
