/*
 * Keeps at most one alert on screen through a static instance. showDialog hides the previous
 * alert, fills a new one with tips, button labels and a listener, then shows it. Transparent mode
 * is turned off, so the base class builds a standard alert whose buttons report to the listener.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.view.View;

public class LyAlertDialog extends LyDialog {

    private static volatile LyAlertDialog lyAlertDialog;
    private View view;

    public static void showDialog(Activity activity,String tips,String positiveText,String negativeText,DialogListener listener) {
        try {
            hiddenDialog();
            lyAlertDialog = newInstance(tips, positiveText, negativeText ,listener);
            lyAlertDialog.showDialog(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hiddenDialog() {
        if(lyAlertDialog != null){
            // The dismissal runs through the UI-thread helper, while the reference is dropped at
            // once below.
            lyAlertDialog.dismissDialog();
        }
        lyAlertDialog = null;
    }


    public static LyAlertDialog newInstance(String tips, String positiveText, String negativeText ,DialogListener listener) {
        LyAlertDialog lyAlertDialog = new LyAlertDialog();
        lyAlertDialog.setData(tips ,positiveText, negativeText , listener);
        return lyAlertDialog;
    }

    /**
     * Optional custom content; createView returns null when none has been set.
     */
    public void setView(View view) {
        this.view = view;
    }

    @Override
    protected void setTransparent() {
        super.setTransparent(false);
    }

    @Override
    protected View createView(Activity activity) {
        return this.view;
    }

    @Override
    protected String getClazzName() {
        return getClass().getSimpleName();
    }

}
