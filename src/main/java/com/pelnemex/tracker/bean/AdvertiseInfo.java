package com.pelnemex.tracker.bean;

/**
 * The channel-info server's answer (AdvertiseTracker): the install's advertising record, read
 * and cached with Gson.
 */
public class AdvertiseInfo {

    public AdvertiseBean data;

    public static class AdvertiseBean {
        /** The app type (channel) this install was attributed to. */
        public String apptype;
        /** Base64 text of the JSON object sent with the install report. */
        public String track_info;
    }
}
