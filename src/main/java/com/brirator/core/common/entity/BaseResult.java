package com.brirator.core.common.entity;

/**
 * 操作结果：code and message of a request, as the server returns it in "res" and as the modules
 * report it in their result events.
 */
public class BaseResult {
    private int code;
    private String msg;

    /**
     * Both fields stay mutable, so a module may change the code or message after it is built.
     */
    public BaseResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // A null msg prints as 'null'.
        return "BaseResult{code=" + code + ", msg='" + msg + "'}";
    }
}
