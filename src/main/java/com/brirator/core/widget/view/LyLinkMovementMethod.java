/*
 * Handles link clicks in a TextView. It finds the ClickableSpan under each touch, then selects it
 * on press, clears the selection on move, and fires its click on release. getInstance returns one
 * shared, lazily created instance.
 */
package com.brirator.core.widget.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LyLinkMovementMethod extends LinkMovementMethod {
	//我们创建一个实例
	private static LinkMovementMethod sInstance;
	public static MovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new LyLinkMovementMethod();
		}
		return sInstance;
	}

	/**
	 * @param widget span将要响应在的目标view对象
	 * @param buffer EditText、TextView或者其它继承自TextView控件的getText后返回的样式对象
	 * @param event 对应控件发生的事件
	 */
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		//响应点击事件的时候需要获取span对象，此时就需要我们定位到事件的x、y坐标
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Touch coordinates are relative to the view, so padding is subtracted and scroll is
			// added to get layout coordinates; for example, x 50 with left padding 10 and no
			// scroll becomes 40.
			int x = (int) event.getX();
			int y = (int) event.getY();
			//减去内边距
			x = x - widget.getTotalPaddingLeft();
			y = y - widget.getTotalPaddingTop();
			//加上当前TextView滚动的距离
			x = x + widget.getScrollX();
			y = y + widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			//根据位置获取该处的ClickableSpan对象

			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
			//进行判断事件要干什么
			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					link[0].onClick(widget); // 相应点击事件
					//设置点击之后的效果
					buffer.setSpan(new BackgroundColorSpan(0), buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					Selection.removeSelection(buffer);

				} else if (action == MotionEvent.ACTION_DOWN) {
					//设置按压效果背景
					buffer.setSpan(new BackgroundColorSpan(0), buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
				} else if (action == MotionEvent.ACTION_MOVE) {
					buffer.setSpan(new BackgroundColorSpan(0), buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					Selection.removeSelection(buffer);
				}
				// Returns true only when the touch lands on a link, which marks the event as
				// handled; other touches return false without reaching the superclass logic.
				return true;
			}
		}
		return false;
	}

}
