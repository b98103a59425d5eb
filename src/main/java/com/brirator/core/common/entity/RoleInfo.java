/*
 * Holds a read-only snapshot of a game role's server, level, VIP, timing, guild and wealth data.
 * There are no setters, and the private constructor means the nested Builder is the only way to
 * create one. Callers chain Builder setters, then build() copies each builder field into a new
 * RoleInfo, so later setter calls on the same builder leave earlier instances unchanged.
 * getDataMap flattens a subset of the fields into a String-to-String map, and getFailDataMap adds
 * an error code and message to that same subset.
 */
package com.brirator.core.common.entity;

import java.util.HashMap;
import java.util.Map;

public class RoleInfo {
    private String serverId;
    private String serverName;
    private String platformUId;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int vipLevel;
    private long roleExp;
    /**
     * Holds the value after the Builder's digit-count normalization, so a 13-digit input arrives
     * here already divided by 1000.
     */
    private long roleCTime; // sceond
    private long loginTime;
    private long logoutTime;
    private long onlineTime;
    private String guildId;
    private String guildName;
    private int guildLevel;
    private String guildLeaderUserId;
    private String guildLeaderRoleId;
    private String guildLeaderName;
    private long battleStrength;
    private long roleBalance;

    /**
     * Copies values exactly as the builder holds them, with no validation, so unset String fields
     * stay null and numeric ones stay 0.
     */
    private RoleInfo(Builder builder) {
        serverId = builder.serverId;
        serverName = builder.serverName;
        platformUId = builder.platformUId;
        roleId = builder.roleId;
        roleName = builder.roleName;
        roleLevel = builder.roleLevel;
        vipLevel = builder.vipLevel;
        roleExp = builder.roleExp;
        roleCTime = builder.roleCTime;
        loginTime = builder.loginTime;
        logoutTime = builder.logoutTime;
        onlineTime = builder.onlineTime;
        guildId = builder.guildId;
        guildName = builder.guildName;
        guildLevel = builder.guildLevel;
        guildLeaderUserId = builder.guildLeaderUserId;
        guildLeaderRoleId = builder.guildLeaderRoleId;
        guildLeaderName = builder.guildLeaderName;
        battleStrength = builder.battleStrength;
        roleBalance = builder.roleBalance;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getRoleExp() {
        return roleExp;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public long getLogoutTime() {
        return logoutTime;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public String getGuildId() {
        return guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public int getGuildLevel() {
        return guildLevel;
    }

    public String getGuildLeaderUserId() {
        return guildLeaderUserId;
    }

    public String getGuildLeaderRoleId() {
        return guildLeaderRoleId;
    }

    public String getGuildLeaderName() {
        return guildLeaderName;
    }

    public long getBattleStrength() {
        return battleStrength;
    }

    public long getRoleBalance() {
        return roleBalance;
    }

    /**
     * Creates a new HashMap on each call, so callers can add entries without affecting this
     * object; getFailDataMap relies on that. Only ten fields are exported: experience,
     * login/logout/online times and all guild fields are left out. Numbers become decimal strings.
     * String fields that were never set are stored as null values, which HashMap accepts.
     */
    public Map<String, String> getDataMap() {
        Map<String, String> map = new HashMap<>();
        map.put("serverId", this.getServerId());
        map.put("serverName", this.getServerName());
        // The key differs from the field name: platformUId is exported as platformUserId.
        map.put("platformUserId", this.getPlatformUId());
        map.put("roleId", this.getRoleId());
        map.put("roleName", this.getRoleName());
        map.put("roleLevel", Integer.toString(this.getRoleLevel()));
        map.put("vipLevel", Integer.toString(this.getVipLevel()));
        map.put("battleStrength", Long.toString(this.getBattleStrength()));
        map.put("roleBalance", Long.toString(this.getRoleBalance()));
        // Exported under the key createRoleTimestape, carrying the value as normalized by
        // Builder.roleCTime.
        map.put("createRoleTimestape", Long.toString(this.getRoleCTime()));
        return map;
    }

    /**
     * Starts from a fresh getDataMap result and adds two keys, giving twelve entries. Neither key
     * matches any of the ten base keys, so nothing is overwritten, and null arguments are stored
     * as null values.
     */
    public Map<String, String> getFailDataMap(String eCode, String eMsg) {
        Map<String, String> map = this.getDataMap();
        map.put("eCode", eCode);
        map.put("eMsg", eMsg);
        return map;
    }

    /**
     * Mutable, reusable accumulator whose setters all return this for chaining. Setters may be
     * called in any order or repeatedly, and the last value wins; nothing is required before
     * build().
     */
    public static final class Builder {
        private String serverId;
        private String serverName;
        private String platformUId;
        private String roleId;
        private String roleName;
        private int roleLevel;
        private int vipLevel;
        private long roleExp;
        private long roleCTime;
        private long loginTime;
        private long logoutTime;
        private long onlineTime;
        private String guildId;
        private String guildName;
        private int guildLevel;
        private String guildLeaderUserId;
        private String guildLeaderRoleId;
        private String guildLeaderName;
        private long battleStrength;
        private long roleBalance;

        public Builder() {
        }

        public Builder serverId(String val) {
            serverId = val;
            return this;
        }

        public Builder serverName(String val) {
            serverName = val;
            return this;
        }

        public Builder platformUId(String val) {
            platformUId = val;
            return this;
        }

        public Builder roleId(String val) {
            roleId = val;
            return this;
        }

        public Builder roleName(String val) {
            roleName = val;
            return this;
        }

        public Builder roleLevel(int val) {
            roleLevel = val;
            return this;
        }

        public Builder vipLevel(int val) {
            vipLevel = val;
            return this;
        }

        public Builder roleExp(long val) {
            roleExp = val;
            return this;
        }

        public Builder roleCTime(long val) {
            // Uses the decimal digit count to tell the scale. A 13-character value such as
            // 1234567890123 becomes 1234567890, because integer division drops the remainder 123.
            // Any other length, including a 10-digit value or 0, is kept as given. A leading minus
            // sign counts toward the length.
            if (Long.toString(val).length() == 13) {
                roleCTime = val / 1000;
            } else {
                roleCTime = val;
            }
            return this;
        }

        public Builder loginTime(long val) {
            loginTime = val;
            return this;
        }

        public Builder logoutTime(long val) {
            logoutTime = val;
            return this;
        }

        public Builder onlineTime(long val) {
            onlineTime = val;
            return this;
        }

        public Builder guildId(String val) {
            guildId = val;
            return this;
        }

        public Builder guildName(String val) {
            guildName = val;
            return this;
        }

        public Builder guildLevel(int val) {
            guildLevel = val;
            return this;
        }

        public Builder guildLeaderUserId(String val) {
            guildLeaderUserId = val;
            return this;
        }

        public Builder guildLeaderRoleId(String val) {
            guildLeaderRoleId = val;
            return this;
        }

        public Builder guildLeaderName(String val) {
            guildLeaderName = val;
            return this;
        }

        public Builder battleStrength(long val) {
            battleStrength = val;
            return this;
        }

        public Builder roleBalance(long val) {
            roleBalance = val;
            return this;
        }

        /**
         * Each call returns a new instance built from the builder's current values, so one builder
         * can produce several RoleInfo objects.
         */
        public RoleInfo build() {
            return new RoleInfo(this);
        }
    }
}
