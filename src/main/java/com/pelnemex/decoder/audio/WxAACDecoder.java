/*
 * Receives AAC audio packets for one peer address, queues them, decodes them and plays the PCM
 * through an AudioTrack. openDecode submits a loop to an executor keyed by "audioDecode" plus the
 * ip; depending on softDecode, that loop feeds packets either to a native decoder reached through
 * H264Decoder or to a MediaCodec AAC decoder. putData is the producer: it opens the native handle
 * from an early packet and caps the queue. The decode loop and stop() both lock on the audioDatas
 * queue, so teardown of the track and decoders waits for a decode step in progress.
 */
package com.pelnemex.decoder.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.decoder.ExecutorRegistry;
import com.pelnemex.decoder.log.DecoderLog;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WxAACDecoder {
    private static final String TAG = "WxAACDecoder";
    private AudioTrack mAudioTrack;
    byte[] outBuffer;
    private boolean mute;
    private String ip;

    private boolean softDecode;


    private int mStreamType = AudioManager.STREAM_MUSIC;
    private int mSampleRate = 44100;
    private int mChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int mMode = AudioTrack.MODE_STREAM;
    /**
     * Recomputed whenever the sample rate is read from the native handle, and passed as the
     * AudioTrack buffer size.
     */
    private int mMinBufferSize;

    /**
     * Queue between putData and the decode loop; also the monitor that serialises decode steps,
     * handle reopening and stop().
     */
    private ConcurrentLinkedQueue<byte[]> audioDatas = new ConcurrentLinkedQueue<byte[]>();
    /**
     * Set true only by the decode loop once it starts, so putData drops everything until then;
     * stop() sets it false to end the loop.
     */
    private boolean isRunning;
    /**
     * Set by stop() and cleared by openDecode; while true, putData empties the queue and returns.
     */
    private boolean end;
    /**
     * When true, the next accepted packet opens a native handle; stop() sets it again so a
     * restarted session reopens.
     */
    private boolean first;
    /**
     * Native decoder handle; 0 means no handle is open.
     */
    private long softDecodeId;

    /**
     * Keeps the default 44100 Hz; the loop starts immediately.
     */
    public WxAACDecoder(String ip, boolean softDecode) {
        this.softDecode = softDecode;
        first = true;
        mMinBufferSize = AudioTrack.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat);
        count = 0;

        this.ip = ip;
        openDecode();
    }

    /**
     * 带参数的构造函数，需要传入采样率
     */
    public WxAACDecoder(String ip, int mSampleRate) {
        // softDecode is left false, so this constructor and the one-argument form always take the
        // MediaCodec path.
        first = true;
        this.mSampleRate = mSampleRate;
        mMinBufferSize = AudioTrack.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat);
        count = 0;

        this.ip = ip;
        openDecode();
    }

    public WxAACDecoder(String ip) {
        this(ip, 44100);
    }

    /**
     * 驱动创建函数
     */
    public void openDecode() {
        end = false;
        // A loop already running is not started twice; the call only logs.
        if (!isRunning) {
            ExecutorRegistry.getExecutor("audioDecode" + ip).execute(new Runnable() {
                @Override
                public void run() {
                    // softDecode is read when the task runs, so setSoftDecode before then changes
                    // which path is taken.
                    if (softDecode) {
                        startSoftDecode();
                    } else {
                        startHardDecode();
                    }
                }
            });
        } else {
            WXCastLog.e(TAG, "isRunning:" + isRunning);
        }
    }

    /**
     * Limits the length logging in putData to the first 10 accepted packets.
     */
    int count;

    public void putData(byte[] data, int length) {
        if (!isRunning) {
            Log.e("aac","is not running");
            return;
        }
        if (end || mute) {
            audioDatas.clear();
            return;
        }

        // skip packets that start with zeroed headers
        if (data.length > 13 && data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 0 && data[10] == 0 && data[11] == 0 && data[12] == 0 && data[13] == 0) {
            return;
        }

        if (softDecode) {
            // In soft mode a packet of exactly 9 bytes restarts the session: queued audio is
            // dropped and that packet reopens the native handle.
            if (data.length == 9) {
                first = true;
                audioDatas.clear();
            }
            if (first) {
                first = false;
                // Closing and reopening under the queue lock keeps the loop from calling
                // DecodeAudio on a handle being closed.
                synchronized (audioDatas) {
                    releaseSoftDecode();
                    softDecodeId = H264Decoder.Open(data, data.length);
                }
                WXCastLog.d("aac","softDecodeId:"+ softDecodeId);
                // The packet that opened the handle is not queued for playback.
                return;
            }
        }

        if (count < 10) {
            DecoderLog.log(TAG, "put audio Data length:" + data.length);
            count++;
        }

        // On the MediaCodec path the first packet also opens a native handle, only so
        // startHardDecode can read the sample rate from it; unlike the soft path, this packet is
        // still queued.
        if (first) {
            first = false;
            softDecodeId = H264Decoder.Open(data, data.length);
        }

        if (audioDatas != null) {
            // At most 15 packets wait; on overflow the whole backlog and the incoming packet are
            // dropped. Example: with 15 queued, the 16th empties the queue and is discarded, and
            // the 17th starts it again.
            if (audioDatas.size() < 15) {
                audioDatas.add(data);
            } else {
                audioDatas.clear();
                DecoderLog.log(TAG, "audioDatas size > 15 remove");
            }
        }
    }

    /**
     * Safe to call repeatedly because the id is reset to 0; nulling outBuffer makes the next
     * decode size it from the new handle's channel count.
     */
    private void releaseSoftDecode() {
        if (softDecodeId != 0) {
            H264Decoder.Close(softDecodeId);
            softDecodeId = 0;
            outBuffer = null;
        }
    }

    private MediaCodec mAudioDecoder;
    MediaExtractor mediaExtractor;

    /**
     * stop and release are caught separately so a failing stop still lets release run.
     */
    private void releaseHardDecode() {
        if (mAudioDecoder != null) {
            try {
                mAudioDecoder.stop();
                WXCastLog.d(TAG, "releaseMediaCodec stop success!");
            } catch (Exception e) {
                WXCastLog.e(e, "releaseMediaCodec stop error:");
            }
            try {
                mAudioDecoder.release();

                WXCastLog.d(TAG, "releaseMediaCodec release success!");
            } catch (Exception e) {
                WXCastLog.e(e, "releaseMediaCodec release error:");
            }
            mAudioDecoder = null;
        }
    }

    /**
     * 驱动停止函数
     */
    public void stop() {

        // Taking the queue lock makes stop wait until any decode step in progress has finished.
        synchronized (audioDatas) {
            try {

                end = true;
                first = true;
                isRunning = false;
                audioDatas.clear();
                if (mAudioTrack != null) {
                    mAudioTrack.stop();
                    mAudioTrack.release();
                    mAudioTrack = null;
                }
                if(softDecode){
                    releaseSoftDecode();
                }else{
                    // The MediaCodec path may still hold the native handle opened in putData if
                    // the loop never reached its setup, so it is closed here too.
                    releaseHardDecode();
                    releaseSoftDecode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Big-endian split: 0x01020304 gives {1, 2, 3, 4}, and -1 gives four bytes of -1.
     */
    public static byte[] intToByteArray(int i) {
        byte[] result = new byte[4];
        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) (i & 0xFF);
        return result;
    }

    /**
     * Returns bt1 followed by bt2 in a new array; neither input may be null.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    private void startHardDecode() {
        WXCastLog.d(TAG, "startHardDecode");
        isRunning = true;

        try {
            while (isRunning) {
                byte[] b;
                // The emptiness check is made without the lock; isRunning is checked again inside
                // because stop() may have run in between.
                if (!audioDatas.isEmpty()) {
                    synchronized (audioDatas) {
                    if (!isRunning) {
                        break;
                    }
                    // Setup is deferred until a packet is queued, so the handle opened by putData
                    // can report the sample rate; a result of 0 or less keeps the previous rate,
                    // 44100 by default.
                    if (mAudioDecoder == null) {


                        long l=H264Decoder.GetSampleRate(softDecodeId);
                        if(l>0){
                            mSampleRate= (int) l;
                        }

                        WXCastLog.d(TAG,"read sampleRate"+l);

                        // The handle is only needed for the rate, so it is closed before the codec
                        // is built.
                        releaseSoftDecode();
                        mMinBufferSize = AudioTrack.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat);
                        WXCastLog.d(TAG, "startDecode");
                        // 这里需要注意，若想采用stream MODE，需在play之前调用AudioTrack的构造函数
                        mAudioTrack = new AudioTrack(mStreamType, mSampleRate, mChannelConfig,
                                mAudioFormat, mMinBufferSize, mMode);
                        MediaFormat mediaFormat = new MediaFormat();

                        mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
                        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
                        mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, mSampleRate);
                        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
                        //ADTS
                        mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);
                        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                        // AudioSpecificConfig: AAC LC, stereo
                        byte[] byteData = {(byte) 17, (byte) 144};
                        ByteBuffer byteBuffer = ByteBuffer.wrap(byteData);
                        mediaFormat.setByteBuffer("csd-0", byteBuffer);

                        try {
                            // If creation throws, mAudioDecoder stays null, configure throws, and
                            // the outer catch calls stop().
                            mAudioDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mAudioDecoder.configure(mediaFormat, null, null, 0);
                        mAudioDecoder.start();
                        // Playback starts before any PCM is written; in stream mode, writes then
                        // feed it.
                        mAudioTrack.play();
                    }

                    try {
                        b = audioDatas.poll();
                        decode(b, 0, b.length);

                    } catch (Exception e) {
                        WXCastLog.e(TAG, "decode Exception:" + e.toString());
                    }
                    }
                } else {
                    // When the queue is empty the loop polls every 20 ms.
                    Thread.sleep(20);
                }

            }
        } catch (Exception e) {
            WXCastLog.e(TAG, e.toString());
            // Any exception that escapes, including interruption during sleep, ends the loop and
            // tears everything down through stop().
            stop();
            e.printStackTrace();
        }
    }

    private void startSoftDecode() {
        WXCastLog.d(TAG, "startSoftDecode");
        isRunning = true;

        try {
            while (isRunning) {

                // The loop repeats until putData has opened the native handle.
                if(softDecodeId==0)
                    continue;

                if (audioDatas == null) {

                    WXCastLog.e("aac", "audioDatas == null");
                    return;
                }


                // The track is built once per run, at the rate reported by the handle.
                if (mAudioTrack == null) {



                    long l=H264Decoder.GetSampleRate(softDecodeId);
                    if(l>0){
                        mSampleRate= (int) l;
                    }

                    WXCastLog.d(TAG,"read sampleRate"+l);


                    mMinBufferSize = AudioTrack.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat);
                    // 这里需要注意，若想采用stream MODE，需在play之前调用AudioTrack的构造函数
                    mAudioTrack = new AudioTrack(mStreamType, mSampleRate, mChannelConfig,
                            mAudioFormat, mMinBufferSize, mMode);

                    mAudioTrack.play();
                }

                if (!audioDatas.isEmpty()) {

                    synchronized (audioDatas) {
                        byte[] b = audioDatas.poll();

                        if (outBuffer == null) {
                            // Sized at 2048 bytes per channel: a handle reporting 2 channels gives
                            // a 4096-byte buffer.
                            outBuffer = new byte[(int) (2048 * H264Decoder.GetChannel(softDecodeId))];
                        }

                        // The whole outBuffer is written to the track after each call; the value
                        // DecodeAudio returns is not used.
                        H264Decoder.DecodeAudio(softDecodeId, b, b.length, outBuffer);

                        if (mAudioTrack != null && !mute) {
                            if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                                int i = 0;
                                // A positive result advances the offset, zero retries the same
                                // offset, and a negative result abandons the rest of the buffer.
                                while (i < outBuffer.length) {
                                    int result = mAudioTrack.write(outBuffer, i, outBuffer.length - i);
                                    if (result > 0) {
                                        i += result;
                                    } else if (result == 0) {
                                        // nothing written, try again
                                    } else {
                                        Log.w(TAG, "SDL audio: error return from write(byte)");
                                        break;
                                    }
                                }
                            }
                        }
                    }

                } else {
                    Thread.sleep(20);
                }
            }
        } catch (Exception e) {
            // An exception in the soft loop, such as an interrupted sleep, tears down through
            // stop().
            stop();
            WXCastLog.d(TAG, e.toString());
        }
    }

    public void decode(byte[] byteflow, int i, int length) {
        // The buffer arrays are fetched again on every call, so indexes from dequeue calls always
        // match the current arrays.
        ByteBuffer[] inputBuffers = mAudioDecoder.getInputBuffers();
        ByteBuffer[] outputBuffers = mAudioDecoder.getOutputBuffers();
        try {
            // With a zero timeout, a packet is dropped when no input buffer is free, but ready
            // output is still drained below.
            int inputBufferIndex = mAudioDecoder.dequeueInputBuffer(0);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(byteflow, i, length);
                // Every packet is queued with presentation time 0 and no flags.
                mAudioDecoder.queueInputBuffer(inputBufferIndex, 0, length, 0, 0);
            }

            MediaCodec.BufferInfo mBuffferInfo = new MediaCodec.BufferInfo();
            // 超时为0则立即返回
            int outputBufferIndex = mAudioDecoder.dequeueOutputBuffer(mBuffferInfo, 0);

            // Each ready output buffer is played and released; a negative index, such as a format
            // change or no output yet, ends the drain.
            while (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                int size = mBuffferInfo.size;
                byte[] outbyte = new byte[size];
                outputBuffer.get(outbyte);
                outputBuffer.clear();

                if (mAudioTrack != null && !mute) {
                    if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                        int i1 = 0;
                        while (i1 < size) {
                            int result = mAudioTrack.write(outbyte, i1, size - i1);
                            if (result > 0) {
                                i1 += result;
                            } else if (result == 0) {
                                // nothing written, try again
                            } else {
                                Log.w(TAG, "SDL audio: error return from write(byte)");
                                break;
                            }
                        }
                    }
                }
                // false because the codec has no output surface; the PCM has already been copied
                // out.
                mAudioDecoder.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mAudioDecoder.dequeueOutputBuffer(mBuffferInfo, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isSoftDecode() {
        return softDecode;
    }

    /**
     * While muted, putData empties the queue and decoded audio is not written to the track.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }


    /**
     * Takes effect on the next openDecode and on putData's branch; a loop already running keeps
     * its path.
     */
    public void setSoftDecode(boolean softDecode) {
        this.softDecode = softDecode;
    }
}
