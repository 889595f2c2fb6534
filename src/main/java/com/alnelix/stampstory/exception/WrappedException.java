/*
 * Checked exception whose only constructor takes both a message and a cause.
 */
package com.alnelix.stampstory.exception;

public class WrappedException extends Exception {
    public WrappedException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
