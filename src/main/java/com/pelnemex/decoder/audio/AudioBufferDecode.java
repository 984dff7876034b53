/*
 * Plays raw PCM for one device through a single streaming AudioTrack, separating producers from
 * the blocking track writes. addAudio sizes and starts the track, creates a synchronized list,
 * sets audioStart and launches a loop on the device's executor. audioWriteByteBuffer appends
 * chunks to that list, and the loop writes the head chunk to the track and then removes it.
 * removeAllAudio clears queued executor tasks, stops and releases the track and clears audioStart
 * so the loop exits; buffers are dropped until addAudio has created the list.
 */
package com.pelnemex.decoder.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.pelnemex.decoder.ExecutorRegistry;
import com.pelnemex.decoder.log.DecoderLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 音频播放解码
 */
public class AudioBufferDecode {
    private static final String TAG = "AudioMirrorManager";
    private volatile AudioTrack audioTrack;
    private final Object deviceMapLock = new Object();
    private int result = 0;
    private volatile boolean audioStart;
    private List<byte[]> dataList;
    private String ip;
    private boolean mute;

    /**
     * Returns a uniform int in [min, max]: for (1, 199), Math.random()*199+1 lies in [1, 200) and
     * truncates to 1..199.
     */
    private static int randomNumber(int min, int max) {
        return (int) (Math.random() * (max - min + 1) + min);
    }


    private void startDecode() {
        ExecutorRegistry.getExecutor(ip).execute(new Runnable() {
            @Override
            public void run() {
                // Spins until audioStart is false, checking the list on every pass even when it is
                // empty; the track is read once per pass into a local, so removeAllAudio nulling
                // the field mid-pass does not affect that pass.
                while (audioStart) {
                    byte[] bytes;
                    AudioTrack track = audioTrack;
                    if (track != null && dataList != null && dataList.size() != 0) {
                        bytes = dataList.get(0);
                        try {
                            if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                                int i = 0;
                                // write may accept only part of the chunk, so the offset advances
                                // by the count returned; a return of 0 loops again at once, and a
                                // negative return abandons the rest of this chunk.
                                while (i < bytes.length) {
                                    result = track.write(bytes, i, bytes.length - i);
                                    if (result > 0) {
                                        i += result;
                                    } else if (result == 0) {
                                        // nothing written yet, retry
                                    } else {
                                        DecoderLog.e(TAG, "SDL audio: error return from write(byte)");
                                        break;
                                    }
                                }
                            }
                            // The chunk is removed whether or not it was fully written, so a
                            // stopped or failing track still drains the list.
                            if (dataList.size() > 0) {
                                dataList.remove(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    public int addAudio(int sampleRate, boolean is16Bit, boolean isStereo, final int desiredFrames, String ip) {
        synchronized (deviceMapLock) {
            int channelConfig = isStereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
            int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
            int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);

            DecoderLog.d(TAG, "SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " " + (is16Bit ? "16-bit" : "8-bit") + " " + (sampleRate / 1000f) + "kHz, " + desiredFrames + " frames buffer");
            int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            // Rounds the minimum byte size up to whole frames: a 16-bit stereo frame is 4 bytes,
            // so a minimum of 3530 bytes becomes (3530+3)/4 = 883 frames; the larger of that and
            // desiredFrames, times the frame size, is the buffer passed to AudioTrack.
            int desiredFramesToBufferLength = (minBufferSize + frameSize - 1) / frameSize;
            int frameToBufferLength = Math.max(desiredFrames, desiredFramesToBufferLength);
            int bufferSize = frameToBufferLength * frameSize;
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    audioFormat, bufferSize, AudioTrack.MODE_STREAM);
            DecoderLog.i(TAG, "bufferSize" + bufferSize);
            // On failure the track field is cleared and no list or loop is created, so later
            // writes are dropped.
            if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                DecoderLog.i(TAG, "Failed during initialization of Audio Track");
                audioTrack = null;
                return -1;
            }
            audioTrack.play();
            this.ip = ip;
            dataList = Collections.synchronizedList(new ArrayList<byte[]>());
            audioStart = true;
            startDecode();
            return 0;
        }
    }

    public void audioWriteByteBuffer(byte[] buffer, String ip) {
        if (dataList != null) {
            if (!mute) {
                synchronized (dataList) {
                    // Caps the backlog at 200 chunks by dropping one at a random index from 1 to
                    // 199; index 0, the chunk the loop reads next, is never dropped.
                    if (dataList.size() >= 200) {
                        dataList.remove(randomNumber(1, 199));
                    }
                    dataList.add(buffer);
                }
            }
        }
    }

    public void removeAllAudio() {
        synchronized (deviceMapLock) {
            // Uses the address stored by addAudio; clearing removes only queued tasks, while the
            // running loop stops because audioStart becomes false.
            ExecutorRegistry.getExecutor(ip).clearQueue();
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
            if (dataList != null) {
                dataList.clear();
            }
            audioStart = false;
            ip = null;
        }
    }

    public void setAudioVolume(float volume, String ip) {
        synchronized (deviceMapLock) {
            if (audioTrack != null) {
                audioTrack.setVolume(volume);
            }
        }
    }

    /**
     * Only gates new chunks in audioWriteByteBuffer; chunks already in the list still play.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }


}
