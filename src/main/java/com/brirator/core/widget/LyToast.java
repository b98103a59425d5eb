/*
 * Shows toasts with a custom centered text view, for either the short or the long duration. The
 * view is built and the toast shown inside RunnableHandler.runOnUiThread, so the UI work happens
 * on the UI thread whichever thread calls in.
 */
package com.brirator.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.RunnableHandler;
import com.brirator.core.common.util.ScreenUtil;

public class LyToast {

    /**
     * The short and long variants pass the platform duration constants; showToast takes any
     * duration value directly.
     */
    public static void showShortTimeToast(final Context context, final CharSequence tips) {
        showToast(context, tips, Toast.LENGTH_SHORT);
    }

    public static void showLongTimeToast(final Context context, final CharSequence tips) {
        showToast(context, tips, Toast.LENGTH_LONG);
    }

    public static void showToast(final Context context, final CharSequence tips, final int luration) {
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(context);
                TextView contentView = new TextView(context);
                contentView.setBackgroundDrawable(ResourceUtil.findDrawableByName("widget_bg_rectangle"));
                // A minimum size of 360 by 120 scaled units keeps short messages from shrinking
                // the box.
                contentView.setMinimumWidth(ScreenUtil.getInstance(context).getHorizontalPX(360));
                contentView.setMinimumHeight(ScreenUtil.getInstance(context).getHorizontalPX(120));
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.countTextSize(context,48));
                contentView.setTextColor(Color.WHITE);
                contentView.setGravity(Gravity.CENTER);
                int dp = ScreenUtil.getInstance(context).getHorizontalPX(30);
                // Adds 30 scaled units on top of any padding the background drawable already gave
                // the view.
                contentView.setPadding(dp + contentView.getPaddingLeft(), dp + contentView.getPaddingTop(), dp + contentView.getPaddingRight(), dp + contentView.getPaddingBottom());
                toast.setView(contentView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(luration);
                // Plain strings are parsed as HTML so their tags render. Any other CharSequence,
                // such as already styled text, is shown as given.
                contentView.setText(tips instanceof String?Html.fromHtml((String) tips):tips);
                toast.show();
            }
        });
    }
}
