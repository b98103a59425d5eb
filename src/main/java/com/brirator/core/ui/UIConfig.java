package com.brirator.core.ui;

/**
 * Ui配置.
 */
public class UIConfig {

    /**
     * The design height in pixels that the Pixelation widgets scale the shorter screen side against.
     */
    public static final int DESIGN_SCREEN_HEIGHT = 1236;

    /**
     * 登录首页
     **/
    public static final String TAG_PAGE_LOGIN_HOME = "TAG_PAGE_LOGIN_HOME";

    /**
     * WebView
     **/
    public static final String TAG_PAGE_WEBVIEW = "TAG_PAGE_WEBVIEW";

    /**
     * 绑定页
     **/
    public static final String TAG_PAGE_BIND = "TAG_PAGE_BIND";

    /**
     * alert页
     **/
    public static final String TAG_PAGE_ALERTGUEST = "TAG_PAGE_ALERTGUEST";

    /**
     * alert游客绑定
     **/
    public static final String TAG_PAGE_ALERTGUESTBIND = "TAG_PAGE_ALERTGUESTBIND";

    /**
     * TAG_PAGE_KEY
     **/
    public static final String KEY_ACTIVITY_PAGE = "KEY_ACTIVITY_PAGE";


}
