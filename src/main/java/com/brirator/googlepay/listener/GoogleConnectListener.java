/*
 * Single callback interface; implementers supply success, which takes no arguments.
 */
package com.brirator.googlepay.listener;

public interface GoogleConnectListener {
    void success();
}
