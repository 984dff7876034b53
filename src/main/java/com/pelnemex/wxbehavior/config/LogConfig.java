/*
 * Holder for the log endpoint and store names plus optional tag and topic, with no setters. The
 * three-argument constructor leaves tag and topic null, which LogUploader treats as not set.
 */
package com.pelnemex.wxbehavior.config;

public class LogConfig {
    private String endpoint;

    private String logStore;

    private String project;

    private String tag;

    private String topic;


    public LogConfig(String endpoint, String logStore, String project) {
        this.endpoint = endpoint;
        this.logStore = logStore;
        this.project = project;
    }

    public LogConfig(String endpoint, String logStore, String project, String tag, String topic) {
        this.endpoint = endpoint;
        this.logStore = logStore;
        this.project = project;
        this.tag = tag;
        this.topic = topic;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getLogStore() {
        return project;
    }

    public String getProject() {
        return logStore;
    }

    public String getTag() {
        return tag;
    }

    public String getTopic() {
        return topic;
    }
}
