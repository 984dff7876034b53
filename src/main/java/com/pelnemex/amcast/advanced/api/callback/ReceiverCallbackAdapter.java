package com.pelnemex.amcast.advanced.api.callback;

import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;

/**
 * Hands the mirror layouts of MirrorDisplayManager to the hosting activity: a layout is added
 * when a sender's first video size arrives and removed when its stream ends.
 */
public abstract class ReceiverCallbackAdapter {

    public abstract void onMirrorLayoutAdded(AndroidMirrorLayout layout, String ip);

    public abstract void onMirrorLayoutRemoved(AndroidMirrorLayout layout, String ip, int code, String msg);
}
