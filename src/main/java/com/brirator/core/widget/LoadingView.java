/*
 * Builds, in code, the centered content of the loading overlay: a transparent full-size row
 * holding a panel with an indeterminate spinner and an optional white message. setContentText
 * switches the panel between a compact spinner-only look and a padded look with text. onDestroy
 * stops the spinner when the overlay goes away. All sizes come from ScreenUtil, so they scale with
 * the screen.
 */
package com.brirator.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ScreenUtil;

public class LoadingView extends LinearLayout {

    private TextView message_tv;
    private LinearLayout contentLl;
    private ProgressBar progressBar;

    public LoadingView(Context context) {
        super(context);
        createView();
    }

    private void createView() {
        // Transparent and full size, so only the inner panel is seen while the whole area is still
        // covered.
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setOrientation(HORIZONTAL);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.CENTER);

        //content
        contentLl = new LinearLayout(getContext());
        contentLl.setOrientation(HORIZONTAL);
        contentLl.setGravity(Gravity.CENTER);
        this.addView(contentLl);
        //progressbar
        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        // The spinner image is looked up by resource name at run time.
        progressBar.setIndeterminateDrawable(ResourceUtil.findDrawableByName("progress_loading_img"));
        // A square spinner, 110 units on the horizontal scale on each side.
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                ScreenUtil.getInstance(getContext()).getHorizontalPX(110),
                ScreenUtil.getInstance(getContext()).getHorizontalPX(110)
        );
        progressBar.setLayoutParams(progressParams);
        contentLl.addView(progressBar);
        //message
        message_tv = new TextView(getContext());
        // The size is given in raw pixels because countTextSize already returns a scaled pixel
        // value.
        message_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenUtil.countTextSize(getContext(),48));
        message_tv.setGravity(Gravity.CENTER);
        message_tv.setTextColor(Color.WHITE);
        message_tv.setIncludeFontPadding(false);
        message_tv.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The left margin of 20 scaled units is the gap between the spinner and the text.
        textParams.setMargins(ScreenUtil.getInstance(getContext()).getHorizontalPX(20),
                0, 0, 0);
        message_tv.setLayoutParams(textParams);
        contentLl.addView(message_tv);
    }

    public void setContentText(String str) {
        // Null or empty text hides the label and wraps the spinner tightly (8 scaled units) in the
        // circular background. Any other text uses 20 units, the rectangular background, and shows
        // the label.
        if(TextUtils.isEmpty(str)){
            int dp = ScreenUtil.getInstance(getContext()).getHorizontalPX(8);
            this.contentLl.setPadding(dp, dp, dp, dp);
            this.contentLl.setBackgroundDrawable(ResourceUtil.findDrawableByName("widget_bg_circular"));
            this.message_tv.setVisibility(GONE);
        }else{
            int dp = ScreenUtil.getInstance(getContext()).getHorizontalPX(20);
            this.contentLl.setPadding(dp, dp, dp, dp);
            this.contentLl.setBackgroundDrawable(ResourceUtil.findDrawableByName("widget_bg_rectangle"));
            this.message_tv.setVisibility(VISIBLE);
            this.message_tv.setText(str);
        }
    }

    /**
     * Called from the dismiss callback in LoadingDialog. Nulling the field makes a second call do
     * nothing.
     */
    public void onDestroy() {
        try {
            if (progressBar != null) {
                progressBar.clearAnimation();
                progressBar = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
