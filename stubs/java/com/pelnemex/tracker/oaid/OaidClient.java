package com.pelnemex.tracker.oaid;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the OAID client (the device vendors' anonymous advertising-id service, reached
 * through their system apps). No such service exists here, so no id is available: getInfo()
 * returns null, which MyFlyerUtil treats as "no OAID".
 */
public class OaidClient {

    private final Context context;
    private final long timeout;
    private final TimeUnit unit;

    public OaidClient(Context context, long timeout, TimeUnit unit) {
        this.context = context;
        this.timeout = timeout;
        this.unit = unit;
    }

    /** The vendor's id service answers nothing here. */
    public Info getInfo() {
        return null;
    }

    public static class Info {
        private final String oaid;

        public Info(String oaid) {
            this.oaid = oaid;
        }

        public String getOaid() {
            return oaid;
        }
    }
}
