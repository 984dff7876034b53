/*
 * Runs a foreground service that captures 16-bit stereo PCM audio from the default source on a
 * dedicated thread. onCreate builds a RecordThread, whose constructor configures the AudioRecord,
 * then shows the foreground notification before starting the thread. The thread starts recording,
 * reads into its buffer until interrupted, and logs the byte count or error of each read. It then
 * stops and releases the recorder itself, while onDestroy only clears the static isRecording flag
 * and interrupts the thread. Both the service and the thread write that flag.
 */
package com.pelnemex.mirrorcast.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class AudioRecordService extends Service {
    private RecordThread recordThread;

    /**
     * Static, so it belongs to the class rather than to one service instance. It is set true in
     * onCreate and set false both in onDestroy and when the thread releases the recorder.
     */
    private static boolean isRecording = false;

    public AudioRecordService() {
        super();
    }

    private void createChannel(){
        // Notification channels exist only from Android 8.0 (API 26); on older versions the
        // builder's channel id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @SuppressLint("WrongConstant")
            NotificationChannel notificationChannel = new NotificationChannel("AudioRecordService", "AudioRecordService",
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private void startForegroundNotice(){
        createChannel();

        // This channel id must match the one created in createChannel for the notification to post
        // on Android 8.0 and later.
        Notification notification = new NotificationCompat.Builder(this, "AudioRecordService")
                .setContentTitle("AudioRecordService")
                .setSmallIcon(getApplicationInfo().icon)
                .build();

        // Entering the foreground before the thread starts means the service is already in
        // foreground state while it records. The notification id 1 must be non-zero for
        // startForeground.
        startForeground(1, notification);
    }

    public void startRecordThread(){
        if(recordThread != null)
            recordThread.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRecording = true;
        // The constructor creates the AudioRecord, so the recorder exists before startRecordThread
        // runs it.
        recordThread = new RecordThread();
        startForegroundNotice();

        startRecordThread();
    }

    @Override
    public void onDestroy() {
        isRecording = false;

        // The run loop stops and releases the recorder on its own thread once it sees the
        // interrupt, so no read is in progress when the recorder goes away.
        if(recordThread !=null && !recordThread.isInterrupted()){
            recordThread.interrupt();
            recordThread = null;
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class RecordThread extends Thread{
        private AudioRecord audioRecord;
        private byte[] buffer;

        RecordThread(){
            int minBufferSize = AudioRecord.getMinBufferSize(44100,AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // Doubling the minimum gives each read headroom. For example, a 3528-byte minimum
            // gives 7056-byte reads; at 44100 Hz × 2 channels × 2 bytes (176400 bytes/s), that is
            // 40 ms of audio.
            int bufferSize = minBufferSize * 2;

            // 创建AudioRecord对象
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100, AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            buffer = new byte[bufferSize];
            if (ContextCompat.checkSelfPermission(AudioRecordService.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                WXCastLog.d( "AudioRecordService", "no permission CAPTURE_AUDIO_OUTPUT");
            }
        }

        private void logRecordError(int errorCode){
            String message = "";
            // Maps the negative status codes returned by read to a message. Zero or any other code
            // falls to default and logs an empty message.
            switch (errorCode){
                case AudioRecord.ERROR_INVALID_OPERATION:
                    message = "failure due to the improper use of method";
                    break;
                case AudioRecord.ERROR_BAD_VALUE:
                    message = "failure due to the use of an invalid value";
                    break;

                case AudioRecord.ERROR:
                    message = "generic operation failure";
                    break;
                case AudioRecord.ERROR_DEAD_OBJECT:
                    message = "object is no longer valid and needs to be recreated";
                    break;
                default:
                    break;
            }
            Log.e("AudioRecordService", message);
        }

        private void releaseRecord(){

            try {
                if (audioRecord != null) {
                    // Any IllegalStateException from stop or release is logged and swallowed, so
                    // isRecording and buffer are still cleared below.
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
            } catch (IllegalStateException e) {
                Log.d("AudioRecordService","IllegalStateException :" + e.getMessage());
                e.printStackTrace();
            }

            isRecording = false;
            buffer = null;
        }

        @Override
        public void run() {

            try {
                // A failed start is only logged; the read loop below still runs.
                if (audioRecord !=null)
                    audioRecord.startRecording();
            } catch (IllegalStateException e) {
                Log.d("AudioRecordService","IllegalStateException :" + e.getMessage());
                e.printStackTrace();
            }

            // The interrupt sent by onDestroy is the only stop condition; isRecording is not
            // checked here.
            while (!isInterrupted()) {
                int byteSize;
                try{
                    // Fills up to buffer.length bytes and returns either the byte count or a
                    // negative error code. Only the count is logged here; the buffer contents are
                    // not passed on.
                    byteSize = audioRecord.read(buffer,0,buffer.length);
                    if(byteSize > 0){
                        Log.e("TAG", "获取到的音频数据：" + buffer.length);
                    }else{
                        logRecordError(byteSize);
                    }
                    Log.d("AudioRecordService", "byte size is :" + byteSize);
                }catch (Exception e){
                    continue;
                }

            }

            releaseRecord();
        }

    }


}
