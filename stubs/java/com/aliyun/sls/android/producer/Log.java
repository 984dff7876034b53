package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Stand-in for the Aliyun log producer SDK's log record: ordered key/value contents and a time.
 */
public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();
    private final long logTime = System.currentTimeMillis() / 1000;

    public void putContent(String key, String value) {
        content.put(key, value == null ? "" : value);
    }

    public Map<String, String> getContent() {
        return content;
    }

    public long getLogTime() {
        return logTime;
    }
}
