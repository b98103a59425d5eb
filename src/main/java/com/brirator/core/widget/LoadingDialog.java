/*
 * Shows one full-screen loading overlay at a time over an activity. The overlay is a LoadingView
 * inside a popup window that fills the parent. The static showDialog first hides any current
 * overlay, then builds a new LoadingDialog. Its constructor stores the window in the static
 * qqWindow, which setTouchOutsideDismissable, isShowing and hiddenDialog all read. When the window
 * is dismissed, the view is torn down and the caller's OnDismissListener is told.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.util.RunnableHandler;

public class LoadingDialog {
    private OnDismissListener onDismissListener;
    /**
     * The single current dialog; hiddenDialog clears it together with qqWindow.
     */
    private static volatile LoadingDialog loadingDialog;
    private static Activity mActivity;
    /**
     * Shared by all instances: each constructor overwrites it, so only the latest dialog's window
     * can be reached.
     */
    private static PopupWindowFactory.QqWindow qqWindow;
    private LoadingView loadingView;

    public LoadingDialog(Context context) {
        this.loadingView = new LoadingView(context);
        qqWindow = PopupWindowFactory.newInstance(context,loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Starts non-dismissable. A touch outside leads to onRequestDismiss, which only closes the
        // window when outside touches are enabled.
        qqWindow.setTouchOutsideDismissable(false);
        qqWindow.setOnCustomDismissListener(new PopupWindowFactory.QqWindow.QqWindowDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every dismiss, whether forced by hiddenDialog or requested. The
                // progress animation is cleared before the caller's listener hears about it.
                if (LoadingDialog.this.loadingView != null) {
                    LoadingDialog.this.loadingView.onDestroy();
                }
                if(LoadingDialog.this.onDismissListener != null){
                    LoadingDialog.this.onDismissListener.onDismiss();
                }
            }

            @Override
            public void onRequestDismiss() {
                if(qqWindow != null && qqWindow.isOutsideTouchable()){
                    qqWindow.fourceDismiss();
                }
            }
        });
    }

    /**
     * Does nothing when no window exists, for example after hiddenDialog has run.
     */
    public static void setTouchOutsideDismissable(boolean flag){
        if(qqWindow != null){
            qqWindow.setTouchOutsideDismissable(flag);
        }
    }

    /**
     * 显示loading
     */
    public static void showDialog(Activity activity, String message, OnDismissListener onDismissListener) {
        mActivity = activity;
        try {
            // Drops any earlier overlay so the static fields point only at the one built below.
            hiddenDialog();
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.onDismissListener = onDismissListener;
            loadingDialog.loadingView.setContentText(message);
            if((mActivity instanceof FragmentActivity || mActivity instanceof SdkLaunchActivity) ){
                setTouchOutsideDismissable(false);
            }else {
                setTouchOutsideDismissable(false);
            }
            qqWindow.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏窗口
     */
    public static void hiddenDialog() {
        // The work runs through the UI-thread helper because dismissing the window touches views.
        RunnableHandler.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if(loadingDialog != null){
                            if(qqWindow != null){
                                try {
                                    qqWindow.fourceDismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Cleared even when no dialog existed, so isShowing reports false
                        // afterwards.
                        LoadingDialog.loadingDialog = null;
                        qqWindow = null;
                    }
                }
        );
    }

    public static boolean isShowing() {
        // False when no window was ever built or hiddenDialog has cleared it.
        if(qqWindow == null){
            return false;
        }
        return qqWindow.isShowing();
    }


    /**
     * 窗口消失回调
     */
    public interface OnDismissListener{
        public void onDismiss();
    }
}
