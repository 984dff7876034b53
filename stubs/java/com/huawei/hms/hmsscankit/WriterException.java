package com.huawei.hms.hmsscankit;

/**
 * Stand-in for Huawei Scan Kit's WriterException (not served): a code could not be drawn.
 */
public class WriterException extends Exception {
    public WriterException(String message, Throwable cause) {
        super(message, cause);
    }
}
