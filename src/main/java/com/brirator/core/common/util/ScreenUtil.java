/*
 * Measures the display once into a lazily created singleton and scales design pixels against a
 * 1080-pixel short side. It also decides whether the screen has a notch and applies full-screen,
 * cutout and navigation-bar window settings. getInstance runs init with the context of the call
 * that creates the instance, after which getScreenWidth holds the longer side and getScreenHeight
 * the shorter one. The notch answer and its height live in nullable fields that mirror the keys
 * hasNotchInScreen and notchHeight in SharedPreferencesUtils, so null means undecided.
 * requestFullScreen is the entry point for an activity: it loads or computes the notch answer
 * through handleNotchInScreen, which on API 27 and above answers later from a WindowInsets
 * callback, and then calls hideNavigationBar.
 */
package com.brirator.core.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.brirator.core.common.constant.CommonConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取屏幕宽高分辨率的工具
 */
public class ScreenUtil {

    /**
     * Holds the single instance; volatile so the double-checked null test in getInstance never
     * sees a partly built object.
     */
    private static volatile ScreenUtil screenUtil;
    /**
     * Set at the start of init and never cleared, so a second init is skipped.
     */
    private static volatile boolean hasInited = false;
    /**
     * Longer side of the display in pixels after init, whatever the orientation at measuring time;
     * zero if init never ran.
     */
    private        int                screenWidth;
    /**
     * Shorter side in pixels after init, used as the base that countTextSize and getNotchHeight
     * scale against.
     */
    private        int                screenHeight;
    public         Resources          res;
    /**
     * Cached value of the useCutout boolean resource; null until isUseCutout first reads it.
     */
    private        Boolean            useCutout;
    /**
     * 是否为刘海屏，null 表示尚未判断
     */
    private        Boolean            hasNotchInScreen;
    /**
     * Notch depth in pixels, taken from the first positive safe inset or from the stored
     * notchHeight value; null until measured or loaded.
     */
    private Integer notchHeight;
    /**
     * 统一分发 WindowInsets 回调的监听及已注册的监听列表
     */
    private OnApplyWindowInsetsListener       onApplyWindowInsetsListener;
    /**
     * Every listener added through addOnApplyWindowInsetsListener, called in insertion order by
     * the single dispatcher; entries are never removed, and adding the same listener twice calls
     * it twice.
     */
    private List<OnApplyWindowInsetsListener> onApplyWindowInsetsListeners;
    /**
     * Orientation read from the manifest on the first getLauncherOrientation call and reused
     * afterwards, whatever context later calls pass.
     */
    private volatile Integer screenOrientation;

    /**
     * Only the context of the call that creates the instance is used; if that context is null the
     * sizes stay zero and later calls do not measure again.
     */
    public static ScreenUtil getInstance(Context context) {
        if (screenUtil == null) {
            synchronized (ScreenUtil.class) {
                if (screenUtil == null) {
                    // Published only after init, so no other thread sees zero sizes.
                    ScreenUtil instance = new ScreenUtil();
                    if (context != null && !hasInited) {
                        instance.init(context);
                    }
                    screenUtil = instance;
                }
            }
        }
        return screenUtil;
    }

    /**
     * Scales a design size by the shorter screen side over 1080, for example 36 on a 720-pixel
     * short side gives 24, truncated toward zero.
     */
    public static int countTextSize(Context context, float size) {
        return getInstance(context).getVerticalPX(size);
    }

    /**
     * 包括目前所有品牌 刘海判断
     *
     * @param ctx
     * @return
     */
    private static boolean hasNotch(Context ctx) {
        // The checks run in this order and stop at the first true answer; each reflection check
        // returns false when its class is absent.
        return huaweiHasNotch(ctx) || oppoHasNotch(ctx) || vivoHasNotch(ctx) || hardHasNotch(ctx);
    }

    private static boolean hardHasNotch(Context context) {
        // Asks the package manager for a system feature the device declares, with no reflection
        // involved.
        return context.getPackageManager()
                      .hasSystemFeature("android.hardware.notch_support");
    }

