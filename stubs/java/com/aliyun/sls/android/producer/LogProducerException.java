package com.aliyun.sls.android.producer;

/*
 * Stand-in for the not-served Aliyun log service producer SDK (com.aliyun.sls.android.producer):
 * the error its client and config throw.
 */
public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
