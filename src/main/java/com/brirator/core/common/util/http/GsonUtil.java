/*
 * Serializes and parses JSON with one shared Gson that leaves HTML characters unescaped, and adds
 * an MD5 signature to objects that implement SignAble. toJson computes the signature from the
 * object's JSON tree before writing it. The Class-based fromJson recomputes the signature from the
 * incoming text and hands it to the object to check. Both paths go through signData, which
 * combines the sorted fields, the timestamp and a value read from resources once in the
 * constructor.
 */
package com.brirator.core.common.util.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.brirator.core.common.entity.SignAble;
import com.brirator.core.common.util.MD5Util;
import com.brirator.core.common.util.ResourceUtil;

import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

public class GsonUtil {
    private Gson gson;
    /**
     * Appended after the timestamp in every signature string; loaded once, when the single
     * instance is built.
     */
    private String gameKey;

    private GsonUtil() {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();//防止url转义
        gson = builder.create();
        gameKey = ResourceUtil.findStringByName("briraTorKey");
    }

    public static GsonUtil getInstance() {
        return GsonUtilHolder.GSON_UTIL;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * json反序列化之后，如果结果是SignAble且timestamp不为0，会用{@link #gameKey}计算签名并交给SignAble校验
     *
     * @param json
     * @param clz
     * @param <T>
     * @return
     * @throws JsonSyntaxException
     */
    public <T> T fromJson(String json, Class<T> clz) throws JsonSyntaxException {
        try {
            Object obj = getGson().fromJson(json, clz);
            if (obj instanceof SignAble) {
                SignAble m = (SignAble) obj;
                JsonObject jo = getGson().fromJson(json, JsonObject.class);
                // A SignAble payload without a timestamp member makes get return null and this
                // call throw, and the catch turns that into a JsonSyntaxException; a timestamp of
                // 0 skips verification.
                long timestamp = jo.get("timestamp").getAsLong();
                if (0 != timestamp) {
                    String sign = signData(jo, timestamp);
                    m.verify(sign);
                }
            }
            return (T) obj;
        } catch (Exception e) {
            e.printStackTrace();
            throw new JsonSyntaxException(e.getMessage());
        }
    }


    public <T> T fromJson(String json, Type typeOfT) throws JsonSyntaxException {
        return getGson().fromJson(json, typeOfT);
    }

    /**
     * 序列化时会为所有{@link SignAble}类型生成sign字段的内容,如果timestamp为0会自动填入当前时间
     *
     * @param clz
     * @return
     */
    public String toJson(Object clz) {
        if (clz instanceof SignAble) {
            SignAble signAble = (SignAble) clz;
            //将对象转换为Json对象
            JsonObject jo = getGson().toJsonTree(clz).getAsJsonObject();
            long timestamp = jo.get("timestamp").getAsLong();
            // A zero timestamp is replaced with the current time only in the JSON tree; the
            // object's own timestamp field is left unchanged, while its sign is set.
            if (timestamp == 0) {
                timestamp = System.currentTimeMillis();
                jo.addProperty("timestamp", timestamp);
            }
            String sign = signData(jo, timestamp);
            signAble.setSign(sign);
            jo.addProperty("sign", sign);
            return jo.toString();
        } else {
            return getGson().toJson(clz);
        }
    }

    /**
     * 对json中的数据进行签名
     *
     * @param jo
     */
    private String signData(JsonObject jo, long timestamp) {
        StringBuilder stringBuilder = new StringBuilder();
        String signStr = "";
        Set<String> fieldNames = jo.keySet();
        Set<String> fieldNameSet = new TreeSet<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        fieldNameSet.addAll(fieldNames);
        // Keys are visited in natural String order, and each value is taken as its JSON text, so
        // strings keep their quotes: {"b":2,"a":"x","timestamp":5} yields a="x"&b=2, then 5 and
        // the key are appended before hashing.
        for (String key : fieldNameSet) {
            // A member parsed as JSON null is a JsonNull rather than null, so it passes this check
            // and contributes the text null.
            if (null != jo.get(key)) {
                String value = jo.get(key) + "";
                //sign值本身不参加签名计算
                //时间戳不参加签名计算
                //空字符串不参加签名计算
                if ("sign".equals(key) || "timestamp".equals(key) || TextUtils.isEmpty(value) || "\"\"".equals(value)) {
                    continue;
                }
                stringBuilder.append(key).append("=").append(value).append("&");
            }
        }
        // When every field was skipped, nothing is hashed and the empty string is returned.
        if (stringBuilder.length() > 1) {
            String srcSignStr = stringBuilder.subSequence(0, stringBuilder.length() - 1).toString();
            stringBuilder.setLength(0);
            stringBuilder.append(srcSignStr).append(timestamp).append(gameKey);
            signStr = MD5Util.md5Hex(stringBuilder.toString());
        }
        return signStr;
    }

    private static class GsonUtilHolder {
        private static final GsonUtil GSON_UTIL = new GsonUtil();
    }
}
