package com.pelnemex.mirror.agora.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Base for engine event subscribers registered through AgoraEngine.addRtcEventListener. Only the join
 * and leave callbacks must be implemented; every other callback is a no-op by default, so a
 * subclass overrides just what it needs. Callbacks come through RtcEventDispatcher, which calls
 * listeners in the order they were added and runs each on the thread the engine reports events on.
 */
public abstract class RtcEventListener {
    public RtcEventListener() {
    }

    /**
     * Called when the first frame of a remote video stream is decoded.
     */
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    /**
     * Called when the local user has joined a channel.
     *
     * @param channel Name of the joined channel.
     * @param uid     User ID of the local user.
     * @param elapsed Time elapsed (ms) until this callback.
     */
    public abstract void onJoinChannelSuccess(String channel, int uid, int elapsed);

    /**
     * Reports the last-mile network probe result.
     */
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {
    }

    /**
     * Reports the last-mile network quality of the local user.
     */
    public void onLastmileQuality(int quality) {
    }

    /**
     * Called when the local user leaves a channel.
     *
     * @param stats Statistics on the call.
     */
    public abstract void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    /**
     * Reports the local video stream statistics.
     */
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
    }

    /**
     * Reports the network quality of a user in the channel.
     */
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    /**
     * Reports the statistics of a remote audio stream.
     */
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
    }

    /**
     * Called when the state of a remote video stream changes.
     */
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    /**
     * Reports the statistics of a remote video stream.
     */
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
    }

    /**
     * Reports the statistics of the current call.
     */
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
    }

    /**
     * Called when a remote user joins the channel.
     */
    public void onUserJoined(int uid, int elapsed) {
    }

    /**
     * Called when a remote user leaves the channel.
     */
    public void onUserOffline(int uid, int reason) {
    }

    /**
     * Called when the size or rotation of a remote video stream changes.
     */
    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
    }
}
