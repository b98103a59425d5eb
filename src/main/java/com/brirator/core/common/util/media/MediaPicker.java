/*
 * Lets a caller pick one image or video from the device gallery and receive its Uri through a
 * callback. pick stores the listener, subscribes the single shared instance to SDK lifecycle
 * events, requests storage permissions, then launches a pick intent whose request code is the
 * MediaType code. When an activity result event arrives on the main thread, its request code is
 * mapped back to a MediaType, the subscription is dropped and the listener receives the data Uri
 * or a failure. The listener and the listening flag are instance state, so a second pick before a
 * result replaces the first listener.
 */
package com.brirator.core.common.util.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.widget.LyToast;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 媒体选择器
 *
 */
public class MediaPicker {

    /**
     * Guards registration so the event manager sees this subscriber once; set by startListern and
     * cleared by endListern.
     */
    private boolean listening;

    /**
     * 媒体选择监听器
     */
    private MediaPickerListener mMediaPickerListener;

    /**
     * Private so the holder's instance is the only one.
     */
    private MediaPicker() {
    }

    /**
     * The holder class is initialized on first call, and JVM class initialization creates
     * MEDIA_PICKER once.
     */
    public static MediaPicker getInstance() {
        return MediaPickerHolder.MEDIA_PICKER;
    }

    private void startListern() {
        // Repeated pick calls while a request is pending do not register a second time.
        if (listening) return;
        listening = true;
        SdkEventManager.register(this);
    }

    private void endListern() {
        if (!listening) return;
        SdkEventManager.unregister(this);
        listening = false;
    }


    /**
     * 选择媒体
     */
    public void pick(final Activity activity, final MediaType mime, MediaPickerListener mediaPickerListener) {
        // Without a listener no result could be delivered, so nothing is registered or launched.
        if (mediaPickerListener == null) {
            LyLog.e("mediaPickerListener is null");
            return;
        }

        // Overwrites any listener from an earlier pick that is still waiting.
        this.mMediaPickerListener = mediaPickerListener;

        // Subscribes before launching so the result event raised when the picker closes is caught.
        startListern();

        // 先申请存储权限
        PermissionChecker.getInstance().checkAndRequest(activity, PermissionChecker.PERMISSIONS_STORAGE,
                new PermissionChecker.PermissionListener() {
                    public void onCheckCallback(Map<String, Boolean> permissionCheckResult) {
                        // Every requested permission must be granted; checkSuccess starts true, so
                        // an empty result map counts as granted.
                        boolean checkSuccess = true;
                        for (Map.Entry<String, Boolean> entry : permissionCheckResult.entrySet()) {
                            checkSuccess = checkSuccess && entry.getValue();

                        }
                        if (checkSuccess) {
                            switch (mime) {
                                case MIME_IMAGE:
                                    pickImage(activity);
                                    break;
                                case MIME_VIDEO:
                                    pickVideo(activity);
                                    break;
                            }

                        } else {
                            // No picker will be launched, so the subscription is dropped here and
                            // the listener cleared after one failure callback.
                            endListern();

                            LyToast.showLongTimeToast(activity, ResourceUtil.findStringByName("tips_pick_permission_storage_denied"));

                            if (mMediaPickerListener != null) {
                                mMediaPickerListener.onPickFail();
                                mMediaPickerListener = null;
                            }
                        }
                    }
                });

    }

    private void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The request code 10051 is what onActivityResult maps back to MIME_IMAGE.
        activity.startActivityForResult(intent, MediaType.MIME_IMAGE.getCode());
    }


    private void pickVideo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        // Asks the picking app to offer only content stored on the device.
        intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
        activity.startActivityForResult(intent, MediaType.MIME_VIDEO.getCode());
    }


    /**
     * MAIN mode delivers this, and so every listener callback, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        LifecycleEventType type = event.getLifecycleEventType();
        Activity activity = event.getActivity();
        // SDK and game activity results are handled alike; other lifecycle event types are
        // ignored.
        switch (type) {
            case onSdkActivityResult:
                //fall through
            case onGameActivityResult:
                onActivityResult(activity, event.getRequestCode(), event.getResultCode(), event.getData());
                break;
        }
    }


    private void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mMediaPickerListener == null) {
            LyLog.e("mMediaPickerListener is null");
            return;
        }

        // Request codes from other screens map to null and are skipped while still subscribed, so
        // the later picker result is still received; 10052 maps to MIME_VIDEO.
        MediaType mediaType = MediaType.fromTypeCode(requestCode);
        if (mediaType == null) {
            return;
        }

        // Unsubscribes before notifying, so one pick yields at most one result.
        endListern();

        switch (mediaType) {
            case MIME_IMAGE:
                handlePickImageResult(data);
                break;
            case MIME_VIDEO:
                handlePickVideoResult(data);
                break;
        }
    }

    private void handlePickImageResult(Intent intent) {

        if (mMediaPickerListener != null) {
            // A result without a data intent, such as after the user backs out, is reported as
            // failure; the result code is not checked.
            if (intent == null) {
                mMediaPickerListener.onPickFail();
            } else {
                mMediaPickerListener.onPickSuccess(intent.getData());
            }
        }
    }


    private void handlePickVideoResult(Intent intent) {
        if (mMediaPickerListener != null) {
            if (intent == null) {
                mMediaPickerListener.onPickFail();
            } else {
                mMediaPickerListener.onPickSuccess(intent.getData());
            }
        }
    }

    /**
     * Receives the outcome of one pick: the chosen content Uri, or a failure on permission denial
     * or missing result data.
     */
    public interface MediaPickerListener {
        void onPickSuccess(Uri uri);

        void onPickFail();
    }

    private static class MediaPickerHolder {
        private static MediaPicker MEDIA_PICKER = new MediaPicker();
    }


}
