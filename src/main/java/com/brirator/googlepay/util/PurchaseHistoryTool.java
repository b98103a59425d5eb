/*
 * Keeps a local cache of in-app purchases in one shared preference, "orderDataList", which holds a
 * JSON object whose values are all strings. saveOrderRecord and removeRecord each read the whole
 * object, change it and write it back, while getRecord reads it and rebuilds PaymentInfo and
 * Purchase objects for each order. The order id list is itself stored as a JSON string under
 * "orderIds", and every other entry is keyed by an order id plus a suffix, so all three methods
 * depend on these key shapes.
 */
package com.brirator.googlepay.util;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.android.billingclient.api.Purchase;
import com.google.gson.reflect.TypeToken;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.util.SharedPreferencesUtils;
import com.brirator.core.common.util.http.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查询历史记录
 * 属性：
 * 订单号列表：orderIds
 * 订单支付数据：orderId_paymentInfo   （可以为null）
 * 订单原始数据：orderId_originalJson
 * 订单签名：orderId_signature
 */
public class PurchaseHistoryTool {

    /**
     * 保存订单记录
     */
    public static void saveOrderRecord(Purchase purchase, String paymentInfo) {

        //返回的map <String,String>
        Map<String, String> map;

        // An empty or missing preference starts a fresh map; otherwise the stored JSON is parsed
        // back into string pairs.
        String data = SharedPreferencesUtils.getString("orderDataList");
        if (TextUtils.isEmpty(data)) {//最近还未保存过订单
            map = new ArrayMap<>();
        } else {
            map = GsonUtil.getInstance().fromJson(data, new TypeToken<Map<String, String>>() {
            }.getType());
        }

        //加载之前的订单号列表，补充新的订单号，然后再保存
        List<String> orderIds;
        if (map.containsKey("orderIds")) {
            orderIds = GsonUtil.getInstance().fromJson(map.get("orderIds"), new TypeToken<List<String>>() {
            }.getType());
        } else {
            orderIds = new ArrayList<>();
        }

        // Saving the same order twice keeps a single id in the list, while its original JSON and
        // signature below are overwritten with the newer values.
        if (!orderIds.contains(purchase.getOrderId())) {
            orderIds.add(purchase.getOrderId());
        }
        map.put("orderIds", GsonUtil.getInstance().toJson(orderIds));


        //保存订单支付数据
        if (!TextUtils.isEmpty(paymentInfo)) {
            // An empty paymentInfo leaves any earlier entry in place: saving order A with some
            // info and then again with "" keeps the first info.
            map.put(purchase.getOrderId() + "_paymentInfo", paymentInfo);
        }
        //保存订单原始数据
        map.put(purchase.getOrderId() + "_originalJson", purchase.getOriginalJson());
        //保存订单签名
        map.put(purchase.getOrderId() + "_signature", purchase.getSignature());

        // Writing the whole map back replaces the stored object, so entries not touched above
        // survive only because they were read in first.
        SharedPreferencesUtils.setString("orderDataList", GsonUtil.getInstance().toJson(map));
    }

    /**
     * 获取内购缓存数据
     */
    public static Map<String, Object> getRecord() {
        Map<String, String> map;
        String data = SharedPreferencesUtils.getString("orderDataList");
        if (TextUtils.isEmpty(data)) {//最近还未保存过订单
            map = new ArrayMap<>();
        } else {
            map = GsonUtil.getInstance().fromJson(data, new TypeToken<Map<String, String>>() {
            }.getType());
        }

        List<String> orderIds;
        if (map.containsKey("orderIds")) {
            orderIds = GsonUtil.getInstance().fromJson(map.get("orderIds"), new TypeToken<List<String>>() {
            }.getType());
        } else {
            orderIds = new ArrayList<>();
        }

        Map<String, Object> result = new ArrayMap<>();
        result.put("orderIds", orderIds);
        //加载其他缓存内容
        for (String orderId : orderIds) {
            // Each listed order gets a paymentInfo entry even when no _paymentInfo key was stored;
            // in that case loadFromDevPayload receives null.
            PaymentInfo paymentInfo = PaymentInfo.loadFromDevPayload(map.get(orderId + "_paymentInfo"));
            result.put(orderId + "_paymentInfo", paymentInfo);
            Purchase purchase;
            try {
                // If the stored JSON cannot be parsed, the Purchase constructor throws, the
                // exception is printed, and that order has no _purchase entry in the result, so
                // callers must check for it.
                purchase = new Purchase(map.get(orderId + "_originalJson"), map.get(orderId + "_signature"));
                result.put(orderId + "_purchase", purchase);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 删除缓存
     */
    public static void removeRecord(String orderId) {
        Map<String, String> map;
        String data = SharedPreferencesUtils.getString("orderDataList");
        if (TextUtils.isEmpty(data)) {//最近还未保存过订单
            // With nothing stored there is nothing to remove, and nothing is written back.
            return;
        }

        map = GsonUtil.getInstance().fromJson(data, new TypeToken<Map<String, String>>() {
        }.getType());

        //加载之前的订单号列表，
        List<String> orderIds;
        if (map.containsKey("orderIds")) {
            orderIds = GsonUtil.getInstance().fromJson(map.get("orderIds"), new TypeToken<List<String>>() {
            }.getType());
            // List.remove drops the first matching id; saveOrderRecord adds an id only when it is
            // absent, so this clears it from the list.
            orderIds.remove(orderId);
            map.put("orderIds", GsonUtil.getInstance().toJson(orderIds));
        }

        //移除该订单的其他明细
        map.remove(orderId + "_paymentInfo");

        map.remove(orderId + "_originalJson");

        map.remove(orderId + "_signature");


        SharedPreferencesUtils.setString("orderDataList", GsonUtil.getInstance().toJson(map));
    }
}
