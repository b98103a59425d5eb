package com.brirator.core.common.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.event.SdkCheckPermisionEvent;
import com.brirator.core.common.event.SdkEventManager;
import com.brirator.core.common.util.ContextUtil;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.widget.PermissionDialog;
import com.brirator.core.widget.PermissionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Checks and requests the runtime permissions of the SDK. It answers the init's
 * CHECK_PERMISSIONS_REQ with a CHECK_PERMISSIONS_RES: the permissions page explains what is asked,
 * the system asks, and a refusal shows the page again, with what the refusal means, before the
 * answer goes out.
 */
public class PermissionChecker {
    public static final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Results carrying any other request code are ignored by onRequestPermissionsResult, so only
     * this checker's own request is answered.
     */
    private static final int REQUEST_CODE = 0x5eed;

    /**
     * The listener of the one open request: set just before the system is asked and cleared before
     * it is called, so each listener is called at most once.
     */
    private PermissionListener pendingListener;

    private PermissionChecker() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is built then, once, under the
     * JVM's class-initialisation lock.
     */
    public static PermissionChecker getInstance() {
        return PermissionCheckerHolder.PERMISSION_CHECKER;
    }

    public void registerToEventManager() {
        SdkEventManager.register(this);
    }

    /**
     * A null context counts as not granted.
     */
    public boolean check(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return the SDK's permissions that the user has already agreed to; empty while one of them
     * is still to be asked
     */
    public String[] getPermissionForceAgrees() {
        Context context = ContextUtil.getApplicationContext();
        // All or nothing: one missing permission gives an empty array, so callers test the length,
        // not the contents.
        for (String permission : PERMISSIONS_STORAGE) {
            if (!check(context, permission)) {
                return new String[0];
            }
        }
        // A copy, so a caller that changes the returned array leaves the public
        // PERMISSIONS_STORAGE as it is.
        return PERMISSIONS_STORAGE.clone();
    }

    /**
     * @return true when every permission in the results was granted
     */
    public boolean assertResults(Map<String, Boolean> results) {
        // A null or empty map counts as all granted; a null value counts as refused.
        if (results != null) {
            for (Boolean granted : results.values()) {
                if (granted == null || !granted) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Answers at once when all the permissions are granted, else asks the system for the missing
     * ones and answers with what the user chose.
     */
    public void checkAndRequest(Activity activity, String[] permissions, PermissionListener listener) {
        // Only the missing permissions go to the system, so the answer after a request holds just
        // those.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!check(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // A null grantResults marks every permission granted.
            listener.onCheckCallback(toResults(permissions, null));
            return;
        }
        // Set before the request, so an answer that comes back at once still finds the listener.
        pendingListener = listener;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        // Cleared before the call, so a listener that starts a new request gets its own pending
        // slot.
        PermissionListener listener = pendingListener;
        pendingListener = null;
        listener.onCheckCallback(toResults(permissions, grantResults));
    }

    /**
     * A request left open (the activity went away before the system answered) is asked again.
     */
    public void onResume(Activity activity) {
        // Asks again for PERMISSIONS_STORAGE, not for the set first given to checkAndRequest.
        if (pendingListener != null && activity != null) {
            PermissionListener listener = pendingListener;
            // Cleared first: if everything is granted by now, checkAndRequest answers at once and
            // no stale listener is left behind.
            pendingListener = null;
            checkAndRequest(activity, PERMISSIONS_STORAGE, listener);
        }
    }

    private Map<String, Boolean> toResults(String[] permissions, int[] grantResults) {
        // LinkedHashMap keeps the results in the order the permissions were asked.
        Map<String, Boolean> results = new LinkedHashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            // A grantResults array shorter than permissions (the system gives empty arrays when
            // the request is cancelled) marks the rest refused; two permissions with {GRANTED}
            // give {true, false}.
            results.put(permissions[i], grantResults == null || (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED));
        }
        return results;
    }

    /**
     * On the main thread, because it shows the page and starts the system request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckPermissionEvent(final SdkCheckPermisionEvent event) {
        if (event.getEventType() != EventType.CHECK_PERMISSIONS_REQ) {
            return;
        }
        final Activity activity = event.getActivity();
        // Already granted: answer at once, with no page.
        if (getPermissionForceAgrees().length > 0) {
            answer(activity, toResults(PERMISSIONS_STORAGE, null));
            return;
        }
        // The system is asked only after the explanation page is hidden.
        PermissionDialog.showPermissionDialog(activity, describe(), new PermissionView.PageHideListener() {
            @Override
            public void onPageHide() {
                checkAndRequest(activity, PERMISSIONS_STORAGE, new PermissionListener() {
                    @Override
                    public void onCheckCallback(final Map<String, Boolean> results) {
                        if (assertResults(results)) {
                            answer(activity, results);
                        } else {
                            // the deny page: the same page, read now for what the refusal means
                            PermissionDialog.showPermissionDialog(activity, describe(), new PermissionView.PageHideListener() {
                                @Override
                                public void onPageHide() {
                                    answer(activity, results);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private void answer(Activity activity, Map<String, Boolean> results) {
        // The deny text goes out only when some permission was refused; otherwise des is null.
        SdkEventManager.postEvent(new SdkCheckPermisionEvent.Builder(EventType.CHECK_PERMISSIONS_RES)
                .activity(activity)
                .permissionResults(results)
                .des(assertResults(results) ? null : ResourceUtil.findStringByName("permission_deny_tv_title"))
                .build());
    }

    /**
     * The rows of the permissions page: the storage permissions are asked as one.
     */
    private List<Map<String, String>> describe() {
        Map<String, String> row = new HashMap<>();
        // The icon is a resource name; name and des are texts already looked up.
        row.put("icon", "permission_icon_storage");
        row.put("name", ResourceUtil.findStringByName("permission_name_storage"));
        row.put("des", ResourceUtil.findStringByName("permission_des_storage"));
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row);
        return rows;
    }

    public interface PermissionListener {
        void onCheckCallback(Map<String, Boolean> permissionCheckResult);
    }

    private static class PermissionCheckerHolder {
        private static final PermissionChecker PERMISSION_CHECKER = new PermissionChecker();
    }
}
