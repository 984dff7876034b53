/*
 * Captures stereo 16-bit PCM at 44100 Hz on a background thread and pushes each buffer to the
 * Agora RtcEngine as an external audio frame. Static helpers start and stop the service through
 * the application context. setMediaProjection must be called before the service is created,
 * because the recording thread's constructor reads the projection once. onCreate builds the
 * thread, fetches the engine from AgoraEngine and starts the thread. The loop ends by interruption
 * or error, then releases the recorder and stops the service, whose onDestroy also interrupts the
 * thread.
 */
package com.pelnemex.mirror.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.agora.AgoraEngine;
import com.pelnemex.mirror.manager.SettingManager;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;

public class WxExternalAudioService extends Service {
    // run状态
    public static boolean running = false;
    // rtc推送音频的频率，默认44100
    private final int SAMPLE_RATE = 44100;

    public static void startAudioService() {
        Intent intent = new Intent(GlobalApplication.getContext(), WxExternalAudioService.class);
        GlobalApplication.getContext().startService(intent);
    }

    public static void stopAudioService() {
        Intent intent = new Intent(GlobalApplication.getContext(), WxExternalAudioService.class);
        GlobalApplication.getContext().stopService(intent);
    }

    /**
     * Static so a caller can hand it over before any service instance exists; only the thread
     * constructor reads it.
     */
    private static MediaProjection mediaProjection = null;

    // 设置 录音投屏 的 MediaProjection 权限
    public static void setMediaProjection(MediaProjection mediaProjection) {
        WxExternalAudioService.mediaProjection = mediaProjection;
    }


    // 录音线程
    public class AudioRecordThread extends Thread {

        // 外部的AudioRecord
        private AudioRecord audioRecord;
        // 录音缓存
        private byte[] buffer;
        // 推送外部音频次数
        private int pushCount;

        /**
         * Without a projection the constructor returns before allocating the buffer or the
         * recorder, leaving both null.
         */
        AudioRecordThread() {
            if (mediaProjection == null) {
                Logger.d("AudioRecordService", "no mMediaProjection");
                return;
            }
            pushCount = 0;
            // 构建AudioRecord
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);
            AudioFormat m_AudioFormat = new AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(SAMPLE_RATE)
                    .setChannelMask(AudioFormat.CHANNEL_IN_STEREO)
                    .build();
            // The read buffer is twice the platform's minimum size, while the recorder is built
            // with only the minimum; each read asks for the full buffer length.
            buffer = new byte[bufferSize * 2];
            // Without RECORD_AUDIO the recorder is never built, so audioRecord stays null while
            // the buffer exists.
            if (ContextCompat.checkSelfPermission(
                    WxExternalAudioService.this, android.Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                Logger.d("AudioRecordService", "no permission RECORD_AUDIO");
                return;
            }
            // Method 1 records other apps' playback through the projection, matching media,
            // unknown and game usages. If building that capture throws an Exception or an Error,
            // it falls back to a recorder with the builder's default source. Any other method uses
            // the default source directly.
            if (SettingManager.getInstance().getAudioCastMethod() == 1) {
                try {
                    AudioPlaybackCaptureConfiguration.Builder configBuilder =
                            new AudioPlaybackCaptureConfiguration.Builder(mediaProjection);
                    configBuilder.addMatchingUsage(AudioAttributes.USAGE_MEDIA);
                    configBuilder.addMatchingUsage(AudioAttributes.USAGE_UNKNOWN);
                    configBuilder.addMatchingUsage(AudioAttributes.USAGE_GAME);
                    AudioPlaybackCaptureConfiguration mPlaybackConfig = configBuilder.build();
                    audioRecord = new AudioRecord.Builder()
                            .setAudioFormat(m_AudioFormat)
                            .setBufferSizeInBytes(bufferSize)
                            .setAudioPlaybackCaptureConfig(mPlaybackConfig)
                            .build();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("AudioRecordService", "audioRecord build Exception：" + e.getMessage());
                    audioRecord = new AudioRecord.Builder()
                            .setAudioFormat(m_AudioFormat)
                            .setBufferSizeInBytes(bufferSize)
                            .build();
                } catch (Error e) {
                    Logger.e("AudioRecordService", "audioRecord build Exception：" + e.getMessage());
                    audioRecord = new AudioRecord.Builder()
                            .setAudioFormat(m_AudioFormat)
                            .setBufferSizeInBytes(bufferSize)
                            .build();
                }
                return;
            }
            audioRecord = new AudioRecord.Builder()
                    .setAudioFormat(m_AudioFormat)
                    .setBufferSizeInBytes(bufferSize)
                    .build();
        }

