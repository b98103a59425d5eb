/*
 * Builds a PopupWindow subclass, QqWindow, and wires its content view so that the back key, or any
 * touch while the window is focusable, asks it to close. QqWindow's dismiss reports each request
 * to a custom listener but only closes the window while the input method is inactive, whereas
 * fourceDismiss closes it unconditionally and sets a flag that makes later showAtLocation calls do
 * nothing. show posts to the UI thread and centers the window on an activity's decor view.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.brirator.core.common.util.RunnableHandler;

public class PopupWindowFactory {
	private QqWindow qqWindow;

	public PopupWindowFactory(Context context, View contentView, int width, int height) {
		init(context, contentView, width, height);
	}

	public static QqWindow newInstance(Context context, View contentView, int width, int height) {
		return new PopupWindowFactory(context, contentView, width, height).qqWindow;
	}

	private void init(Context context, View contentView, int width, int height) {
		// Created non-focusable (last argument false), so the touch listener below does nothing
		// until setTouchOutsideDismissable(true) makes the window focusable.
		qqWindow = new QqWindow(context, contentView, width, height, false);
		qqWindow.setTouchable(true);

		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the back key is consumed; any other key returns false and passes on.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					qqWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch anywhere on the content closes a showing, focusable window and consumes
				// the event.
				if (qqWindow != null && qqWindow.isShowing() && qqWindow.isFocusable()) {
					qqWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}


	public static class QqWindow extends PopupWindow {
		private QqWindowDismissListener onCustomDismissListener;
		private boolean dismiss;
		private Context mContext;

		public QqWindow(Context context, View contentView, int width, int height, boolean isPop) {
			super(contentView, width, height, isPop);
			mContext = context;
		}

		public void setOnCustomDismissListener(QqWindowDismissListener onCustomDismissListener) {
			this.onCustomDismissListener = onCustomDismissListener;
			// Stored for onRequestDismiss and also given to PopupWindow as the ordinary dismiss
			// listener, so onRequestDismiss fires on every request and onDismiss only when the
			// window really closes.
			super.setOnDismissListener(onCustomDismissListener);
		}

		@Override
		public void dismiss() {
			if (onCustomDismissListener != null) {
				// Runs on every request, even when the input method keeps the window open.
				onCustomDismissListener.onRequestDismiss();
			}
			// 输入法处于激活状态时不关闭窗口
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			boolean isOpen = imm.isActive();
			if (!isOpen) {
				super.dismiss();
			}
			update();
		}

		public void fourceDismiss() {
			try {
				// The flag is only ever set, never cleared, so after this call showAtLocation, and
				// therefore show, returns without showing.
				dismiss = true;
				super.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void showAtLocation(View parent, int gravity, int x, int y) {
			// Also stops a second show while the window is already visible.
			if (isShowing() || dismiss) {
				return;
			}
			super.showAtLocation(parent, gravity, x, y);
		}

		@Override
		public void showAsDropDown(View parent) {
			showAsDropDown(parent, 0, 0);
		}

		@Override
		public void showAsDropDown(View anchor, int xoff, int yoff) {
			super.showAsDropDown(anchor, xoff, yoff);
		}

		public interface QqWindowDismissListener extends OnDismissListener {
			void onRequestDismiss();
		}

		/**
		 * Runs on the UI thread. It retries every 20 ms until the decor view has a window token,
		 * because showing earlier fails, and stops once the activity is finishing.
		 */
		public void show(final Activity activity) {
			if (activity == null) {
				return;
			}
			RunnableHandler.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (activity.isFinishing()) {
						return;
					}
					// 窗口尚未附着时稍后重试
					if (activity.getWindow().getDecorView().getWindowToken() == null) {
						RunnableHandler.postDelayed(this, 20);
						return;
					}
					showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
			});
		}

		public View getChildView(int id){
			return this.getContentView().findViewById(id);
		}

		public boolean isShown(){
			return this.getContentView().isShown();
		}

		public void setTouchOutsideDismissable(boolean b) {
			// Focusable enables the content-touch dismissal wired in the factory;
			// outside-touchable lets PopupWindow close on touches outside the window.
			this.setFocusable(b);
			this.setOutsideTouchable(b);
		}

	}

}
