package com.brirator.core.common.constant;

/**
 * Types of the request and result events that travel on the SDK event bus.
 */
public enum EventType {
    /**
     * Most requests pair a _REQ type with a _RES type; USERCENTER_REQ has no result type.
     */
    INIT_REQ, INIT_RES,
    INIT_ADDRESS_REQ, INIT_ADDRESS_RES,
    CHECK_PERMISSIONS_REQ, CHECK_PERMISSIONS_RES,
    LOGIN_REQ, LOGIN_RES,
    BIND_REQ, BIND_RES,
    LOGOUT_REQ, LOGOUT_RES,
    USERCENTER_REQ,
    PAY_REQ, PAY_RES,
    QUERY_ORDER_REQ, QUERY_ORDER_RES,
    QUERY_SKULIST_REQ, QUERY_SKULIST_RES,
    QUERY_SUBSSTATUS_REQ, QUERY_SUBSSTATUS_RES,
    SHARE_REQ, SHARE_RES
}
