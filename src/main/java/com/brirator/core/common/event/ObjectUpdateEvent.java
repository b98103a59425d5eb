package com.brirator.core.common.event;

/**
 * Announces a new value of some shared object; typeName tells the subscribers which object it is.
 */
public class ObjectUpdateEvent<T> {
    /**
     * T is erased at runtime, so subscribers tell payloads apart by typeName alone.
     */
    private T data;
    private String typeName;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
