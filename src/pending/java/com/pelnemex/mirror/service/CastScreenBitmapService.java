/*
 * Holds a MediaProjection in a foreground service and feeds it to ShotMirrorManager for
 * screenshot-based mirroring. startCastService packs the permission result code, its data intent
 * and the target size into extras, then starts the service. onStartCommand enters the foreground.
 * After a short delay on the main thread it obtains the projection if none is held and starts a
 * shot mirror at that size. onDestroy stops the mirror and the projection and resets the static
 * state.
 */
package com.pelnemex.mirror.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.service.facade.ServiceFacade;
import com.pelnemex.mirrorcast.screencast.mirror.shotmirror.ShotMirrorManager;

public class CastScreenBitmapService extends Service {

    /**
     * Static, so it outlives one start and is reused by later start commands until onDestroy sets
     * it to null.
     */
    public static MediaProjection mediaProjection;
    private int width;
    private int height;
    /**
     * True from the first non-null start command until onDestroy; stopCastService does nothing
     * while it is false.
     */
    private static boolean isCasting = false;
    private final Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * 开启前台通知
     */
    private void startForegroundNotification() {
        // On API 29 and above the service declares the media projection foreground type, which
        // must be in place before the projection is obtained.
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(4660, ServiceFacade.getInstance().getNotificationInfo().notificationId,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(4660, ServiceFacade.getInstance().getNotificationInfo().notificationId);
        }
    }

    public static void startCastService(int resultCode, Intent data, int width, int height) {
        Logger.d("CastScreenBitmapService", "startCastService width:" + width + "height:" + height);
        Intent intent = new Intent(GlobalApplication.getAppContext(), CastScreenBitmapService.class);
        intent.setAction("start_cast_action");
        intent.putExtra("height_key", height);
        intent.putExtra("width_key", width);
        intent.putExtra("code_key", resultCode);
        // These extra keys are the ones onStartCommand reads back; a missing size reads as 0.
        intent.putExtra("data_key", data);
        if (Build.VERSION.SDK_INT >= 26) {
            GlobalApplication.getAppContext().startForegroundService(intent);
        } else {
            GlobalApplication.getAppContext().startService(intent);
        }

    }

    public static void stopCastService() {
        if (isCasting) {
            Logger.d("CastScreenBitmapService", "stopCastService");
            Intent intent = new Intent(GlobalApplication.getAppContext(),
                    CastScreenBitmapService.class);
            GlobalApplication.getAppContext().stopService(intent);
        }
    }

    @Override
    public void onDestroy() {
        isCasting = false;
        // Drops the pending delayed start so it cannot create a mirror after the service is gone.
        handler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT >= 26) {
            // Passing false leaves the foreground state without asking to remove the notification.
            stopForeground(false);
        }
        // The mirror is stopped before the projection it was built on is stopped and released.
        ShotMirrorManager.getInstance().stop();
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent skips all setup and leaves isCasting and the projection unchanged.
        if (intent != null) {
            isCasting = true;
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundNotification();
            }
            // The Handler is bound to the thread that created the service, which is the main thread.
            // The projection is fetched 200 ms after the foreground call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An existing projection is kept, so a second start reuses it with the new
                    // size. The result code defaults to 0 when missing.
                    if (mediaProjection == null) {
                        MediaProjectionManager mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                        mediaProjection = mMediaProjectionManager.getMediaProjection(intent.getIntExtra("code_key", 0), (Intent)
                                intent.getParcelableExtra("data_key"));
                    }
                    width = intent.getIntExtra("width_key", 0);
                    height = intent.getIntExtra("height_key", 0);
                    if (mediaProjection != null) {
                        Logger.d("CastScreenBitmapService", "开始截图");
                        ShotMirrorManager.getInstance().createMirror(mediaProjection, width, height, GlobalApplication.shotMirrorOption, true).start();
                    }
                }
            }, 200);
        }
        return super.onStartCommand(intent, flags, startId);

    }

}
