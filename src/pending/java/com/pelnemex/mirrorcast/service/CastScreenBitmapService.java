/*
 * Keeps screen capture running inside a foreground service. onStartCommand enters the foreground
 * on Android 8.0 and later and creates the static MediaProjection once from the result code and
 * data extras. It then reads the target width and height and starts the screen reader with them
 * and the application's shot config. onDestroy stops the reader before stopping and clearing the
 * projection, so a later start builds a new projection.
 */
package com.pelnemex.mirrorcast.service;

import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.facade.NotificationHelper;
import com.pelnemex.mirrorcast.screencast.mirror.shotmirror.ScreenReaderController;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * Title :屏幕获取与投屏服务
 */
public class CastScreenBitmapService extends Service {
    /**
     * Static and public, so it outlives a single service instance. While it is non-null, later
     * start commands reuse it instead of asking MediaProjectionManager again.
     */
    public static MediaProjection mediaProjection;
    private static boolean isRunning = false;
    private int height;
    private int width;

    public CastScreenBitmapService() {
        super();
    }


    private void startForegroundNotification() {
        startForeground(4660, NotificationHelper.getInstance().getNotification().notification);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // false removes the foreground state but leaves the notification posted.
            stopForeground(false);
        }
        ScreenReaderController.getInstance().stopReader();

        if(mediaProjection != null){
            mediaProjection.stop();
            mediaProjection = null;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isRunning = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundNotification();
        }
        // A null intent, which the system passes when it restarts a sticky service, skips capture
        // setup and starts no reader.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        if (mediaProjection == null) {
            MediaProjectionManager mpm = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            mediaProjection = mpm.getMediaProjection(intent.getIntExtra("code_key", 0), (Intent) intent.getParcelableExtra("data_key"));
        }

        // Missing extras read as 0, and those zeros are passed to the reader unchanged.
        width = intent.getIntExtra("width_key", 0);
        height = intent.getIntExtra("height_key", 0);

        if (mediaProjection != null) {
            WXCastLog.d("CastScreenBitmapService", "开始截图");
            ScreenReaderController.getInstance().startReader(mediaProjection, width, height, MirrorCastApplication.shotConfig, true).start();
        }

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
