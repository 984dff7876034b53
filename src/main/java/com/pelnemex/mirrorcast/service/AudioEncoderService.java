package com.pelnemex.mirrorcast.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.AudioAttributes;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.IBinder;

import com.pelnemex.mirrorcast.screencast.servlet.AudioSocketServlet;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.nio.ByteBuffer;

/**
 * Sends this phone's sound to the /mirrorVoice.do clients: records 44.1 kHz stereo PCM (the
 * microphone, or with audioState 2 the sound other apps play, through the screen-capture
 * projection on Android 10+), encodes it to AAC with ADTS headers and sends each frame in chunks
 * of at most 10240 bytes behind the same 4-byte header as the video (00000000 more, 00000002
 * last).
 */
public class AudioEncoderService extends Service {

    private static final String TAG = "AudioEncoderService";
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    private static final int MAX_CHUNK = 10240;

    public static volatile boolean running;
    public static volatile boolean bRecordStoped = true;
    public static volatile MediaCodec encoder;
    /** 1 microphone, 2 system sound (needs the projection). */
    public static volatile int audioState = 1;

    /** The screen-capture projection, needed for the system sound. */
    public static volatile MediaProjection mediaProjection;

    private Thread encodeThread;

    public static void setMode(int mode) {
        audioState = mode;
    }

    public static void setProjection(MediaProjection mediaProjection) {
        AudioEncoderService.mediaProjection = mediaProjection;
    }

    public static void start(Context context) {
        context.startService(new Intent(context, AudioEncoderService.class));
    }

    public static void startEncoder(Context context) {
        if (!running) {
            start(context);
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, AudioEncoderService.class));
    }

    /** start under the name the casting screen uses. */
    public static void startRecord(Context context) {
        start(context);
    }

    /** stop under the name the casting screen uses. */
    public static void stopRecord(Context context) {
        stop(context);
    }

    public static void restart(Context context) {
        stop(context);
        start(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            bRecordStoped = false;
            encodeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    encodeLoop();
                }
            }, TAG);
            encodeThread.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        if (encodeThread != null) {
            try {
                encodeThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            encodeThread = null;
        }
        super.onDestroy();
    }

    @SuppressLint("MissingPermission")
    private AudioRecord createRecord(int bufferSize) {
        AudioFormat format = new AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(SAMPLE_RATE)
                .setChannelMask(AudioFormat.CHANNEL_IN_STEREO)
                .build();
        if (audioState == 2 && mediaProjection != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                    .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                    .addMatchingUsage(AudioAttributes.USAGE_GAME)
                    .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                    .build();
            return new AudioRecord.Builder()
                    .setAudioFormat(format)
                    .setBufferSizeInBytes(bufferSize)
                    .setAudioPlaybackCaptureConfig(config)
                    .build();
        }
        return new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    private void encodeLoop() {
        AudioRecord record = null;
        MediaCodec codec = null;
        try {
            int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT));
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, CHANNELS);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            encoder = codec;
            record = createRecord(bufferSize);
            record.startRecording();
            byte[] pcm = new byte[bufferSize];
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long startNs = System.nanoTime();
            while (running) {
                int read = record.read(pcm, 0, pcm.length);
                if (read > 0) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer input = codec.getInputBuffer(in);
                        input.clear();
                        input.put(pcm, 0, Math.min(read, input.remaining()));
                        codec.queueInputBuffer(in, 0, Math.min(read, input.capacity()), (System.nanoTime() - startNs) / 1000, 0);
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 0);
                while (out >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer output = codec.getOutputBuffer(out);
                        byte[] frame = new byte[info.size + 7];
                        addAdtsHeader(frame, frame.length);
                        output.position(info.offset);
                        output.get(frame, 7, info.size);
                        send(frame);
                    }
                    codec.releaseOutputBuffer(out, false);
                    out = codec.dequeueOutputBuffer(info, 0);
                }
            }
        } catch (Exception e) {
            WXCastLog.e(e, TAG + " encode error");
        } finally {
            if (record != null) {
                try {
                    record.stop();
                } catch (Exception ignore) {
                }
                record.release();
            }
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception ignore) {
                }
                codec.release();
            }
            encoder = null;
            running = false;
            bRecordStoped = true;
        }
    }

    /** ADTS header for AAC LC, 44.1 kHz, stereo. */
    private static void addAdtsHeader(byte[] packet, int packetLen) {
        int profile = 2;
        int freqIdx = 4;
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (CHANNELS >> 2));
        packet[3] = (byte) (((CHANNELS & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    private static void send(byte[] frame) {
        int offset = 0;
        while (offset < frame.length) {
            int length = Math.min(MAX_CHUNK, frame.length - offset);
            boolean last = offset + length >= frame.length;
            byte[] chunk = new byte[length + 4];
            chunk[3] = (byte) (last ? 0x02 : 0x00);
            System.arraycopy(frame, offset, chunk, 4, length);
            AudioSocketServlet.broadcastBytes(chunk);
            offset += length;
        }
    }
}
