/*
 * Adds typed getters to an ArrayMap of String keys and arbitrary values by converting each value
 * to text first. getString returns null for a missing key, a null value or empty text, and every
 * numeric getter returns null in those cases and otherwise parses the text. For example, 12 stored
 * as an Integer or as "12" reads back from getLong as 12, while text that does not parse throws
 * NumberFormatException.
 */
package com.brirator.core.common.util;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Map;

public class StringMap extends ArrayMap<String, Object> {

    public Integer getInteger(String key) {
        return TextUtils.isEmpty(getString(key)) ? null : Integer.parseInt(getString(key));
    }

    public String getString(String key) {
        return get(key) == null ? null : TextUtils.isEmpty(get(key) + "") ? null : get(key) + "";
    }

    public Long getLong(String key) {
        return TextUtils.isEmpty(getString(key)) ? null : Long.parseLong(getString(key));
    }

    public Double getDouble(String key) {
        return TextUtils.isEmpty(getString(key)) ? null : Double.parseDouble(getString(key));
    }

    public Float getFloat(String key) {
        return TextUtils.isEmpty(getString(key)) ? null : Float.parseFloat(getString(key));
    }

    public Short getShort(String key) {
        return TextUtils.isEmpty(getString(key)) ? null : Short.parseShort(getString(key));
    }

    public Byte getByte(String key) {
        return TextUtils.isEmpty(getString(key)) ? null : Byte.parseByte(getString(key));
    }

    public Map<String, String> getMap(String key) {
        Object o = get(key);
        // Any Map is returned without checking its entries, so values that are not strings fail
        // only later when read as String.
        return o != null && (o instanceof Map) ? (Map) o : null;
    }

    public Boolean getBoolean(String key) {
        // "0" and "1", as text or as numbers, are mapped here.
        if ("0".equals(getString(key))) {
            return Boolean.FALSE;
        }
        if ("1".equals(getString(key))) {
            return Boolean.TRUE;
        }
        // Beyond 0 and 1, only "true" in any letter case gives true; any other text such as "yes"
        // gives false.
        return TextUtils.isEmpty(getString(key)) ? null : Boolean.parseBoolean(getString(key));
    }
}
