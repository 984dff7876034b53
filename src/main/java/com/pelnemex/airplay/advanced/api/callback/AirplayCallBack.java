package com.pelnemex.airplay.advanced.api.callback;

/**
 * What the app hears of the mirroring receiver: opened or failed, a sender's mirror and audio
 * starting and stopping (by sender IP), and no sender within the wait time.
 */
public interface AirplayCallBack {
    void onAudioQuit(String ip);

    void onAudioStart(String ip);

    void onMirrorStart(String ip);

    void onMirrorStop(String ip);

    void onOpenFail();

    void onOpenSuccess();

    void onWaitTimeOut();
}
