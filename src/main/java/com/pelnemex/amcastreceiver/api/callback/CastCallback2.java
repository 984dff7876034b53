package com.pelnemex.amcastreceiver.api.callback;

/**
 * Audio events of a sender, by its IP: the stream starts and stops, other audio events, and the
 * AAC data itself.
 */
public interface CastCallback2 {
    void onAudioStart(String ip);

    void onAudioStop(String ip);

    void onAudioEvent(String ip, String event);

    void onAudioData(byte[] data, String ip);
}
