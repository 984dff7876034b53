package com.pelnemex.tracker.bean;

import android.text.TextUtils;

/**
 * The attribution server's answer (MyFlyerClient): status 402 means the attribution id is
 * unknown; data is the attribution record MyFlyerHelper caches.
 */
public class AttributionResponse {

    public int status;
    public DataBean data;

    public static class DataBean {
        /** Attribution state: 1 once the install is attributed; -1 when none was stored. */
        public static final int STATE_SUCCESS = 1;

        public String id;
        /** The app type the install was attributed to. */
        public String result;
        public int state;

        public DataBean(String id, String result, int state) {
            this.id = id;
            this.result = result;
            this.state = state;
        }

        public boolean isIdValid() {
            return !TextUtils.isEmpty(id);
        }

        public boolean isStateSuccess() {
            return state == STATE_SUCCESS;
        }

        /** A valid id whose attribution succeeded. */
        public boolean isAttributeSuccess() {
            return isIdValid() && isStateSuccess();
        }
    }
}
