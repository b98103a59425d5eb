/*
 * Holds the details of one purchase: player server and role, order ids, product, goods, amount,
 * currency and a pay channel id. Instances come from the fluent Builder, from setters, or from a
 * JSON payload. toDevPayload writes eleven fields to a flat JSON object under keys p1 to p11, and
 * loadFromDevPayload reads the same keys back. The two must therefore keep the same key-to-field
 * mapping. gameOrderId and payChannelId are not part of the payload.
 */
package com.brirator.core.common.entity;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirator.core.common.constant.CommonConfig;
import com.brirator.core.common.util.http.GsonUtil;

import java.util.Map;

public class PaymentInfo {
    private String platformUId;     //platform user id
    private int payChannelId;
    private String productCode;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String gameOrderId;
    private String gameExt;

    private String platformOrderId;
    private String goodsId;
    /**
     * amount is kept as text, so this class does no numeric parsing or rounding of it.
     */
    private String amount;
    private String currency;

    /**
     * Copies every Builder field, so later changes to the Builder do not affect the built object.
     */
    private PaymentInfo(Builder builder) {
        platformUId = builder.platformUId;
        payChannelId = builder.payChannelId;
        productCode = builder.productCode;
        serverId = builder.serverId;
        serverName = builder.serverName;
        roleId = builder.roleId;
        roleName = builder.roleName;
        gameOrderId = builder.gameOrderId;
        gameExt = builder.gameExt;
        platformOrderId = builder.platformOrderId;
        goodsId = builder.goodsId;
        amount = builder.amount;
        currency = builder.currency;
    }

    /**
     * Leaves every string null and payChannelId at 0. loadFromDevPayload starts from this state.
     */
    public PaymentInfo() {

    }

    /**
     * Each setter returns this so calls chain, for example new
     * Builder().productCode("gem_100").amount("0.99").build(). Fields never set stay null, and
     * payChannelId stays 0.
     */
    public static final class Builder {
        private String platformUId;     //user id
        private int payChannelId;
        private String productCode;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String gameOrderId;
        private String gameExt;

        private String platformOrderId;
        private String goodsId;
        private String amount;
        private String currency;

        public Builder() {
        }

        public Builder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        public Builder payChannelId(int payChannelId) {
            this.payChannelId = payChannelId;
            return this;
        }

        public Builder productCode(String productCode) {
            this.productCode = productCode;
            return this;
        }

        public Builder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public Builder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder gameOrderId(String gameOrderId) {
            this.gameOrderId = gameOrderId;
            return this;
        }

        public Builder gameExt(String gameExt) {
            this.gameExt = gameExt;
            return this;
        }

        public Builder platformOrderId(String platformOrderId) {
            this.platformOrderId = platformOrderId;
            return this;
        }

        public Builder goodsId(String goodsId) {
            this.goodsId = goodsId;
            return this;
        }

        public Builder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder currency(String currency) {
            this.currency = currency;
            return this;
        }

        /**
         * Each call creates a new PaymentInfo from the builder's current values, so one Builder
         * can produce several objects.
         */
        public PaymentInfo build() {
            return new PaymentInfo(this);
        }
    }

    /**
     * Parses devPayload as a JSON object of strings and copies each present key into its field.
     * Absent keys leave the field null, and payChannelId becomes 101 whatever the payload held.
     */
    public static PaymentInfo loadFromDevPayload(String devPayload) {
        PaymentInfo paymentInfo = new PaymentInfo();

        // devPayload为p1..p11键值的JSON
        Gson gson = GsonUtil.getInstance().getGson();
        // The TypeToken keeps the generic Map<String, String> type that erasure would otherwise
        // lose, so Gson builds a string map.
        java.lang.reflect.Type gsonType = new TypeToken<Map<String, String>>() {
        }.getType();
        // Gson returns null for null or empty input, which the next check handles. Malformed JSON
        // throws JsonSyntaxException, which is not caught here.
        Map<String, String> payLoadMap = gson.fromJson(devPayload, gsonType);
        if (null != payLoadMap) {
            // A missing key leaves its field null. A key present with a JSON null also assigns
            // null.
            if (payLoadMap.containsKey("p1")) {
                paymentInfo.platformOrderId = payLoadMap.get("p1");
            }
            if (payLoadMap.containsKey("p2")) {
                paymentInfo.productCode = payLoadMap.get("p2");
            }
            if (payLoadMap.containsKey("p3")) {
                paymentInfo.goodsId = payLoadMap.get("p3");
            }
            if (payLoadMap.containsKey("p4")) {
                // toDevPayload writes p4 as "" + getAmount(), so a null amount comes back as the
                // text "null" rather than null.
                paymentInfo.amount = payLoadMap.get("p4");
            }
            if (payLoadMap.containsKey("p5")) {
                paymentInfo.currency = payLoadMap.get("p5");
            }
            if (payLoadMap.containsKey("p6")) {
                paymentInfo.serverId = payLoadMap.get("p6");
            }
            if (payLoadMap.containsKey("p7")) {
                paymentInfo.serverName = payLoadMap.get("p7");
            }
            if (payLoadMap.containsKey("p8")) {
                paymentInfo.roleId = payLoadMap.get("p8");
            }
            if (payLoadMap.containsKey("p9")) {
                paymentInfo.roleName = payLoadMap.get("p9");
            }
            if (payLoadMap.containsKey("p10")) {
                paymentInfo.platformUId = payLoadMap.get("p10");
            }
            if (payLoadMap.containsKey("p11")) {
                paymentInfo.gameExt = payLoadMap.get("p11");
            }
        }
        // The channel is not in the payload, so it is always set to PAYCHANNELID_GOOGLE, even for
        // a payment first created with another channel.
        paymentInfo.setPayChannelId(CommonConfig.PAYCHANNELID_GOOGLE);
        return paymentInfo;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public void setPlatformUId(String platformUId) {
        this.platformUId = platformUId;
    }

    public int getPayChannelId() {
        return payChannelId;
    }

    public void setPayChannelId(int payChannelId) {
        this.payChannelId = payChannelId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGameExt() {
        return gameExt;
    }

    public void setGameExt(String gameExt) {
        this.gameExt = gameExt;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Puts the eleven payload fields into a map under keys p1 to p11 and serializes it with the
     * shared Gson. gameOrderId and payChannelId are left out.
     */
    public String toDevPayload() {
        Map<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("p1", getPlatformOrderId());
        arrayMap.put("p2", getProductCode());
        arrayMap.put("p3", getGoodsId());
        // Concatenation turns a null amount into the string "null". Other null fields go in as
        // null, and whether they appear in the JSON depends on the shared Gson's null handling.
        arrayMap.put("p4", "" + getAmount());
        arrayMap.put("p5", getCurrency());
        arrayMap.put("p6", getServerId());
        arrayMap.put("p7", getServerName());
        arrayMap.put("p8", getRoleId());
        arrayMap.put("p9", getRoleName());
        arrayMap.put("p10", getPlatformUId());
        arrayMap.put("p11", getGameExt());
        Gson gson = GsonUtil.getInstance().getGson();
        // Key order in the JSON follows ArrayMap's iteration rather than insertion order, so
        // readers must look keys up by name, as loadFromDevPayload does.
        String devPayload = gson.toJson(arrayMap);
        return devPayload;
    }
}
