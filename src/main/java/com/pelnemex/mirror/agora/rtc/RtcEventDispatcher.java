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

    public void onFirstRemoteVideoDecoded(int i, int i2, int i3, int i4) {
        // The size is read once before the loop, so a listener added during dispatch is not called
        // for the current event.
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onFirstRemoteVideoDecoded(i, i2, i3, i4);
        }
    }

    /**
     * Arguments pass through unchanged in the engine's order: channel, uid, elapsed milliseconds.
     */
    public void onJoinChannelSuccess(String channel, int i, int i2) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onJoinChannelSuccess(channel, i, i2);
        }
    }

    public void onLastmileProbeResult(LastmileProbeResult lastmileProbeResult) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onLastmileProbeResult(lastmileProbeResult);
        }
    }

    public void onLastmileQuality(int i) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onLastmileQuality(i);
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

    public void onNetworkQuality(int i, int i2, int i3) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onNetworkQuality(i, i2, i3);
        }
    }

    public void onRemoteAudioStats(RemoteAudioStats remoteAudioStats) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onRemoteAudioStats(remoteAudioStats);
        }
    }

    public void onRemoteVideoStateChanged(int i, int i2, int i3, int i4) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onRemoteVideoStateChanged(i, i2, i3, i4);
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
    public void onUserJoined(int i, int i2) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onUserJoined(i, i2);
        }
    }

    /**
     * Arguments are the remote uid and the engine's offline reason, forwarded unchanged.
     */
    public void onUserOffline(int i, int i2) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onUserOffline(i, i2);
        }
    }

    public void onVideoSizeChanged(int i, int i2, int i3, int i4) {
        int size = this.listeners.size();
        for (int index = 0; index < size; index++) {
            this.listeners.get(index).onVideoSizeChanged(i, i2, i3, i4);
        }
    }
}
