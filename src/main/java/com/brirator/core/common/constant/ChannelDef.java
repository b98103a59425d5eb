/*
 * Models distribution channels as shared instances holding a name and a numeric id. The
 * constructor is protected, so only this package or subclasses can create channels; UNDEFINED
 * carries id -1.
 */
package com.brirator.core.common.constant;

/**
 * 渠道定义
 */
public class ChannelDef {
    // Make sure different platform has different channel id.
    public static ChannelDef LEIYAN = new ChannelDef("leiyan", 100);
    public static ChannelDef UNDEFINED = new ChannelDef("undefined", -1);

    protected String channelName;
    protected int channelId;

    protected ChannelDef(String channelName, int channelId) {
        this.channelName = channelName;
        this.channelId = channelId;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public int getChannelId() {
        return this.channelId;
    }
}