    private static boolean oppoHasNotch(Context context) {
        return context.getPackageManager()
                      .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断是否有华为刘海
     *
     * @param ctx
     * @return
     */
    private static boolean huaweiHasNotch(Context ctx) {
        if (ctx == null) {
            return false;
        }
        boolean ret = false;
        // Looks up a vendor helper class through reflection; any failure, such as the class not
        // existing on this device, is swallowed and leaves the result false.
        try {
            ClassLoader cl = ctx.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the Class object passed as the receiver is ignored by
            // invoke.
            ret = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 判断是否有vivo刘海屏
     *
     * @param ctx
     * @return
     */
    private static boolean vivoHasNotch(Context ctx) {
        if (ctx == null) {
            return false;
        }
        boolean ret = false;
        try {
            ClassLoader cl = ctx.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // The int argument selects the queried feature; a null result would fail on unboxing,
            // which the catch also turns into false.
            ret = (boolean) get.invoke(ftFeature, 0x00000020);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 是否隐藏时间轴，并扩展刘海
     *
     * @return
     */
    public boolean isUseCutout() {
        if (useCutout == null) {
            // Read once from a boolean resource named useCutout, defaulting to false when absent;
            // when true and a notch exists, the window is allowed to draw into the short-edge
            // cutout.
            useCutout = ResourceUtil.findBoolByName("useCutout", false);
        }
        return useCutout;
    }

    public boolean isHasCutout() {
        // The stored answer is only loaded on API 26 and above while the launcher orientation is
        // portrait; otherwise the field keeps whatever earlier code set, and a null field yields
        // false.
        if (Build.VERSION.SDK_INT >= 26 && !isLandscape(ContextUtil.getApplicationContext())) {
            if (hasNotchInScreen == null) {
                hasNotchInScreen = SharedPreferencesUtils.getBoolean("hasNotchInScreen", null);
            }
        }
        return hasNotchInScreen != null && hasNotchInScreen;
    }

    public int getNotchHeight() {
        // Returns 0 without a notch; otherwise the cached or stored height, and when neither
        // exists a scaled default of 110 design pixels, for example 110 on a 1080-pixel short side
        // or 73 on a 720-pixel one.
        if (!isHasCutout()) {
            return 0;
        }
        if (notchHeight == null) {
            notchHeight = SharedPreferencesUtils.getInteger("notchHeight", null);
        }
        return notchHeight == null ?
               getInstance(ContextUtil.getApplicationContext()).getHorizontalPX(110) :
               notchHeight;
    }

    /**
     * 获取参数，屏幕初始化
     *
     * @param context
     */
    private void init(Context context) {
        hasInited = true;
        res = context.getResources();
        try {
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = ContextUtil.getCurrentActivity();
            }
            int x = 0;
            int y = 0;
            // With an activity, getRealSize on API 19 and above includes the system bars; without
            // one, the resource display metrics are used, which can leave them out.
            if (activity != null) {
                Point point = new Point();
                if (Build.VERSION.SDK_INT >= 19) {
                    activity.getWindowManager()
                            .getDefaultDisplay()
                            .getRealSize(point);// 屏幕尺寸
                } else {
                    activity.getWindowManager().getDefaultDisplay().getSize(point);
                }
                x = point.x;// 屏幕宽度（像素）
                y = point.y;// 屏幕高度（像素）
            } else {
                DisplayMetrics displayMetrics = context.getApplicationContext()
                                                       .getResources()
                                                       .getDisplayMetrics();
                x = displayMetrics.widthPixels;// 屏幕宽度（像素）
                y = displayMetrics.heightPixels;// 屏幕高度（像素）
            }
            // Sorting the two readings makes the fields independent of the orientation at
            // measuring time; for example a portrait reading of 1080 by 2340 gives width 2340 and
            // height 1080, and equal sides go through the else branch unchanged.
            if (x > y) {
                // 宽取较大值，高取较小值
                screenWidth = x;
                screenHeight = y;
            } else {
                screenWidth = y;
                screenHeight = x;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure leaves a 1920 by 1080 fallback so scaling still has a nonzero base.
            screenWidth = 1920;
            screenHeight = 1080;
        }
    }

    /**
     * 获取与横屏消息框同一比例的像素
     *
     * @param designPx
     * @return
     */
    public int getHorizontalPX(double designPx) {
        //横屏高是1080，取比例
        return Double.valueOf(getScreenHeight() * (designPx / 1080.0)).intValue();
    }

    /**
     * 获取与横屏消息框同一比例的像素
     *
     * @param designPx
     * @return
     */
    public int getVerticalPX(double designPx) {
        //横屏高是1080，取比例
        return Double.valueOf(getScreenHeight() * (designPx / 1080.0)).intValue();
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Chooses between two window setups: a notched portrait screen that may not use the cutout
     * leaves full-screen mode so the status bar stays and only the navigation bar hides, while
     * every other case on API 19 and above goes full screen.
     */
    public void hideNavigationBar(final Window window) {
        if (null == window) {
            return;
        }
        View decorView = window.getDecorView();
        if (null == decorView) {
            return;
        }
        // All combined flags below are positive, so the later greater-than test tells them apart
        // from this sentinel; below API 19 outside the first branch it stays -1.
        int hideSystemUiFlag = -1; // -1 表示不修改 SystemUiVisibility
        boolean hasCutout = isHasCutout();
        if (hasCutout && !isUseCutout() && Build.VERSION.SDK_INT >= 26 &&
            !isLandscape(ContextUtil.getApplicationContext())) {
            // 刘海屏，竖屏游戏启用非全屏模式
            LyLog.d("凹口屏，竖屏游戏启用非全屏模式");
            // Sets the cutout mode to never and clears FLAG_FULLSCREEN so content sits below the
            // notch; the sticky immersive flags then hide only the navigation bar.
            exitFullSreen(window);
            hideSystemUiFlag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                               View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                               View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                               View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Short-edge mode lets the window draw into the cutout only when the device has
                // one and the useCutout resource allows it.
                if (hasCutout && isUseCutout()) {
                    setCutoutMode(window, WindowManager.LayoutParams
                            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                }
                LyLog.d("全屏模式");
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                hideSystemUiFlag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                   View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                   View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                   View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View
                        .SYSTEM_UI_FLAG_FULLSCREEN | View
                        .SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        }
        // These settings apply in both branches: transparent bars from API 21, and the screen kept
        // on while this window is visible.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (hideSystemUiFlag > -1) {
            decorView.setSystemUiVisibility(hideSystemUiFlag);
        }
    }

    public int getLauncherOrientation(Context context) {
        if (screenOrientation != null) {
            return screenOrientation;
        }
        // Looks for this package's activity handling CommonConfig.ACTION_GAME_MAIN, then the plain
        // MAIN action, and takes its declared screenOrientation; with no match at all it uses
        // sensor landscape.
        ResolveInfo resolveInfo = getResolveInfo(CommonConfig.ACTION_GAME_MAIN, context);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            screenOrientation = resolveInfo.activityInfo.screenOrientation;
        } else {
            resolveInfo = getResolveInfo("android.intent.action.MAIN", context);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                screenOrientation = resolveInfo.activityInfo.screenOrientation;
            } else {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
        }
        // An activity that declares no orientation reports UNSPECIFIED, which is mapped to sensor
        // landscape, so the cached result is never UNSPECIFIED.
        if (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED == screenOrientation) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        return screenOrientation;
    }

    public ResolveInfo getResolveInfo(String action, Context context) {
        // Restricts the query to this app's own package and returns the first match the package
        // manager lists, or null when nothing handles the action.
        Intent intent = new Intent(action, null);
        intent.setPackage(context.getPackageName());
        final List<ResolveInfo> infos = context.getPackageManager()
                                               .queryIntentActivities(intent, 0);
        if (infos.isEmpty()) {
            return null;
        } else {
            return infos.get(0);
        }
    }

    /**
     * 截取当前界面并保存到缓存目录，返回文件 URI
     *
     * @param activity
     * @return
     */
    public String screenshot(Activity activity) {
        // Renders the root view through its drawing cache, writes it as a full-quality PNG named
        // screenshot.png in the cache directory, replacing any earlier shot, and returns the file
        // URI as text.
        try {
            View view = activity.getWindow()
                                .getDecorView()
                                .findViewById(android.R.id.content)
                                .getRootView();
            // 将root view 存储到 bitamp对象中
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            Bitmap b = view.getDrawingCache(true);
            // Returned as null when the file cannot be created; an exception other than
            // IOException returns an empty string instead.
            String mFileDirPath = null;
            try {
                File cacheDir = new File(activity.getCacheDir()
                                                 .getAbsolutePath(), "screenshot.png");
                // A false result for an existing file is ignored; the stream below truncates and
                // rewrites it.
                cacheDir.createNewFile();
                mFileDirPath = cacheDir.toURI()
                                       .toString();
                try (FileOutputStream fos = new FileOutputStream(cacheDir)) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            view.setDrawingCacheEnabled(false);
            // Recycled once the PNG is written, so the bitmap must not be used after this point.
            b.recycle();
            return mFileDirPath;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean isLandscape(Context context) {
        int orientation = getLauncherOrientation(context);
        // 随传感器旋转时，按当前屏幕旋转角度判断
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            WindowManager windowManager = (WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int rotation = display.getRotation();
            // Rotation 90 or 270 means the device is turned sideways from its natural orientation;
            // 0, 180 and any other value count as portrait.
            switch (rotation) {
                case Surface.ROTATION_0:
                    return false;
                case Surface.ROTATION_90:
                    return true;
                case Surface.ROTATION_180:
                    return false;
                case Surface.ROTATION_270:
                    return true;
                default:
                    return false;
            }
        }
        // Outside SENSOR, every orientation other than these four portrait values counts as
        // landscape, including USER and FULL_SENSOR as well as the landscape values themselves.
        return !(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                 orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ||
                 orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ||
                 orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
    }

    public void requestFullScreen(Activity activity) {
        // Each stage has its own catch so a failure in one does not skip the rest;
        // requestWindowFeature only succeeds before the activity sets its content view.
        try {
            //设置信息
            ContextUtil.init(activity);
            ContextUtil.addActivity(activity, false);
            //去除界面标题
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            //全屏状态，去除状态栏
            activity.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                              WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Only when nothing is stored does handleNotchInScreen work the answer out, which on
            // API 27 and above finishes later in an insets callback, so isHasCutout below can
            // still be false on a first launch.
            if (hasNotchInScreen == null) {
                hasNotchInScreen = SharedPreferencesUtils.getBoolean("hasNotchInScreen", null);
            }
            if (hasNotchInScreen == null) {
                handleNotchInScreen(activity);
            }
            if (isHasCutout() && isUseCutout()) {
                setCutoutMode(activity.getWindow(),
                              WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // 屏幕常亮
            // 隐藏navigationBar
            hideNavigationBar(activity.getWindow());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出全屏模式，退出前设置 LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
     *
     * @param window
     */
    public void exitFullSreen(Window window) {
        try {
            // Never mode keeps content out of the notch area, and only the FLAG_FULLSCREEN bit is
            // cleared, keeping the other window flags.
            setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attrs);
        } catch (Exception e) {
            LyLog.e("exitFullSreen 发生异常: " + e.getMessage());
        }
    }

    private void addOnApplyWindowInsetsListener(
            final OnApplyWindowInsetsListener onApplyWindowInsetsListener) {
        // Runs on the main queue; the first call installs one dispatcher on the decor view of the
        // activity current at that moment, and later calls only append to the list.
        RunnableHandler.runOnMainQueue(new Runnable() {
            @Override
            public void run() {
                if (ScreenUtil.this.onApplyWindowInsetsListeners == null) {
                    ScreenUtil.this.onApplyWindowInsetsListeners = new ArrayList<>();
                }
                ScreenUtil.this.onApplyWindowInsetsListeners.add(onApplyWindowInsetsListener);
                // 只设置一次监听
                if (ScreenUtil.this.onApplyWindowInsetsListener == null) {
                    ScreenUtil.this.onApplyWindowInsetsListener = new
                            OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsetsCompat onApplyWindowInsets(View v,
                                                                      WindowInsetsCompat insets) {
                            // Each listener receives the same incoming insets; their return values
                            // are ignored and the original insets are passed back unchanged.
                            for (OnApplyWindowInsetsListener listener : ScreenUtil.this.onApplyWindowInsetsListeners) {
                                listener.onApplyWindowInsets(v, insets);
                            }
                            return insets;
                        }
                    };
                    ViewCompat.setOnApplyWindowInsetsListener(
                            ContextUtil.getCurrentActivity().getWindow().getDecorView(),
                            ScreenUtil.this.onApplyWindowInsetsListener);
                }
            }
        });
    }

    /**
     * 添加刘海屏安全距离监听
     *
     * @param safeInsetListener
     */
    public void setSafeInsetListener(final SafeInsetListener safeInsetListener) {
        // Reports the four safe-inset distances on every insets dispatch, or all zeros when the
        // insets carry no cutout; nothing is reported when the insets or the given listener are
        // null.
        addOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                if (insets != null) {
                    DisplayCutoutCompat cutout = insets.getDisplayCutout();
                    if (null != safeInsetListener) {
                        if (cutout != null) {
                            safeInsetListener.onSafeInsetChange(cutout.getSafeInsetLeft(),
                                                                cutout.getSafeInsetTop(),
                                                                cutout.getSafeInsetRight(),
                                                                cutout.getSafeInsetBottom());
                        } else {
                            safeInsetListener.onSafeInsetChange(0, 0, 0, 0);
                        }
                    }
                }
                return insets;
            }
        });
    }

    /**
     *  处理 Android p等机型 刘海屏 问题
     * @param activity
     */
    @SuppressLint("NewApi")
    public void handleNotchInScreen(final Activity activity) {
        // 已经记录过本地是否是刘海屏，直接停止执行
        hasNotchInScreen =
                hasNotchInScreen == null ? SharedPreferencesUtils.getBoolean("hasNotchInScreen",
                                                                             null) :
                hasNotchInScreen;
        // A stored answer, true or false, ends the method at once, so detection runs only until
        // the first answer is saved.
        if (hasNotchInScreen != null) {
            return;
        }
        // Below API 26 the answer is stored as false and nothing else is checked; on 26 the vendor
        // checks decide.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // 低于8.0不支持刘海屏的，所以默认不是刘海屏
            hasNotchInScreen = false;
            SharedPreferencesUtils.setBoolean("hasNotchInScreen", false);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // 通过 WindowInsets 的 DisplayCutout 判断
            setCutoutMode(activity.getWindow(),
                          WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            addOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
                @SuppressLint("NewApi")
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    // Guards against repeat dispatches: once this callback has decided, later
                    // insets are ignored.
                    if (ScreenUtil.this.hasNotchInScreen == null) {
                        // With null insets the answer is false but not saved, so a later launch
                        // detects again.
                        if (insets == null) {
                            notchHeight = 0;
                            hasNotchInScreen = false;
                            return insets;
                        }
                        DisplayCutoutCompat cutout = insets.getDisplayCutout();
                        if (cutout != null) {
                            notchHeight = 0;
                            // Takes the first positive safe inset in the order top, left, right,
                            // bottom; for example top 0 and left 88 gives a height of 88, which is
                            // saved only when positive.
                            if (cutout.getSafeInsetTop() > 0) {
                                notchHeight = cutout.getSafeInsetTop();
                            } else if (cutout.getSafeInsetLeft() > 0) {
                                notchHeight = cutout.getSafeInsetLeft();
                            } else if (cutout.getSafeInsetRight() > 0) {
                                notchHeight = cutout.getSafeInsetRight();
                            } else if (cutout.getSafeInsetBottom() > 0) {
                                notchHeight = cutout.getSafeInsetBottom();
                            }
                            hasNotchInScreen = notchHeight > 0;
                            if (hasNotchInScreen) {
                                SharedPreferencesUtils.setInt("notchHeight", notchHeight);
                            }
                        } else {
                            // Without a cutout object in the insets, the vendor and system-feature
                            // checks decide, and that answer is saved the same way.
                            hasNotchInScreen = hasNotch(activity);
                        }
                        SharedPreferencesUtils.setBoolean("hasNotchInScreen", hasNotchInScreen);
                        if (hasNotchInScreen) {
                            // The decision can arrive after handleNotchInScreen has returned, so
                            // the window is updated here as well as at the end of the method.
                            hideNavigationBar(activity.getWindow());
                        }
                    }
                    return insets;
                }
            });
        } else {
            // Saved at once, so the isHasCutout test below can already see it.
            hasNotchInScreen = hasNotch(activity);
            SharedPreferencesUtils.setBoolean("hasNotchInScreen", hasNotchInScreen);
        }
        if (isHasCutout()) {
            hideNavigationBar(activity.getWindow());
        }
    }

    /**
     * 兼容9.0以下版本
     *
     * @param window
     * @param layoutInDisplayCutoutMode
     */
    private void setCutoutMode(Window window, int layoutInDisplayCutoutMode) {
        // layoutInDisplayCutoutMode exists from API 28; on older systems touching it throws
        // NoSuchFieldError, an Error rather than an Exception, which the second catch logs so
        // callers can use this method on any version.
        try {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
            window.setAttributes(attrs);
        } catch (Exception e) {
            Log.e(LyLog.TAG, "setCutoutMode Exception:" + e.getMessage() );
        } catch (Error e) {
            Log.e(LyLog.TAG, "setCutoutMode Error:" + e.getMessage() );
        }
    }

    /**
     * Callback for setSafeInsetListener, receiving the cutout safe distance in pixels for each
     * edge, all zero when there is no cutout.
     */
    public interface SafeInsetListener {
        /**
         * 安全距离变化
         *
         * @param left
         * @param top
         * @param right
         * @param bottom
         */
        void onSafeInsetChange(int left, int top, int right, int bottom);
    }
}
