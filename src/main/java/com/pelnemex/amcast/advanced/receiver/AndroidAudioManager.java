/*
 * Keeps one AAC decoder per sender IP, plus a per-IP mute flag that is applied whenever a decoder
 * is created for that IP. Both the method monitor and the lock object are held while the maps
 * change.
 */
package com.pelnemex.amcast.advanced.receiver;

import com.pelnemex.decoder.audio.WxAACDecoder;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 音频管理类
 */
public class AndroidAudioManager {

    private final String tag = "AndroidAudioManager";

    private abstract static class AudioManagerHolder {
        public static final AndroidAudioManager instance = new AndroidAudioManager();
    }

    public static AndroidAudioManager getInstance() {
        return AudioManagerHolder.instance;

    }

    /**
     * IP string to WxAACDecoder, changed only while holding lock.
     */
    private Map decoders;

    /**
     * IP string to Boolean. A stored value is copied onto the next decoder built for that IP.
     */
    private Map muteStates;

    public AndroidAudioManager() {
        decoders = new HashMap();
        muteStates = new HashMap();
    }

    public synchronized void addDevice(String ip) {
        WXCastLog.d(tag, "addDevice: " + ip);
        synchronized (lock) {
            WxAACDecoder decoder = new WxAACDecoder(ip);
            if (muteStates.containsKey(ip)) {
                decoder.setMute((Boolean) muteStates.get(ip));
            }
            decoders.put(ip, decoder);
        }
    }

    /**
     * Same as addDevice, but passes isNetwork to the decoder constructor. The put replaces any
     * earlier map entry for that IP.
     */
    public synchronized void addDeviceWithOption(String ip, boolean isNetwork) {
        WXCastLog.d(tag, "addDevice: " + ip);

        synchronized (lock) {
            WxAACDecoder decoder = new WxAACDecoder(ip, isNetwork);
            if (muteStates.containsKey(ip)) {
                decoder.setMute((Boolean) muteStates.get(ip));
            }
            decoders.put(ip, decoder);
        }
    }

    public Map getDecoders() {
        return decoders;
    }

    public synchronized void removeDevice(String ip) {
        synchronized (lock) {
            // The mute flag is dropped as well, so a later add for the same IP starts with the
            // decoder's default mute state.
            muteStates.remove(ip);
            if (decoders.containsKey(ip)) {
                if (decoders.get(ip) != null) {
                    ((WxAACDecoder) decoders.get(ip)).stop();
                }
                decoders.remove(ip);
            }
        }
    }

    final Object lock = new Object();
}
