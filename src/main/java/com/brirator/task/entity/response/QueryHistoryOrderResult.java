/*
 * Extends OpResult with a list of HistoryOrder entries. getOrderList returns the stored list
 * itself, or null while the list is unset.
 */
package com.brirator.task.entity.response;

import com.brirator.core.common.entity.HistoryOrder;

import java.util.List;

/**
 * 历史订单查询结果：the verified orders of one role.
 */
public class QueryHistoryOrderResult extends OpResult {
    private List<HistoryOrder> orderList;

    public List<HistoryOrder> getOrderList() {
        return orderList;
    }
}
