package com.pelnemex.airplayreceiver.api.callback;

/**
 * State of the mirroring receiver service: opened or failed, a sender's mirror and audio starting
 * and stopping (by sender IP), and no sender within the wait time.
 */
public interface AirplayServiceCallback {
    void onAudioQuit(String ip);

    void onAudioStart(String ip);

    void onMirrorStart(String ip);

    void onMirrorStop(String ip);

    void onOpenFail();

    void onOpenSuccess();

    void onWaitTimeOut();
}
