package com.pelnemex.airplay.advanced.api.callback;

import com.pelnemex.airplay.advanced.receiver.AirplayMirrorLayout;

/**
 * The host screen adds and removes the view of each sender's mirror.
 */
public interface AirplayViewCallback {
    void addView(AirplayMirrorLayout layout, String ip);

    void removeView(AirplayMirrorLayout layout, String ip);
}
