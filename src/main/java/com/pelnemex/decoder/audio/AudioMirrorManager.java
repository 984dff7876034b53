/*
 * Manages one streaming AudioTrack per device address, held in a process-wide instance returned by
 * getInstance. addAudio creates and starts a track the first time an address is seen, and the
 * write methods push PCM bytes or shorts into that device's track synchronously on the caller's
 * thread. A second map keeps a per-address mute flag set by setMuteAudio, so a track created later
 * starts silent. removeAudio and removeAllAudio stop, release and forget tracks along with their
 * flags, while onPause and onResume pause or restart tracks without removing them.
 */
package com.pelnemex.decoder.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AudioMirrorManager {

    private static final String TAG = "AudioMirrorManager";
    /**
     * Address to live track; the presence of a key is what addAudio and the write methods test.
     */
    private Map<String, AudioTrack> mDeviceAudioMap = new HashMap<>();
    /**
     * Address to mute flag; it may hold addresses that have no track yet.
     */
    private Map<String, Boolean> audioStatus = new HashMap<>();
    private final Object deviceMapLock = new Object();
    private boolean muteAudio;

    /**
     * Returns 0 both after creating a track and when the address already has one, in which case
     * the format arguments are ignored; returns -1 only when a new track fails to initialise.
     */
    public synchronized int addAudio(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames, String deviceIp) {
        synchronized (deviceMapLock) {
            if (!mDeviceAudioMap.containsKey(deviceIp)) {
                int channelConfig = isStereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
                int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
                int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);

                Log.v(TAG, "SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " " + (is16Bit ? "16-bit" : "8-bit") + " " + (sampleRate / 1000f) + "kHz, " + desiredFrames + " frames buffer");

                // Let the user pick a larger buffer if they really want  it
                int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                // Rounds the minimum byte size up to whole frames; with 8-bit mono the frame is 1
                // byte, so the frame count equals the byte size, and desiredFrames wins only when
                // it is larger.
                int desiredFramesToBufferLength = (minBufferSize + frameSize - 1) / frameSize;
                int frameToBufferLength = Math.max(desiredFrames, desiredFramesToBufferLength);
                AudioTrack audio = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, frameToBufferLength * frameSize, AudioTrack.MODE_STREAM);
                // Applies a mute set before this track existed by zeroing both channel volumes.
                if (audioStatus.containsKey(deviceIp)) {
                    if (audioStatus.get(deviceIp)) {
                        audio.setStereoVolume(0, 0);
                    }
                }

                // A failed track is released and not stored, so the next addAudio for this address
                // tries again.
                if (audio.getState() != AudioTrack.STATE_INITIALIZED) {
                    Log.e(TAG, "Failed during initialization of Audio Track");
                    audio.release();
                    return -1;
                }

                audio.play();
                mDeviceAudioMap.put(deviceIp, audio);
                Log.v(TAG, "SDL audio: got " + (audio.getChannelCount() >= 2 ? "stereo" : "mono") + " " + (audio.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT ? "16-bit" : "8-bit") + " " + (audio.getSampleRate() / 1000f) + "kHz, " + frameToBufferLength + " frames buffer");
            }

            return 0;
        }
    }


    /**
     * Blocks the caller until the whole buffer is accepted; a return of 0 retries at once, and a
     * negative return logs and drops the remainder. Nothing is written while the track is stopped,
     * and exceptions are printed rather than thrown.
     */
    public void audioWriteByteBuffer(byte[] buffer, String deviceIp) {
        try {
            if (mDeviceAudioMap.containsKey(deviceIp)) {
                AudioTrack audio = mDeviceAudioMap.get(deviceIp);
                if (audio.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    int i = 0;
                    while (i < buffer.length) {
                        int result = audio.write(buffer, i, buffer.length - i);
                        if (result > 0) {
                            i += result;
                        } else if (result != 0) {
                            Log.w(TAG, "SDL audio: error return from write(byte)");
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void audioWriteShortBuffer(short[] buffer, String deviceIp) {
        try {
            if (mDeviceAudioMap.containsKey(deviceIp)) {
                AudioTrack audio = mDeviceAudioMap.get(deviceIp);

                if (audio.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    int i = 0;
                    while (i < buffer.length) {
                        int result = audio.write(buffer, i, buffer.length - i);
                        if (result > 0) {
                            i += result;
                        } else if (result == 0) {
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException ignored) {
                            }
                        } else {
                            Log.w(TAG, "SDL audio: error return from write(short)");
                            return;
                        }
                    }
                }

            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Holder class: the JVM initialises it on the first getInstance call, giving a lazily created
     * single instance without explicit locking.
     */
    private static class Instance {
        public static final AudioMirrorManager INSTANCE = new AudioMirrorManager();
    }

    public static AudioMirrorManager getInstance() {
        return AudioMirrorManager.Instance.INSTANCE;
    }

    public void closeDevices() {
        synchronized (deviceMapLock) {
            // iterate over a copy, removeAudio modifies the map
            for (String deviceIp : new ArrayList<>(mDeviceAudioMap.keySet())) {
                // Each removeAudio call also stops the track and drops that address's mute flag.
                removeAudio(deviceIp);
            }
            mDeviceAudioMap.clear();
        }
    }

    public Map<String, AudioTrack> getDeviceMap() {
        synchronized (deviceMapLock) {
            // Returns the internal map itself, not a copy; the lock covers only the return.
            return mDeviceAudioMap;
        }
    }

    public void onPause() {
        // Runs without deviceMapLock and pauses only tracks in the playing state; onResume later
        // plays every track it finds paused.
        for (AudioTrack audio : mDeviceAudioMap.values()) {
            try {
                if (audio.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    audio.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onResume() {
        for (AudioTrack audio : mDeviceAudioMap.values()) {
            try {
                if (audio.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                    audio.play();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeAllAudio() {
        synchronized (deviceMapLock) {
            // Stops and releases every track, then drops all mute flags too, so addresses muted
            // earlier start audible when they are added again.
            for (AudioTrack audioTrack : mDeviceAudioMap.values()) {
                if (audioTrack != null) {
                    audioTrack.stop();
                    audioTrack.release();
                }
            }
            audioStatus.clear();
            mDeviceAudioMap.clear();
        }
    }

    public void removeAudio(String deviceIp) {
        synchronized (deviceMapLock) {
            if (mDeviceAudioMap.containsKey(deviceIp)) {
                AudioTrack audio = mDeviceAudioMap.get(deviceIp);
                if (audio != null) {
                    audio.stop();
                    audio.release();
                }
                mDeviceAudioMap.remove(deviceIp);
                audioStatus.remove(deviceIp);
            }
        }
    }

    public void setAudioVolume(float volume, String deviceIp) {
        synchronized (deviceMapLock) {
            // Sets both channels to the same level; with no track for the address the call does
            // nothing and the level is not remembered.
            if (mDeviceAudioMap.containsKey(deviceIp)) {
                mDeviceAudioMap.get(deviceIp).setStereoVolume(volume, volume);
            }
        }
    }


    public void setMuteAudio(String deviceName, boolean muteAudio) {
        synchronized (deviceMapLock) {
            // The flag is stored even when no track exists yet, so addAudio can apply it later;
            // unmuting sets both channels to full volume 1, which overrides any level set by
            // setAudioVolume.
            audioStatus.put(deviceName, muteAudio);
            if (mDeviceAudioMap.containsKey(deviceName)) {
                if (mDeviceAudioMap.get(deviceName) != null) {
                    if (muteAudio) {
                        mDeviceAudioMap.get(deviceName).setStereoVolume(0, 0);
                    } else {
                        mDeviceAudioMap.get(deviceName).setStereoVolume(1, 1);
                    }
                }
            }
        }
    }
}
