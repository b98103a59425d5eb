/*
 * Holds SKU lists grouped by type in goods, keyed "inapp" and "subs". This class gives goods no
 * setter.
 */
package com.brirator.task.entity.response;

import java.util.List;
import java.util.Map;

public class QuerySkuListResult extends OpResult {

    private Map<String, List<String>> goods;

    /**
     * Returns null when goods is null or has no "inapp" key.
     */
    public List<String> getInappSkuList() {
        if (goods == null) {
            return null;
        }
        return goods.get("inapp");
    }

    public List<String> getSubsSkuList() {
        if (goods == null) {
            return null;
        }
        return goods.get("subs");
    }
}
