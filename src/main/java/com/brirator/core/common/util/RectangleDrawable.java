/*
 * Builds a filled rectangle drawable with rounded corners, where every radius is first passed
 * through ScreenUtil's getHorizontalPX for the application context before GradientDrawable
 * receives it.
 */
package com.brirator.core.common.util;

import android.graphics.drawable.GradientDrawable;

public class RectangleDrawable extends GradientDrawable {

	/** 圆角矩形，统一弧度 */
	public RectangleDrawable(int color, int cornerRadius) {
		setShape(GradientDrawable.RECTANGLE);
		setColor(color);
		// One radius is scaled and applied to all four corners.
		setCornerRadius(ScreenUtil
				.getInstance(ContextUtil.getApplicationContext())
				.getHorizontalPX(cornerRadius));
	}

	/** 圆角矩形，分别设置弧度 */
	public RectangleDrawable(int color, int[] cornerRadiusArray) {
		setShape(GradientDrawable.RECTANGLE);
		setColor(color);
		// setCornerRadii wants eight floats, an x and a y radius per corner, so each of the four
		// entries is written twice; the array needs at least four entries or indexing throws.
		setCornerRadii(new float[] {
				ScreenUtil
						.getInstance(ContextUtil.getApplicationContext())
						.getHorizontalPX(cornerRadiusArray[0]),
				ScreenUtil
						.getInstance(ContextUtil.getApplicationContext())
						.getHorizontalPX(cornerRadiusArray[0]),
				ScreenUtil
						.getInstance(ContextUtil.getApplicationContext())
						.getHorizontalPX(cornerRadiusArray[1]),
				ScreenUtil
						.getInstance(ContextUtil.getApplicationContext())
						.getHorizontalPX(cornerRadiusArray[1]),
				ScreenUtil
						.getInstance(ContextUtil.getApplicationContext())
						.getHorizontalPX(cornerRadiusArray[2]),
				ScreenUtil
						.getInstance(ContextUtil.getApplicationContext())
						.getHorizontalPX(cornerRadiusArray[2]),
				ScreenUtil
						.getInstance(ContextUtil.getApplicationContext())
						.getHorizontalPX(cornerRadiusArray[3]),
				ScreenUtil
						.getInstance(ContextUtil.getApplicationContext())
						.getHorizontalPX(cornerRadiusArray[3]) });
	}
}
