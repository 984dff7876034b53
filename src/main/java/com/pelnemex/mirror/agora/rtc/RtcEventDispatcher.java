/*
 * Receives Agora RTC engine callbacks and forwards each overridden one to every registered
 * RtcEventListener, in the order the listeners were added. Each handler copies the list and loops
 * over that snapshot. As a result, adding or removing a listener during dispatch only affects
 * later events. Arguments are passed on unchanged, and a listener that throws stops delivery to
 * the listeners after it.
 */
package com.pelnemex.mirror.agora.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;

public class RtcEventDispatcher extends IRtcEngineEventHandler {
    /**
     * Duplicates are allowed, so a listener added twice is called twice per event.
     */
    private ArrayList<RtcEventListener> listeners = new ArrayList<>();

    public RtcEventDispatcher() {
    }

    public void addListener(RtcEventListener rtcEventListener) {
        this.listeners.add(rtcEventListener);
    }

    public void removeListener(RtcEventListener rtcEventListener) {
        // ArrayList.remove(Object) drops only the first matching entry. A listener added twice
        // needs two removals.
        this.listeners.remove(rtcEventListener);
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        // The listeners are copied before the loop, so one added or removed during dispatch does not
        // change who is called for the current event.
        ArrayList<RtcEventListener> listeners = new ArrayList<>(this.listeners);
        // The size comes from the snapshot, so it cannot change while the loop runs.
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            listeners.get(index).onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    /**
     * Forwards the joined channel name, the uid and the elapsed time.
     */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        ArrayList<RtcEventListener> listeners = new ArrayList<>(this.listeners);
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            listeners.get(index).onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    /**
     * Forwards the last-mile probe result object as received from the engine, without copying it.
     */
    public void onLastmileProbeResult(LastmileProbeResult lastmileProbeResult) {
        ArrayList<RtcEventListener> listeners = new ArrayList<>(this.listeners);
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            listeners.get(index).onLastmileProbeResult(lastmileProbeResult);
        }
    }

    /**
     * Forwards the single last-mile quality value.
     */
    public void onLastmileQuality(int quality) {
        ArrayList<RtcEventListener> listeners = new ArrayList<>(this.listeners);
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            listeners.get(index).onLastmileQuality(quality);
        }
    }

    /**
     * Forwards the call statistics that come with leaving the channel.
     */
    public void onLeaveChannel(RtcStats rtcStats) {
        ArrayList<RtcEventListener> listeners = new ArrayList<>(this.listeners);
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            listeners.get(index).onLeaveChannel(rtcStats);
        }
    }

    public void onLocalVideoStats(LocalVideoStats localVideoStats) {
        ArrayList<RtcEventListener> listeners = new ArrayList<>(this.listeners);
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            listeners.get(index).onLocalVideoStats(localVideoStats);
        }
    }

    /**
     * Forwards the per-user uplink and downlink quality pair.
     */
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        ArrayList<RtcEventListener> listeners = new ArrayList<>(this.listeners);
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            listeners.get(index).onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    public void onRemoteAudioStats(RemoteAudioStats remoteAudioStats) {
        ArrayList<RtcEventListener> listeners = new ArrayList<>(this.listeners);
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            listeners.get(index).onRemoteAudioStats(remoteAudioStats);
        }
    }

    /**
     * Passes the remote uid, state, reason and elapsed time through in the engine's order.
     */
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        ArrayList<RtcEventListener> listeners = new ArrayList<>(this.listeners);
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            listeners.get(index).onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }
    }

    public void onRemoteVideoStats(RemoteVideoStats remoteVideoStats) {
        ArrayList<RtcEventListener> listeners = new ArrayList<>(this.listeners);
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            listeners.get(index).onRemoteVideoStats(remoteVideoStats);
        }
    }

    /**
     * Forwards the periodic call statistics.
     */
    public void onRtcStats(RtcStats rtcStats) {
        ArrayList<RtcEventListener> listeners = new ArrayList<>(this.listeners);
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            listeners.get(index).onRtcStats(rtcStats);
        }
    }

    /**
     * Forwards the uid of the remote user who joined and the elapsed time.
     */
    public void onUserJoined(int uid, int elapsed) {
        ArrayList<RtcEventListener> listeners = new ArrayList<>(this.listeners);
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            listeners.get(index).onUserJoined(uid, elapsed);
        }
    }

    /**
     * Forwards the departed user's uid and the engine's reason code.
     */
    public void onUserOffline(int uid, int reason) {
        ArrayList<RtcEventListener> listeners = new ArrayList<>(this.listeners);
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            listeners.get(index).onUserOffline(uid, reason);
        }
    }

    /**
     * Passes the new width, height and rotation for the given uid.
     */
    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
        ArrayList<RtcEventListener> listeners = new ArrayList<>(this.listeners);
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            listeners.get(index).onVideoSizeChanged(uid, width, height, rotation);
        }
    }
}
