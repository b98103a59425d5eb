/*
 * Defines the login platforms as shared instances with names and numeric ids, and maps a name or
 * an id back to its instance. Input that matches nothing yields UNDEFINED, whose id is 0.
 */
package com.brirator.core.common.constant;

/**
 * 平台定义
 */
public class PlatformDef {
    // Make sure different platform has different platform id.
    public static PlatformDef UNDEFINED = new PlatformDef("UNDEFINED", 0);
    public static PlatformDef GP = new PlatformDef("GP", 1);
    public static PlatformDef FB = new PlatformDef("FB", 2);
    public static PlatformDef GUEST = new PlatformDef("GUEST", 3);
    public static PlatformDef PT = new PlatformDef("PT", 4);
    /**
     * The name is HMS, not HUAWEI, so name lookup matches on HMS. "huawei" alone maps to
     * UNDEFINED.
     */
    public static PlatformDef HUAWEI = new PlatformDef("HMS", 6);

    protected String platformName;
    protected int platformId;

    protected PlatformDef(String platformName, int platformId) {
        this.platformName = platformName;
        this.platformId = platformId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public int getPlatformId() {
        return platformId;
    }

    /**
     * Upper-cases the name and compares it with each platform name in turn, so "gp" returns GP. A
     * null name throws NullPointerException at the first toUpperCase.
     */
    public static PlatformDef getPlatformDefByName(String name) {
        if (name.toUpperCase().equals(GP.getPlatformName())) {
            return GP;
        } else if (name.toUpperCase().equals(FB.getPlatformName())) {
            return FB;
        } else if (name.toUpperCase().equals(GUEST.getPlatformName())) {
            return GUEST;
        } else if (name.toUpperCase().equals(PT.getPlatformName())) {
            return PT;
        } else if (name.toUpperCase().endsWith(HUAWEI.getPlatformName())) {
            return HUAWEI;
        } else {
            return UNDEFINED;
        }
    }

    /**
     * Checks the five listed ids in turn. Id 5, id 0 and every other value fall through to
     * UNDEFINED.
     */
    public static PlatformDef getPlatformDefById(int id) {
        if (id == GP.getPlatformId()) {
            return GP;
        } else if (id == FB.getPlatformId()) {
            return FB;
        } else if (id == GUEST.getPlatformId()) {
            return GUEST;
        } else if (id == PT.getPlatformId()) {
            return PT;
        } else if (id == HUAWEI.getPlatformId()) {
            return HUAWEI;
        } else {
            return UNDEFINED;
        }
    }
}
