/*
 * Shows a full-screen splash image over an activity and steps through the levels of its background
 * drawable as animation frames, keeping all state in static fields so only one splash runs at a
 * time. tick reschedules itself every 100 ms, advancing curTime and the frame stored in the view's
 * tag, until the minimum time has passed with onGameReady called, or the time limit runs out.
 * closeSplash then fades the view out, removes it and calls the finish listener once.
 */
package com.brirator.core.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.DrawableContainer;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.RunnableHandler;

@SuppressLint("AppCompatCustomView")
public class SplashView extends ImageView {

	private static SplashView splashView;
	private static int curTime;
	private static int miniTime = 500;
	private static int timeLimit = 10000;
	private static boolean gameReady;

	public SplashView(Context context) {
		super(context);
	}


	public static void onGameReady() {
		SplashView.gameReady = true;
		LyLog.d("游戏加载完成");
	}


	private static SplashFinishListener splashFinishListener;

	public static void showSplashView(Activity activity, SplashFinishListener listener) {
		splashFinishListener = listener;
		ViewGroup viewRoot = (ViewGroup) activity.getWindow().getDecorView();
		show(viewRoot, activity);
	}

	private static void show(ViewGroup viewRoot, Context context) {
		splashView = new SplashView(context);
		splashView.setBackgroundResource(ResourceUtil.findDrawableIdByName("launch_screens"));
		splashView.setTag(1);
		// Tag and level both start at frame 1; the tag mirrors the level so tick can tell when the
		// frame changes.
		splashView.getBackground().setLevel(1);
		int level;
		try {
			// The frame count is the number of children in the background's DrawableContainer; any
			// failure, including a background of another type, falls back to a single frame.
			level = ((DrawableContainer.DrawableContainerState) splashView.getBackground().getConstantState()).getChildCount();
		} catch (Throwable e) {
			e.printStackTrace();
			level = 1;
		}
		viewRoot.addView(splashView);
		// Each frame gets 500 ms, so 4 frames give miniTime 2000 and timeLimit 10000; with 21
		// frames miniTime reaches 10500 and timeLimit is raised to match.
		if (level > 1) {
			miniTime = 500 * level;
			timeLimit = miniTime > timeLimit ? miniTime : timeLimit;
		} else {
			miniTime = 600;
			timeLimit = 10000;
		}
		curTime = 0;
		tick(level);
	}

	public static void tick(int maxFrame) {
		RunnableHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				curTime += 100;
				int curFrame = (int) splashView.getTag();
				// Closes at the first tick where miniTime has passed and the game is ready, or at
				// timeLimit whatever the game state.
				if ((curTime >= miniTime && gameReady) || curTime >= timeLimit) {
					closeSplash();
					return;
				}
				// 按已过时间在最短显示时间内均分各帧
				int nextFrame = curTime / (miniTime / maxFrame) + 1;
				if (nextFrame != curFrame && nextFrame <= maxFrame) {
					splashView.setTag(nextFrame);
					splashView.getBackground().setLevel(nextFrame);
				}
				tick(maxFrame);
			}
		}, 100);
	}

	private static void closeSplash() {
		LyLog.d("闪屏关闭了, miniTime:" + miniTime +
				" timeLimit:" + timeLimit +
				" curTime:" + curTime +
				" gameReady:" + gameReady);
		if (splashView != null) {
			// Fades alpha from 1 to 0 over 200 ms; at the end the view is removed 50 ms later and
			// the listener is called and then cleared.
			ValueAnimator va = ValueAnimator.ofFloat(0, 1.0f);
			va.setInterpolator(new LinearInterpolator());
			va.setDuration(200);  // 动画播放时间，单位ms
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					float value = (float) valueAnimator.getAnimatedValue();// 返回当前动画的值
					if (splashView == null) {
						valueAnimator.cancel();
					} else {
						if (value < 1) {
							splashView.setAlpha(1 - value);
						} else {
							valueAnimator.cancel();
							splashView.setAlpha(0);
							RunnableHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if(splashView != null){
										splashView.removeFromParent();
										splashView = null;
									}
									if(splashFinishListener != null){
										splashFinishListener.onFinish();
										splashFinishListener = null;
									}
								}
							},50);
						}
					}
				}
			});

			va.start();
		} else {
			// With no view to fade, the listener is notified at once.
			if(splashFinishListener != null){
				splashFinishListener.onFinish();
				splashFinishListener = null;
			}
		}
	}

	private void removeFromParent() {
		// Called only on the static splashView, so this and splashView are the same view here.
		splashView.setImageDrawable(null);
		((ViewGroup) this.getParent()).removeView(this);
	}


	public interface SplashFinishListener {
		void onFinish();
	}

}
