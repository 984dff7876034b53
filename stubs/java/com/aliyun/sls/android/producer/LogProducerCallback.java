package com.aliyun.sls.android.producer;

/*
 * Stand-in for the Aliyun log producer SDK's send callback: result code (0 = ok), result name,
 * error text and the raw and sent sizes of each batch.
 */
public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
