/*
 * Carries a list of verified subscription orders alongside OpResult's base result. The list has
 * only a getter.
 */
package com.brirator.task.entity.response;

import com.brirator.core.common.entity.VerifiedSubsOrder;

import java.util.List;

public class QuerySubsStatusOrderResult extends OpResult {

    private List<VerifiedSubsOrder> orderListStatus;

    public List<VerifiedSubsOrder> getOrderListStatus() {
        return orderListStatus;
    }
}
