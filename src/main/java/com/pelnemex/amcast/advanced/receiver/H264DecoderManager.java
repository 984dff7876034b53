/*
 * Turns H.264 frames from each sender IP into NV21 pictures delivered to a ReceiverCallback, using
 * either a native H264Decoder handle or an H264SourceDecoder per IP. startDecoder creates the
 * decoder, decodeFrame feeds it, and stopDecoder detaches its callback and frees it. The shared
 * state is the two static maps keyed by IP, guarded by lock in decodeFrame and stopDecoder.
 * hardwareEnabled picks the path in all three methods; it starts true and nothing in this class
 * assigns it again.
 */
package com.pelnemex.amcast.advanced.receiver;

import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.amcast.advanced.api.AMCastReceiverAdvanced;
import com.pelnemex.amcast.advanced.api.VideoDataFormat;
import com.pelnemex.decoder.callback.SourceDataCallback;
import com.pelnemex.decoder.video.H264SourceDecoder;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * H264解码管理类
 */
public class H264DecoderManager {

    private abstract static class H264DecoderManagerHolder {
        public static final H264DecoderManager instance = new H264DecoderManager();
    }

    public static H264DecoderManager getInstance() {
        return H264DecoderManagerHolder.instance;

    }


    /**
     * IP to H264SourceDecoder. The map is static, so every instance shares it.
     */
    public static HashMap softwareDecoders = new HashMap();

    /**
     * IP to the native decoder handle, boxed as Long.
     */
    public static HashMap hardwareDecoders = new HashMap();

    private boolean hardwareEnabled = true;

    public void startDecoder(final String ip, int width, int height, VideoDataFormat dataType, final com.pelnemex.amcast.advanced.api.callback.ReceiverCallback callback) {
        switch (dataType) {
            // Only NV21 output starts a decoder. Any other format falls through to default and
            // does nothing.
            case NV21: {

                if (hardwareEnabled) {
                    synchronized (lock) {
                        if (hardwareDecoders.containsKey(ip)) {
                            // A second start for the same IP destroys the old native decoder
                            // first. The lock is reentrant, so calling stopDecoder while holding
                            // it does not block.
                            stopDecoder(ip);
                        }
                    }

                    // One-element holder so the anonymous callback can replace the array. An array
                    // of length 1 marks the not-yet-sized state.
                    final byte[][] frame = new byte[1][1];

                    long handle = H264Decoder.Create(width, height, 0);

                    H264Decoder.SetPixFormat(handle, 23L);

                    synchronized (lock) {
                        hardwareDecoders.put(ip, handle);
                    }

                    H264Decoder.addDataCallback(handle, new H264Decoder.H264DecoderCallback() {
                        @Override
                        public void onDataCallback(long l, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2) {
                            int byteplane1 = byteBuffer.remaining();
                            int byteplane2 = byteBuffer1.remaining();

                            // Sized on the first callback only. For example, planes of 921600 and
                            // 460800 bytes give a 1382400-byte array, and later frames reuse it,
                            // so the callback receives the same array each time.
                            if (frame[0].length == 1) {
                                frame[0] = new byte[byteplane1 + byteplane2];
                            }

                            byteBuffer.get(frame[0], 0, byteplane1);
                            byteBuffer1.get(frame[0], byteplane1, byteplane2);

                            if (callback != null) {
                                callback.onVideoData(frame[0], ip);
                            }
                        }
                    });

                } else {
                    // An existing software decoder is told the new size instead of being
                    // recreated.
                    if (softwareDecoders.containsKey(ip)) {
                        ((H264SourceDecoder) softwareDecoders.get(ip)).outputFormatChanged(width, height);
                    } else {
                        H264SourceDecoder decoder = new H264SourceDecoder();
                        decoder.prepare(width, height, H264SourceDecoder.NV21);
                        decoder.setSourceDataCallback(new SourceDataCallback() {
                            @Override
                            public void onSourceData(byte[] bytes) {
                                callback.onVideoData(bytes, ip);
                            }

                            @Override
                            public void onError() {
                                // On a decoder error the decoder is torn down and the sender is
                                // asked to cast again.
                                stopDecoder(ip);

                                AMCastReceiverAdvanced.getInstance().recast(ip);
                            }
                        });

                        softwareDecoders.put(ip, decoder);
                    }
                }
            }
            break;

            default:
                break;
        }

    }

    final Object lock = new Object();

    public void decodeFrame(String ip, byte[] frame) {
        synchronized (lock) {
            if (hardwareEnabled) {
                if (hardwareDecoders.containsKey(ip)) {
                    // Render runs only when Decode returns 1 and the stored handle is nonzero.
                    int result = H264Decoder.Decode((Long) hardwareDecoders.get(ip), frame, frame.length);

                    if (result == 1) {
                        if ((Long) hardwareDecoders.get(ip) != 0) {
                            H264Decoder.Render((Long) hardwareDecoders.get(ip));
                        }
                    }
                }
            } else {
                if (softwareDecoders.containsKey(ip)) {
                    ((H264SourceDecoder) softwareDecoders.get(ip)).putDataToList(frame);
                }
            }
        }
    }

    public void stopDecoder(String ip) {
        synchronized (lock) {
            if (hardwareEnabled) {
                if (hardwareDecoders.containsKey(ip)) {
                    // The data callback is removed before Destroy, so no frame is delivered from a
                    // freed handle.
                    H264Decoder.removeDataCallback((Long) hardwareDecoders.get(ip));
                    H264Decoder.Destroy((Long)hardwareDecoders.get(ip));
                    hardwareDecoders.remove(ip);
                }

            } else {

                if (softwareDecoders.containsKey(ip)) {
                    ((H264SourceDecoder) softwareDecoders.get(ip)).setSourceDataCallback(null);
                    ((H264SourceDecoder) softwareDecoders.get(ip)).release();
                    softwareDecoders.remove(ip);
                }
            }
        }
    }
}
