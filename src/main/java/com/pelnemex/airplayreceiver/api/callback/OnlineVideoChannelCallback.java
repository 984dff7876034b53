package com.pelnemex.airplayreceiver.api.callback;

/**
 * URL playback a sender asks for: start video or audio from a URL, seek, pause or play, stop, and
 * the player's position, length and state asked back.
 */
public interface OnlineVideoChannelCallback {
    int getVideoCurTime(String ip);

    int getVideoTotalTime(String ip);

    int isPlaying(String ip);

    void onlineVideoInit(String url, String ip);

    void onlineAudioInit(String url, String ip);

    void onlineVideoQuit(String ip);

    void onlineVideoSeekTo(int duration, String ip);

    void onlineVideoSetPlayState(int play, String ip);
}
