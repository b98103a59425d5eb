/*
 * Builds a permission row entirely in code. An inner, vertically centered container holds a
 * fixed-size icon box on the left, a name line to its right and a description line below the name.
 * Sizes come from ScreenUtil conversions, and colors and the background come from named resources
 * through ResourceUtil. Both text setters parse their input as HTML before showing it.
 */
package com.brirator.core.widget.recyclerview.viewitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ScreenUtil;

public class PermissionItemView extends RelativeLayout {

    private ImageView permissionIcon;
    private TextView nameTv;
    private TextView desTv;

    public PermissionItemView(Context context) {
        super(context);
        // All children are created here, so the three fields are non-null once the constructor
        // returns and the setters can be called right away.
        setUp();
    }

    private void setUp() {
        ScreenUtil screenUtil = ScreenUtil.getInstance(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(ResourceUtil.findDrawableByName("permission_bg_item"));
        setLayoutParams(layoutParams);

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        relativeLayout.setLayoutParams(params);
        addView(relativeLayout);

        RelativeLayout iconLayout = new RelativeLayout(getContext());
        // This id is the target of the RIGHT_OF rules for both text views, so changing it here
        // means changing it there too.
        iconLayout.setId(2);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenUtil.getHorizontalPX(160),
                screenUtil.getVerticalPX(96));
        params2.addRule(ALIGN_PARENT_LEFT);
        params2.addRule(CENTER_VERTICAL);
        iconLayout.setLayoutParams(params2);
        relativeLayout.addView(iconLayout);

        permissionIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(screenUtil.getHorizontalPX(96),
                screenUtil.getVerticalPX(96));
        // The 96-wide image is centered in the 160-wide box, so the difference is split as space
        // on either side of the icon.
        imageParams.addRule(CENTER_IN_PARENT);
        permissionIcon.setLayoutParams(imageParams);
        iconLayout.addView(permissionIcon);

        ScreenUtil.getInstance(getContext()).isLandscape(getContext());

        nameTv = new TextView(getContext());
        // This id anchors the description's BELOW rule, which stacks the description under the
        // name.
        nameTv.setId(4);
        nameTv.setTextColor(ResourceUtil.findColorByName("permission_name_color"));
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenUtil.countTextSize(getContext(), 40));
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RIGHT_OF, 2);
        params1.setMargins(0,0,0,getPaddingTop());
        nameTv.setLayoutParams(params1);
        relativeLayout.addView(nameTv);

        desTv = new TextView(getContext());
        desTv.setClickable(false);
        desTv.setId(5);
        desTv.setPadding(0, 0, 0, 0);
        desTv.setTextColor(ResourceUtil.findColorByName("permission_des_color"));
        desTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenUtil.countTextSize(getContext(), 36));
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.addRule(RIGHT_OF, 2);
        params3.addRule(BELOW, 4);
        desTv.setLayoutParams(params3);
        relativeLayout.addView(desTv);

    }

    public void setPermissionIcon(Drawable drawable) {
        permissionIcon.setImageDrawable(drawable);
    }

    public void setNameText(String s) {
        // Html.fromHtml lets the data carry markup such as bold or color tags, which is rendered
        // rather than shown literally.
        nameTv.setText(Html.fromHtml(s));
    }

    public void setDesText(String s) {
        desTv.setText(Html.fromHtml(s));
    }
}
