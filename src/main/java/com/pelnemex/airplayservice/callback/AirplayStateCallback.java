package com.pelnemex.airplayservice.callback;

import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack;

/**
 * A sender's AirPlay mirror starting and stopping, heard as an AirplayCallBack of the mirroring
 * receiver; the receiver's other events are not wanted here.
 */
public interface AirplayStateCallback extends AirplayCallBack {
    void startMirror();

    void stopMirror();

    @Override
    default void onMirrorStart(String ip) {
        startMirror();
    }

    @Override
    default void onMirrorStop(String ip) {
        stopMirror();
    }

    @Override
    default void onAudioQuit(String ip) {
    }

    @Override
    default void onAudioStart(String ip) {
    }

    @Override
    default void onOpenFail() {
    }

    @Override
    default void onOpenSuccess() {
    }

    @Override
    default void onWaitTimeOut() {
    }
}
