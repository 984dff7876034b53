package com.pelnemex.browser.db.bean;

import org.litepal.crud.DataSupport;

/**
 * A visited page kept in the browsing history, with the time of the last visit.
 */
public class HistoryWebInfo extends DataSupport {
    private long id;
    private String historyName;
    private String historyUrl;
    private long lastVisitTime;

    public void setHistoryName(String historyName) {
        this.historyName = historyName;
    }

    public void setHistoryUrl(String historyUrl) {
        this.historyUrl = historyUrl;
    }

    public void setLastVisitTime(long lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }
}
