/*
 * Collects shared constants: web error handling modes 1 to 4, intent action strings, a
 * comma-separated list of tracking platform names, LOGIN_SP_ key strings whose values match their
 * own names, and payment channel ids.
 */
package com.brirator.core.common.constant;

/**
 * 静态配置文件
 */
public class CommonConfig {
    public static final int WEB_ERROR_TOREFRESHPAGE = 1; //重新请求
    public static final int WEB_ERROR_TOCLOSEPAGE = 2;
    public static final int WEB_ERROR_SHOWDIALOG = 3;
    public static final int WEB_ERROR_RETRY = 4;


    public static final String ACTION_SDK_LOGIN = "com.brirator.action.login";
    public static final String ACTION_GAME_MAIN = "com.brirator.action.main";

    public static final String APPEVENT_TRACK_PLATFORMS = "FB,Adjust,Firebase";

    public static final String LOGIN_SP_ACCOUNT = "LOGIN_SP_ACCOUNT";
    public static final String LOGIN_SP_PWD = "LOGIN_SP_PWD";


    public static final String LOGIN_SP_RESULT = "LOGIN_SP_RESULT";
    public static final String LOGIN_SP_DIRECT_PLATFORM = "LOGIN_SP_DIRECT_PLATFORM";
    public static final String LOGIN_SP_BIND_PLATFORM = "LOGIN_SP_BIND_PLATFORM";

    /**
     * PaymentInfo.loadFromDevPayload stamps PAYCHANNELID_GOOGLE (101) on every payment it rebuilds
     * from a payload.
     */
    public static final int PAYCHANNELID_GOOGLE = 101;
    public static final int PAYCHANNELID_ONESTORE = 103;
    public static final int PAYCHANNELID_HUAWEI = 104;
}
