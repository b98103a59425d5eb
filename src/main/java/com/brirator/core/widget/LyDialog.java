/*
 * Base for dialogs shown as platform DialogFragments. A subclass picks transparent or standard
 * mode through setTransparent, supplies its content in createView and a tag in getClazzName. In
 * transparent mode the dialog is a full-screen styled Dialog whose window is made borderless and
 * transparent. Otherwise an AlertDialog is built from the title, tips and button labels, each
 * parsed as HTML. showDialog and dismissDialog move their work to the UI thread, and button clicks
 * and cancels dismiss first, then report to the DialogListener.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brirator.core.common.util.ContextUtil;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.RunnableHandler;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.widget.webview.CustomizeWebApi;

public abstract class LyDialog extends DialogFragment implements DialogInterface.OnClickListener, CustomizeWebApi.ICloseAble {

    private String positiveText;
    private String negativeText;
    protected String tips;
    private Dialog mDialog;
    private DialogListener dialogListener;
    private String title;
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnCancelListener onCancelListener;

    /**
     * Defaults to transparent; the constructor's setTransparent call may change it before any
     * dialog is built.
     */
    private boolean transparent = true;
    private OrientationListener orientationListener;
    /**
     * Null until the first orientation report, so the first configuration change with a listener
     * set always reports.
     */
    private Boolean isLandscape;

    protected LyDialog() {
        // This runs before subclass field initializers, so overrides should only set the flag.
        setTransparent();
    }

    protected abstract String getClazzName();

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    public boolean isTransparent() {
        return transparent;
    }

    protected void setTransparent(boolean unable) {
        this.transparent = unable;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    protected abstract void setTransparent();

    public void setData(String tips,String positiveText,String negativeText,DialogListener listener) {
        this.tips = tips;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.dialogListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LyLog.d("------------onCancel-----------");
        dismissDialog();
        if(onCancelListener != null){
            onCancelListener.onCancel(dialog);
        }
        if(dialogListener != null){
            dialogListener.onDialogNegativeClick(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LyLog.d("------------onDismiss-----------");
        if(onDismissListener != null){
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract View createView(Activity activity);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Dialog getDialog() {
        // Falls back to the fragment's own dialog before onCreateDialog has run or after
        // dismissDialog has cleared mDialog.
        return mDialog == null?super.getDialog():mDialog;
    }

    protected Dialog createDialog(Activity activity) {
        Dialog dialog;
        if(isTransparent()){
            int style = ResourceUtil.findStyleIdByName("lyFullScreenDialogStyle");
          // The style resource is found by name at run time.
          dialog = new Dialog(activity, style);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Empty or null parts are left out, and both buttons send their clicks to onClick
            // below.
            if(!TextUtils.isEmpty(title)){
                builder.setTitle(Html.fromHtml(title));
            }
            if(!TextUtils.isEmpty(tips)){
                builder.setMessage(Html.fromHtml(tips));
            }
            if(!TextUtils.isEmpty(negativeText)){
                builder.setNegativeButton(Html.fromHtml(negativeText),this);
            }
            if(!TextUtils.isEmpty(positiveText)){
                builder.setPositiveButton(Html.fromHtml(positiveText),this);
            }
            dialog = builder.create();
        }
        return dialog;
    }

    protected void initDatas() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDatas();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(getActivity());
    }

    public Window getWindow() {
        return mDialog == null?null:mDialog.getWindow();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built first so transparentDialog has a window to change.
        mDialog = createDialog(getActivity());
        transparentDialog();
        return mDialog;
    }

    private void transparentDialog() {
        // Standard alerts keep their own window look.
        if(!isTransparent()){
            return;
        }
        Window window = mDialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Besides hiding the navigation bar, the window gets a transparent background and fills
        // the screen, so the content view draws edge to edge.
        ScreenUtil.getInstance(getActivity()).hideNavigationBar(window);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    public void showDialog(final Activity activity) {
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A finishing activity is skipped, so no fragment is committed to it.
                    if (!activity.isFinishing()) {
                        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                        // The class name is both the back-stack entry and the fragment tag;
                        // onBackPressed pops this entry.
                        ft.addToBackStack(getClazzName());
                        LyDialog.this.show(ft, getClazzName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void dismissDialog() {
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The state-loss variant lets the dismissal go through even after the activity
                    // has saved its state. Any error is printed, and the dialog reference is still
                    // cleared.
                    LyDialog.this.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LyDialog.this.mDialog = null;
            }
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissal is queued before the listener is told. Buttons other than negative and
        // positive only reach the log.
        dismissDialog();
        if (dialogListener == null) {
            return;
        }
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialogListener.onDialogNegativeClick(dialog);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                dialogListener.onDialogPositiveClick(dialog);
                break;
        }
        LyLog.d("LyDialog onClick" + String.valueOf(which));
    }

    public void setTitle(String title){
        this.title = title;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Window settings are applied again on every configuration change; for standard alerts the
        // method returns early.
        transparentDialog();
        if(orientationListener != null){
            //修改屏幕方向时的回调
            Application application = getActivity().getApplication();
            // Reports only when the orientation differs from the last one reported. For example,
            // going from portrait to landscape reports true once, and a later change that stays
            // landscape reports nothing.
            if(isLandscape == null
                    || isLandscape != ScreenUtil.getInstance(application).isLandscape(application)){
                isLandscape = ScreenUtil.getInstance(application).isLandscape(application);
                orientationListener.onOrientationChanged(isLandscape);
            }
        }
    }

    public void setOrientationListener(OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    /**
     * 返回操作监听
     */
    public void onBackPressed() {
        getFragmentManager().popBackStack();
    }

    @Override
    public Context getContext() {
        // Returns the application context, not the hosting activity.
        return ContextUtil.getApplicationContext();
    }

    @Override
    public void close() {
        dismissDialog();
    }

    /**
     * Listener for the alert's two buttons; onCancel also calls the negative method.
     */
    public static abstract class DialogListener {
        public abstract void onDialogNegativeClick(DialogInterface dialog);

        public abstract void onDialogPositiveClick(DialogInterface dialog);
    }

    /**
     * Receives true for landscape and false for portrait, and is called only when that value
     * changes.
     */
    public interface OrientationListener {
        public void onOrientationChanged(boolean isLandscape);
    }
}
