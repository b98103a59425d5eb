/*
 * Mutable holder of a RoleInfo to post on the bus. Unlike the SDK events it extends nothing and
 * carries no event type.
 */
package com.brirator.core.common.event;

import com.brirator.core.common.entity.RoleInfo;

/**
 * 更新玩家角色信息的事件
 */

public class UpdateRoleInfoEvent {
    private RoleInfo roleInfo;

    public UpdateRoleInfoEvent(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