        // 录音线程有异常时，发送的消息
        private void onRecordError(int result) {
            // Maps AudioRecord's negative error codes to text; any other value, including a read
            // of 0, logs an empty string.
            String recordError = "";
            switch (result) {
                case AudioRecord.ERROR:
                    recordError = "generic operation failure";
                    break;
                case AudioRecord.ERROR_BAD_VALUE:
                    recordError = "failure due to the use of an invalid value";
                    break;
                case AudioRecord.ERROR_DEAD_OBJECT:
                    recordError = "object is no longer valid and needs to be recreated";
                    break;
                case AudioRecord.ERROR_INVALID_OPERATION:
                    recordError = "failure due to the improper use of method";
                    break;
            }
            Logger.e("AudioRecordService", recordError);
            // Interrupts this thread so the loop ends, which then releases the recorder and stops
            // the service.
            stopRecordThread();
        }

        // 释放录音机
        private void releaseRecorder() {
            // The flag reset, buffer clear and stopSelf below run whatever the recorder state, so
            // calling this always ends the service.
            try {
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
            } catch (IllegalStateException e) {
                Logger.d("AudioRecordService", "IllegalStateException :" + e.getMessage());
                e.printStackTrace();
            }
            Logger.d("AudioRecordService", "AudioRecordService release");
            running = false;
            buffer = null;
            WxExternalAudioService.this.stopSelf();
        }

        @Override
        public void run() {
            // A null recorder is skipped here, and a failed startRecording is only logged; the
            // loop runs either way.
            try {
                if (audioRecord != null) {
                    audioRecord.startRecording();
                }
            } catch (IllegalStateException e) {
                Logger.d("AudioRecordService", "IllegalStateException :" + e.getMessage());
                e.printStackTrace();
            }

            // 开始读取并推送
            while (!isInterrupted()) {
                try {
                    // Any Exception in the loop releases the recorder and interrupts the thread.
                    // releaseRecorder then runs once more after the loop; since audioRecord was
                    // set to null, it only repeats the reset and stopSelf.
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    // A positive read with an engine present pushes the buffer; otherwise
                    // onRecordError ends the loop. pushCount limits the log line to the first 10
                    // pushes.
                    if (read > 0 && rtcEngine != null) {
                        if (pushCount < 10) {
                            pushCount++;
                            Logger.d("AudioRecordService", "pushExternalAudioFrame :" + buffer.length);
                        }
                        // 双声道，每个采样 2 字节
                        // The served RTC SDK (3.4) takes the frame and its time; rate and
                        // channels come from setExternalAudioSource.
                        rtcEngine.pushExternalAudioFrame(
                                buffer,
                                System.currentTimeMillis());
                    } else {
                        onRecordError(read);
                    }
                } catch (Exception e) {
                    Logger.d("AudioRecordService", "Exception :" + e.getMessage());
                    e.printStackTrace();
                    releaseRecorder();
                    interrupt();
                }
            }
            releaseRecorder();
        }
    }

    /**
     * Created in onCreate and set to null by the first stopRecordThread that acts.
     */
    private AudioRecordThread recordThread;
    // rtc engine
    public RtcEngine rtcEngine = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Thread.start may be called only once per thread object; onCreate calls this right after
     * building the thread.
     */
    public void startRecordThread() {
        if (recordThread != null) {
            recordThread.start();
        }
    }

    private void stopRecordThread() {
        try {
            // Only the first stop acts; a live thread releases its own recorder when its loop
            // ends. After that, recordThread is null.
            if (recordThread != null && !recordThread.isInterrupted()) {
                // A thread that has finished or never started cannot release its own recorder, so
                // it is released here first.
                if (!recordThread.isAlive()) {
                    recordThread.releaseRecorder();
                }
                recordThread.interrupt();
                recordThread = null;
            }
        } catch (Exception e) {
            Logger.d("AudioRecordService", "onDestroy Exception:" + e.toString());
            recordThread = null;
        }
        running = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the thread is built, so it is true even if construction fails and the catch
        // stops the service.
        running = true;
        Logger.d("AudioRecordService", "AudioRecordService onCreate");
        try {
            recordThread = new AudioRecordThread();
            // Fetched after the thread is built but before it starts, so the loop sees the engine
            // on its first read.
            rtcEngine = AgoraEngine.getInstance().getRtcEngine();
            startRecordThread();
        } catch (Exception e) {
            stopSelf();
            Logger.e("AudioRecordService", e.toString());
        }
    }

    @Override
    public void onDestroy() {
        // Interrupting lets the loop exit and release the recorder; a thread already done is
        // released directly.
        stopRecordThread();
        super.onDestroy();
    }
}
