/*
 * Builds a full-screen overlay in code that lists permission entries from a list of string maps,
 * explains what denying them means, and closes when its button is pressed. The constructor calls
 * setUp, which creates the view tree and then calls changeSize to apply sizes that depend on
 * orientation and screen shape; onConfigurationChanged calls changeSize again to resize the same
 * views. The button detaches the overlay and then notifies the PageHideListener. The static
 * helpers add a new instance either to a given parent or to an activity's decor view.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.widget.recyclerview.adapter.PermissionAdapter;
import com.brirator.core.widget.recyclerview.decoration.SpacesItemDecoration;

import java.util.List;
import java.util.Map;

public class PermissionView extends RelativeLayout {
	private List<Map<String, String>> mDatas;
	private RelativeLayout bottomContent;
	private RecyclerView recyclerView;
	private PageHideListener mPageHideListener;

	private TextView titleTv;  // 标题
	private TextView denyTitleTv;
	private Button permissionBtn;  // 按钮
	/**
	 * Entry count, read once in the constructor; changeSize compares it with per-orientation
	 * thresholds, so the list sizing does not follow later changes to mDatas.
	 */
	int itemNum;
	/**
	 * These pixel sizes, and WRAP_CONTENT for the list height, are filled in by changeSize and
	 * stay zero until it first runs.
	 */
	int titleMarginTop;
	int titleMarginBottom;
	int permissionListWidth ;
	int permissionListHeight;
	int denyTitleMarginTop;
	int denyTitleMarginBottom;
	int permissionBtnWidth;
	int permissionBtnHeight;
	int permissionBtnMarginTop;


	/**
	 * mDatas must be non-null because its size is read here, and itemNum must be set before setUp,
	 * since setUp ends by calling changeSize, which reads it.
	 */
	public PermissionView(Context context, List<Map<String, String>> mDatas, PageHideListener listener) {
		super(context);
		this.mDatas = mDatas;
		this.itemNum = mDatas.size();
		this.mPageHideListener = listener;
		setUp();
	}
	public static void showPermissionView(Activity activity, List<Map<String, String>> mDatas, PageHideListener listener) {
		// Adding to the decor view puts the overlay above the activity's content.
		ViewGroup viewRoot = (ViewGroup) activity.getWindow().getDecorView();
		showPermissionView(viewRoot, activity, mDatas, listener);
	}

	public static void showPermissionView(ViewGroup viewRoot, Context context, List<Map<String, String>> mDatas, PageHideListener listener) {
		 viewRoot.addView(new PermissionView(context,mDatas,listener));
	}

	private void setUp(){
		ScreenUtil screenUtil = ScreenUtil.getInstance(getContext());
		// -1 is MATCH_PARENT for both dimensions, so the overlay covers its whole parent.
		this.setLayoutParams(new LayoutParams(-1, -1));
		this.setBackgroundResource(ResourceUtil.findDrawableIdByName("permission_bg_page"));

		// 拦截点击，避免穿透到下层视图
		setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			}});


		RelativeLayout contentLayout = new RelativeLayout(getContext());
		// Title, list and bottom block sit in one wrapper so the whole group can be centered
		// vertically as one unit.
		LayoutParams contentLayourParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayourParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setLayoutParams(contentLayourParams);
		this.addView(contentLayout);

		// 权限申请标题大标题
		titleTv = new TextView(getContext());
		titleTv.setSingleLine(true);

		// Ids 1 to 4 exist only as anchors for the RelativeLayout rules below; changing an id
		// means changing every BELOW or ALIGN_LEFT rule that names it.
		titleTv.setId(1);
		titleTv.setTextColor(ResourceUtil.findColorByName("permission_title_color"));
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.countTextSize(getContext(), 60));
		titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		titleTv.setText(ResourceUtil.findStringByName("permission_tv_title"));
		LayoutParams titleTvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleTv.setLayoutParams(titleTvParams);
		contentLayout.addView(titleTv);

		// 权限申请RecycleView
		recyclerView = new RecyclerView(getContext());
		recyclerView.setId(2);
		// The size fields are still zero at this point; changeSize at the end of setUp replaces
		// this width and height with real values.
		LayoutParams recyclerViewParams = new LayoutParams(permissionListWidth, permissionListHeight);
		recyclerViewParams.addRule(RelativeLayout.BELOW, 1);
		recyclerViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		recyclerView.setLayoutParams( recyclerViewParams );
		contentLayout.addView(recyclerView);

		recyclerView.addItemDecoration(new SpacesItemDecoration(screenUtil.getVerticalPX(18)));
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(new PermissionAdapter(getContext(), mDatas));

		// 权限禁止布局
		bottomContent = new RelativeLayout(getContext());
		LayoutParams bottomContentParams = new LayoutParams(permissionListWidth, LayoutParams.WRAP_CONTENT);
		// Placed below the list, aligned with its left edge and given the list's width, so the
		// deny text lines up with the list.
		bottomContentParams.addRule(RelativeLayout.BELOW, 2);
		bottomContentParams.addRule(RelativeLayout.ALIGN_LEFT, 2);
		bottomContent.setLayoutParams(bottomContentParams);
		contentLayout.addView(bottomContent);

		denyTitleTv = new TextView(getContext());
		denyTitleTv.setClickable(false);
		denyTitleTv.setId(3);
		denyTitleTv.setPadding(0, 0, 0, 0);
		denyTitleTv.setTextColor(ResourceUtil.findColorByName("permission_des_color"));
		denyTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.countTextSize(getContext(), 40));
		denyTitleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		denyTitleTv.setText(ResourceUtil.findStringByName("permission_deny_tv_title"));
		LayoutParams denyTitleTvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		denyTitleTv.setLayoutParams(denyTitleTvParams);
		bottomContent.addView(denyTitleTv);

		TextView denyDes = new TextView(getContext());
		denyDes.setClickable(false);
		denyDes.setId(4);
		denyDes.setPadding(0, 0, 0, 0);
		denyDes.setTextColor(ResourceUtil.findColorByName("permission_des_color"));
		denyDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.countTextSize(getContext(), 36));
		// The description resource is parsed as HTML, so any markup in it is rendered rather than
		// shown as text.
		denyDes.setText(Html.fromHtml(ResourceUtil.findStringByName("permission_deny_tv_des")));
		LayoutParams denyDesParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		denyDesParams.addRule(RelativeLayout.BELOW, 3);
		denyDesParams.addRule(RelativeLayout.ALIGN_LEFT, 3);
		denyDes.setLayoutParams(denyDesParams);
		bottomContent.addView(denyDes);


		permissionBtn = new Button(getContext());
		permissionBtn.setPadding(0, 0, 0, 0);
		permissionBtn.setBackgroundResource(ResourceUtil.findDrawableIdByName("permission_bt_img"));
		permissionBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtil.countTextSize(getContext(), 40));
		permissionBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		permissionBtn.setTextColor(ResourceUtil.findColorStateListByName("text_color_white_selector"));
		permissionBtn.setText(ResourceUtil.findStringByName("btn_permission_ok"));
		// Width and height are also zero here until changeSize sets them.
		LayoutParams permissionBtnParams = new LayoutParams(permissionBtnWidth, permissionBtnHeight);
		permissionBtnParams.addRule(RelativeLayout.BELOW, 4);
		permissionBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		permissionBtn.setLayoutParams(permissionBtnParams);
		bottomContent.addView(permissionBtn);

		permissionBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup)getParent()).removeView(PermissionView.this);
				if (mPageHideListener != null) {
					mPageHideListener.onPageHide();
				}
			}
		});

		// Applies real sizes to the views built above with zero sizes.
		changeSize();
	}

	/**
	 * Recomputes every size field from orientation and screen size, then copies them into the
	 * children's layout params. In landscape the list is 90% of screen width, and from 3 entries
	 * on its height is fixed at 46% of screen height; for example, 4 entries on a 1080-pixel-high
	 * screen give 496 pixels and the list scrolls, while 2 entries let it wrap its content.
	 */
	public void changeSize() {
		ScreenUtil screenUtil = ScreenUtil.getInstance(this.getContext());
		if (screenUtil.isLandscape(this.getContext())) {
			permissionListWidth = (int)(screenUtil.getScreenWidth() * 0.9D);  // 滑动View的宽度
			if (itemNum >= 3) {  // 权限内容不少于 3 条时，滑动View的高度
				this.permissionListHeight = (int)(screenUtil.getScreenHeight() * 0.46D);
			} else {
				this.permissionListHeight = LayoutParams.WRAP_CONTENT;  // 小于3的时候，高度自适应
			}
			titleMarginTop = 0;
			titleMarginBottom = screenUtil.getVerticalPX(30.0D);
			denyTitleMarginTop = 0;
			denyTitleMarginBottom = screenUtil.getVerticalPX(16.0D);
			permissionBtnMarginTop = screenUtil.getVerticalPX(20.0D);
			permissionBtnWidth = screenUtil.getVerticalPX(374.0D);
			permissionBtnHeight = screenUtil.getVerticalPX(94.0D);
		} else {
			// In this branch the list width comes from screen height, and the width-to-height
			// ratio picks both an entry limit and a candidate list height.
			permissionListWidth = (int)(screenUtil.getScreenHeight() * 0.9D);
			// The float cast forces floating-point division; plain int division would truncate a
			// ratio such as 1.78 to 1 and always reach the last branch.
			double screenFloat = (float)screenUtil.getScreenWidth() / screenUtil.getScreenHeight();
			int height;
			int limit;
			// For example, a ratio of 1.75 fails the 1.9 test and selects limit 5 and height 0.62
			// × screen width; with 6 entries the list takes that fixed height, while with 5 or
			// fewer it wraps its content.
			if (screenFloat >= 1.9D) {
				limit = 6;  // 权限列表中的条目数量大于单页显示数量时,使用经验值,避免测量
				height = (int)(screenUtil.getScreenWidth() * 0.66D);  // 权限列表高度
			} else if (screenFloat >= 1.7D) {
				limit = 5;
				height = (int)(screenUtil.getScreenWidth() * 0.62D);
			} else if (screenFloat >= 1.6D) {
				limit = 4;
				height = (int)(screenUtil.getScreenWidth() * 0.56D);
			} else if (screenFloat >= 1.5D) {
				limit = 4;
				height = (int)(screenUtil.getScreenWidth() * 0.52D);
			} else if (screenFloat >= 1.4D) {
				limit = 3;
				height = (int)(screenUtil.getScreenWidth() * 0.5D);
			} else {
				limit = 3;
				height = (int)(screenUtil.getScreenWidth() * 0.48D);
			}
			if (itemNum > limit) {  // 权限条目数量大于单页时,
				permissionListHeight = height;
			} else {
				permissionListHeight = LayoutParams.WRAP_CONTENT;  // 否则高度由内容自适应
			}
			titleMarginTop = 0;
			titleMarginBottom = screenUtil.getVerticalPX(40.0D);
			denyTitleMarginTop = 0;
			denyTitleMarginBottom = screenUtil.getVerticalPX(20.0D);
			permissionBtnMarginTop = screenUtil.getVerticalPX(30.0D);
			permissionBtnWidth = screenUtil.getVerticalPX(374.0D);
			permissionBtnHeight = screenUtil.getVerticalPX(94.0D);
		}
		// Returns before any layout param is touched if the views do not exist yet, leaving only
		// the fields updated; the lines below would otherwise hit a null titleTv.
		if (titleTv == null) {
			return;
		}
		// The casts hold because setUp gave every child a RelativeLayout.LayoutParams; calling
		// setLayoutParams again makes the new values take effect.
		LayoutParams param = (LayoutParams)titleTv.getLayoutParams();
		param.setMargins(0, titleMarginTop, 0, titleMarginBottom);
		titleTv.setLayoutParams(param);
		param = (LayoutParams)recyclerView.getLayoutParams();
		param.width = permissionListWidth;
		param.height = permissionListHeight;
		recyclerView.setLayoutParams(param);
		param = (LayoutParams)bottomContent.getLayoutParams();
		param.width = permissionListWidth;
		bottomContent.setLayoutParams(param);
		param = (LayoutParams)denyTitleTv.getLayoutParams();
		param.setMargins(0, denyTitleMarginTop, 0, denyTitleMarginBottom);
		denyTitleTv.setLayoutParams(param);
		param = (LayoutParams)permissionBtn.getLayoutParams();
		param.setMargins(0, permissionBtnMarginTop, 0, 0);
		param.width = permissionBtnWidth;
		param.height = permissionBtnHeight;
		permissionBtn.setLayoutParams(param);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the sizes for the new orientation to the existing views instead of rebuilding
		// them.
		changeSize();
	}

	/**
	 * Called after the button has removed the overlay.
	 */
	public interface PageHideListener {
		void onPageHide();
	}
}
