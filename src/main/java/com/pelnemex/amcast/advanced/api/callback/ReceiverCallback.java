package com.pelnemex.amcast.advanced.api.callback;

/**
 * Events of the Android-sender receiver, one per sender ip. AMCastReceiverAdvanced calls these
 * on its own threads; override only the ones wanted.
 */
public abstract class ReceiverCallback {

    public void onCastStart(String ip) {
    }

    public void onAuth(String ip) {
    }

    public void onCastStop(String ip, int code) {
    }

    public void onVideoSizeChanged(int width, int height, String ip) {
    }

    public void onVideoData(byte[] data, String ip) {
    }

    public void onCustomMessage(String msg, String ip) {
    }

    public void onAudioData(byte[] data, String ip) {
    }
}
