/*
 * Defines the string keys used to store user and device properties: the platform user id, role,
 * role creation time, server, channel, OS version, package name and phone model.
 */
package com.brirator.firebase.constant;

public class UserProperties {

    public static final String USERID = "platformUId";

    public static final String ROLEID = "roleId";

    public static final String ROLECREATETIME = "roleCreateTime";

    public static final String SERVERID = "serverId";

    public static final String CHANNELID = "channelId";

    public static final String OSVERSION = "osVersion";

    /**
     * 游戏包名
     */
    public static final String PACKAGENAME = "packageName";

    /**
     * 手机型号
     */
    public static final String PHONEMODEL = "phoneModel";
}
