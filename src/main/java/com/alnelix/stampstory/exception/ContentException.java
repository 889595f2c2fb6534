/*
 * Checked exception carrying a message and, optionally, the underlying cause.
 */
package com.alnelix.stampstory.exception;

public class ContentException extends Exception {
    public ContentException(String msg) {
        super(msg);
    }

    public ContentException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
