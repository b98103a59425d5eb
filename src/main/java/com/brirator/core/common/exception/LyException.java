/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.brirator.core.common.exception;

public class LyException extends Exception {

    public LyException(String message) {
        super(message);
    }

}
