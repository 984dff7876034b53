package com.pelnemex.mirror.agora.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;

/**
 * Fans each Agora engine callback out to every registered RtcEventListener, in the order they were
 * added. The stats and probe types are nested classes inherited from IRtcEngineEventHandler.
 */
public class RtcEventDispatcher extends IRtcEngineEventHandler {
    /**
     * Duplicates are allowed, so a listener added twice receives each event twice, and one
     * removeListener call drops only one copy.
     */
    private ArrayList<RtcEventListener> listeners = new ArrayList<>();

    public RtcEventDispatcher() {
    }

    public void addListener(RtcEventListener rtcEventListener) {
        this.listeners.add(rtcEventListener);
    }

    public void removeListener(RtcEventListener rtcEventListener) {
        this.listeners.remove(rtcEventListener);
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        // The size is read once before the loop, so a listener added during dispatch is not called
        // for the current event.
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    /**
     * Arguments pass through unchanged in the engine's order: channel, uid, elapsed milliseconds.
     */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    public void onLastmileProbeResult(LastmileProbeResult lastmileProbeResult) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onLastmileProbeResult(lastmileProbeResult);
        }
    }

    public void onLastmileQuality(int quality) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onLastmileQuality(quality);
        }
    }

    public void onLeaveChannel(RtcStats rtcStats) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onLeaveChannel(rtcStats);
        }
    }

    public void onLocalVideoStats(LocalVideoStats localVideoStats) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onLocalVideoStats(localVideoStats);
        }
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    public void onRemoteAudioStats(RemoteAudioStats remoteAudioStats) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onRemoteAudioStats(remoteAudioStats);
        }
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }
    }

    public void onRemoteVideoStats(RemoteVideoStats remoteVideoStats) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onRemoteVideoStats(remoteVideoStats);
        }
    }

    public void onRtcStats(RtcStats rtcStats) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onRtcStats(rtcStats);
        }
    }

    /**
     * Arguments are the remote uid and the elapsed time, forwarded unchanged.
     */
    public void onUserJoined(int uid, int elapsed) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onUserJoined(uid, elapsed);
        }
    }

    /**
     * Arguments are the remote uid and the engine's offline reason, forwarded unchanged.
     */
    public void onUserOffline(int uid, int reason) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onUserOffline(uid, reason);
        }
    }

    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onVideoSizeChanged(uid, width, height, rotation);
        }
    }
}
