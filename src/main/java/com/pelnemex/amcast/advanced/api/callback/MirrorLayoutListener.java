package com.pelnemex.amcast.advanced.api.callback;

import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;

/**
 * The ReceiverCallbackAdapter that AmcastApi.attachView takes, under the names its hosts
 * override.
 */
public abstract class MirrorLayoutListener extends ReceiverCallbackAdapter {

    public abstract void onMirrorViewAdded(AndroidMirrorLayout layout, String ip);

    public abstract void onMirrorViewRemoved(AndroidMirrorLayout layout, String ip, int code, String msg);

    @Override
    public void onMirrorLayoutAdded(AndroidMirrorLayout layout, String ip) {
        onMirrorViewAdded(layout, ip);
    }

    @Override
    public void onMirrorLayoutRemoved(AndroidMirrorLayout layout, String ip, int code, String msg) {
        onMirrorViewRemoved(layout, ip, code, msg);
    }
}
