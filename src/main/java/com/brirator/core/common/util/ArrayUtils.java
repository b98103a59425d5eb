/*
 * Null-tolerant membership test: a null array holds nothing, a null value matches a null element,
 * and equals decides otherwise.
 */
package com.brirator.core.common.util;

/**
 * Array helpers.
 */
public class ArrayUtils {

    private ArrayUtils() {
    }

    public static <T> boolean contains(T[] array, T value) {
        if (array == null) {
            return false;
        }
        for (T item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
