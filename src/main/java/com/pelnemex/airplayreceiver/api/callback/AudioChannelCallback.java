package com.pelnemex.airplayreceiver.api.callback;

/**
 * A sender's mirrored audio: format at start, PCM buffers, volume and the end.
 */
public interface AudioChannelCallback {
    int audioInit(int sampleRate, boolean bigEndian, boolean signed, int bit, String ip);

    void audioWriteByteBuffer(byte[] bytes, String ip);

    void audioWriteShortBuffer(short[] shorts, String ip);

    void setAudioVolume(float volume, String ip);

    void audioQuit(String ip);
}
