package com.pelnemex.decoder.callback;

import com.pelnemex.decoder.video.RenderStatus;

/**
 * Gets the frame and bit rates a decoder measured over the last second.
 */
public interface RenderInfoCallback {
    void onRenderStatus(RenderStatus renderStatus);
}
