package com.brirator.core.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import java.util.List;
import java.util.Map;

public class PermissionDialog extends LyDialog {
    private static PermissionView.PageHideListener pageHideListener;

    public static void showPermissionDialog(Activity activity, List<Map<String, String>> datas, PermissionView.PageHideListener pageHideListener) {
        // The data and listener are stored in static fields so createView can read them. A second
        // call before the first dialog appears replaces what the first one will show; the
        // listener is taken by the new dialog itself.
        PermissionDialog.datas = datas;
        PermissionDialog.pageHideListener = pageHideListener;
        PermissionDialog dialog = new PermissionDialog();
        // Not cancelable, so only the page-hide callback closes this dialog.
        dialog.setCancelable(false);
        dialog.showDialog(activity);
    }

    private static List<Map<String, String>> datas;
    private PermissionView permissionView;
    // Each dialog keeps the listener of the call that showed it.
    private PermissionView.PageHideListener callerListener = pageHideListener;
    private PermissionView.PageHideListener pageHideListenerProxy = new PermissionView.PageHideListener() {
        @Override
        public void onPageHide() {
            PermissionDialog.this.dismissDialog();
            if(callerListener != null){
                callerListener.onPageHide();
                // The listener is cleared after it runs, so the caller's callback fires at most
                // once per show.
                callerListener = null;
            }
        }
    };

    @Override
    protected void setTransparent() {
        super.setTransparent(true);
    }

    @Override
    protected View createView(Activity activity) {
        permissionView = new PermissionView(activity, datas, pageHideListenerProxy);
        return permissionView;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Assumes createView has already run; a configuration change before the view exists would
        // throw here.
        permissionView.onConfigurationChanged(newConfig);
    }

    @Override
    protected String getClazzName() {
        return getClass().getSimpleName();
    }
}
