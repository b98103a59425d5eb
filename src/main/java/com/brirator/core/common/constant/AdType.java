/*
 * Lists the four ad formats, each with a public numeric type and a name; toString of BANNER gives
 * "type:3 typeName:BANNER " with a trailing space.
 */
package com.brirator.core.common.constant;

public enum AdType {
    REWARDEDVIDEO(1, "REWARDEDVIDEO"),
    INTERSTITIAL(2, "INTERSTITIAL"),
    BANNER(3, "BANNER"),
    OFFERWALL(4, "OFFERWALL");

    public int type;
    public String typeName;

    AdType(int type, String typeName) {
        this.type = type;
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return "type:" + type + " typeName:" + typeName + " ";
    }
}
