package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Aliyun log producer SDK's client. The log service can't be reached from here:
 * added logs are kept in memory (getSentLogs) and each add is reported to the callback as a sent
 * batch with its byte size.
 */
public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<Log> sent = new ArrayList<>();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log, int flush) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        int bytes = 0;
        for (java.util.Map.Entry<String, String> e : log.getContent().entrySet()) {
            bytes += e.getKey().length() + e.getValue().length();
        }
        synchronized (sent) {
            sent.add(log);
        }
        if (callback != null) {
            callback.onCall(0, "LOG_PRODUCER_OK", "", bytes, bytes);
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    public List<Log> getSentLogs() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
