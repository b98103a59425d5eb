/*
 * Adjusts the web view, and an optional movable view, when the soft keyboard opens or closes.
 * Layout passes and touches trigger a delayed check that compares the window's visible height with
 * the root view height. A gap of more than a quarter counts as the keyboard being shown: the web
 * view's layout height shrinks and the movable view moves to sit just above the keyboard. When the
 * gap closes, the saved height and translations are restored.
 */
package com.brirator.core.widget.webview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.ScreenUtil;

public class KeyBoardListener {

    private Window window;
    /**
     * Web view height before the keyboard opened. Zero means not yet captured; it is captured
     * again after the keyboard hides or the orientation changes.
     */
    int webViewHeight;
    private CustomizeWebViewLayout.CustomizeWebView webView;
    private Context context;
    private boolean keyBoardShowing;
    private ViewGroup moveAbleView;
    private ViewGroup.LayoutParams webViewLayoutParams;
    /**
     * Layout-param height taken at init and restored when the keyboard hides.
     */
    int webViewLayoutHeight;
    private int usableHeightPrevious;
    /**
     * Stays -1 until the first check records the launcher orientation.
     */
    private int preRotation = -1;

    public KeyBoardListener(Window window, ViewGroup moveAbleView, CustomizeWebViewLayout.CustomizeWebView webView) {
        this.window = window;
        this.moveAbleView = moveAbleView;
        this.webView = webView;
        this.context = webView.getContext();
    }

    public void init() {
        webViewLayoutParams = webView.getLayoutParams();
        webViewLayoutHeight = webViewLayoutParams.height;
        webView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // The delay lets the window settle, so the visible frame reflects the
                        // keyboard's final size.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                possiblyResizeChildOfContent();
                            }
                        },100);
                    }
                });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        possiblyResizeChildOfContent();
                    }
                },200);
                // Returning false leaves the touch to the web view.
                return false;
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int rotation = ScreenUtil.getInstance(context).getLauncherOrientation(context);
        if(preRotation==-1){
            preRotation = rotation;
        }

        // The height is captured on first use, after the keyboard hides, or when the orientation
        // differs, and the navigation bar is hidden again at that point.
        if (webViewHeight == 0 ||preRotation!=rotation) {
            webViewHeight = webView.getHeight();
            if (window != null) {
                ScreenUtil.getInstance(webView.getContext()).hideNavigationBar(window);

            }
        }
        int usableHeightNow = computeUsableHeight();
        LyLog.d("usableHeightNow:" + usableHeightNow);
        LyLog.d("usableHeightPrevious:" + usableHeightPrevious);
        if (usableHeightNow != usableHeightPrevious) {


            // Heights are acted on only while the orientation equals preRotation, which is updated
            // together with usableHeightPrevious.
            if(preRotation==rotation) {
                int usableHeightSansKeyboard = webView.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                // Example: a root height of 2000 and a visible height of 1200 give a difference of
                // 800, more than 500, so the keyboard counts as shown. A visible height of 1800
                // gives 200 and counts as hidden.
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible

                    if (moveAbleView != null) {
                        // Places the movable view's bottom at the top of the keyboard; for a
                        // 300-pixel view, y = 1200 - 300 = 900.
                        moveAbleView.setY(usableHeightNow - moveAbleView.getHeight());
                        // When the visible area is shorter than the saved height, the web view is
                        // offset by the difference and limited to the visible height. Otherwise it
                        // keeps its saved height with no offset.
                        if (usableHeightNow < webViewHeight) {
                            webView.setY(webViewHeight-usableHeightNow);
                            webViewLayoutParams.height = usableHeightNow;
                        } else {
                            webView.setTranslationY(0);
                            webViewLayoutParams.height = webViewHeight;
                        }

                    } else {
                        // Without a movable view, the web view is just capped at the smaller of
                        // the visible height and the saved height.
                        webViewLayoutParams
                                .height = usableHeightNow>webViewHeight?webViewHeight:usableHeightNow;

                    }
                    keyBoardShowing = true;
                    invalidate();
                } else {
                    // keyboard probably just became hidden
                    onKeyBoardHidden();
                }
                usableHeightPrevious = usableHeightNow;
                preRotation = rotation;
            }
        }
    }

    private void onKeyBoardHidden() {
        // Restoring runs once per shown keyboard, because the flag is cleared here.
        if (!keyBoardShowing) {
            return;
        }
        keyBoardShowing = false;

        if (moveAbleView != null) {
            moveAbleView.setTranslationY(0);
            webView.setTranslationY(0);
        }
        webViewLayoutParams.height = webViewLayoutHeight;

        if (window != null) {
            ScreenUtil.getInstance(webView.getContext()).hideNavigationBar(window);
        }
        // Zero forces the next check to measure the height again.
        webViewHeight = 0;
        invalidate();
    }

    /**
     * Requests layout on both views and their parents so the changed layout params and offsets
     * take effect.
     */
    private void invalidate() {
        webView.requestLayout();
        webView.invalidate();
        if (webView.getParent() != null) {
            webView.getParent().requestLayout();
        }

        if (moveAbleView != null) {
            moveAbleView.requestLayout();
            moveAbleView.invalidate();
            if (moveAbleView.getParent() != null) {
                moveAbleView.getParent().requestLayout();
            }
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        View rootView = webView.getRootView();
        rootView.getWindowVisibleDisplayFrame(r);
        // Height of the visible window frame, which shrinks by the keyboard's height while the
        // keyboard is open.
        return (r.bottom - r.top);
    }
}
