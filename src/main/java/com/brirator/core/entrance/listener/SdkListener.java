package com.brirator.core.entrance.listener;

import com.brirator.core.common.entity.HistoryOrder;

import java.util.List;

/**
 * 主流程状态监听.
 */
public interface SdkListener {

    /**
     * 初始化成功.
     */
    void onInitSuccess();

    /**
     * 初始化失败.
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onInitFail(int code, String msg);

    /**
     * 登录成功.
     *
     * @param id        账号ID
     * @param sessionId 账号sessionId
     */
    void onLogin(String id, String sessionId);

    /**
     * 登录失败.
     *
     * @param code 登录失败错误码
     * @param msg  错误信息
     */
    void onLoginFail(int code, String msg);

    /**
     * 退出.
     */
    void onExit(int exitType);

    /**
     * 登录状态退出失败.
     */
    void onLogoutFail();

    /**
     * 账号已登出.
     */
    void onLogoutSuccess();

    /**
     * 查询历史订单成功.
     *
     * @param orderList 历史订单列表
     */
    void onQueryOrderSuccess(List<HistoryOrder> orderList);

    /**
     * 查询历史订单失败.
     */
    void onQueryOrderFail();

    /**
     * 支付成功.
     *
     * @param orderId 订单号
     */
    void onPaySuccess(String orderId);

    /**
     * 支付失败.
     *
     * @param orderId 订单号
     * @param code    失败码
     * @param msg     错误信息
     */
    void onPayFail(String orderId,int code, String msg);


    /**
     * The share callbacks get an id named orderUUid, which is passed through as given.
     */
    void onShareSuccess(String orderUUid);

    void onShareCancel(String orderUUid);

    void onShareError(String orderUUid);


}
