package com.brirator.core.common.util.http;

/**
 * OkHttpUtil posts one of these per request, after any retries.
 */
public interface OkHttpCallBack<T> {

    /**
     * Runs on the main thread.
     *
     * @param t
     */
    void onResponse(T t);

    /**
     * Runs on the main thread.
     */
    void onFailure();
}
