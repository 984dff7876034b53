package com.pelnemex.wxbehavior;

import java.util.Map;

/**
 * The screens' event log: every click, exposure and event name (with its optional parameters) is
 * recorded by WxBehaviorManager.recordEvent, which uploads it with the behaviour log.
 */
public class BehaviorTracker {

    private static final BehaviorTracker INSTANCE = new BehaviorTracker();

    public static BehaviorTracker getInstance() {
        return INSTANCE;
    }

    public boolean track(String event) {
        return WxBehaviorManager.getInstance().recordEvent(event);
    }

    public boolean track(String event, Map params) {
        return WxBehaviorManager.getInstance().recordEvent(event, params);
    }

    public boolean trackEvent(String event) {
        return track(event);
    }

    public boolean trackEvent(String event, Map params) {
        return track(event, params);
    }

    public boolean trackExpose(String event) {
        return track(event);
    }

    public boolean trackExpose(String event, Map params) {
        return track(event, params);
    }

    public boolean trackClick(String event) {
        return track(event);
    }

    public boolean logEvent(String event) {
        return track(event);
    }

    public boolean logEvent(String event, Map params) {
        return track(event, params);
    }

    public boolean logEventWithParams(String event, Map params) {
        return track(event, params);
    }
}
