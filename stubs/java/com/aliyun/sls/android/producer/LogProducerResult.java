package com.aliyun.sls.android.producer;

/*
 * Stand-in for the Aliyun log producer SDK's add result.
 */
public enum LogProducerResult {
    LOG_PRODUCER_OK, LOG_PRODUCER_INVALID, LOG_PRODUCER_DROP_ERROR;

    public boolean isLogProducerResultOk() {
        return this == LOG_PRODUCER_OK;
    }
}
