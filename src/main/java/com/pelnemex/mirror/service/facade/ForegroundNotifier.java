/*
 * Builds the notification a foreground service can show, through a lazily created singleton.
 * createNotification makes a fresh NotificationHolder with notificationId 0x1234, then
 * showForegroundNotification fills in its notification field. That order matters because the
 * builder writes into result, which must already exist. On API 26 and later a default-importance
 * channel is registered first, and tapping the notification opens HomeActivity in a new task. Any
 * exception while building is logged and swallowed, so a caller can receive a holder whose
 * notification is still null.
 */
package com.pelnemex.mirror.service.facade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pelnemex.common.bitmap.BitmapUtil;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.activity.HomeActivity;

public class ForegroundNotifier {

    private final String TAG = ForegroundNotifier.class.getSimpleName();
    private final String channelId = "111";
    private final String fallbackId = "123";
    /**
     * Holder from the latest createNotification call. Each call replaces it, and because this is a
     * singleton every caller shares it.
     */
    private NotificationHolder result = null;
    private Notification notification = null;


    public static ForegroundNotifier getInstance() {
        return SingletonHolder.instance;
    }

    private void showForegroundNotification() {
        try {
            // SDK_INT above N_MR1 means API 26 or later, where a notification must name a
            // registered channel. Registering the same id again updates the existing channel
            // instead of adding another.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                android.app.NotificationChannel notificationChannel =
                        new NotificationChannel(channelId, GlobalApplication.getAppContext().getString(R.string.apowermirror),
                                android.app.NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(false);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(false);
                NotificationManager manager = (NotificationManager) GlobalApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);
            }

            Context context = GlobalApplication.getAppContext();
            int requestCode = 0x1234;
            Intent fullscreenIntent = new Intent(context, HomeActivity.class);
            fullscreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent fullScreenPendingIntent;
            // From API 31 a PendingIntent must declare its mutability, so IMMUTABLE is used there.
            // Earlier releases use UPDATE_CURRENT, so a matching pending intent keeps its token
            // but takes the new extras.
            if (Build.VERSION.SDK_INT >= 31) {
                fullScreenPendingIntent = PendingIntent.getActivity(context, requestCode, fullscreenIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                fullScreenPendingIntent = PendingIntent.getActivity(context, requestCode, fullscreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.mipmap.ic_welcom_logo);
            Bitmap bitmap = BitmapUtil.drawable2Bitmap(context.getResources().getDrawable(R.mipmap.ic_welcom_logo));
            builder.setLargeIcon(bitmap);
            builder.setContentTitle(context.getString(R.string.apowermirror));
            builder.setContentText(context.getString(R.string.notification_message));
            builder.setContentIntent(fullScreenPendingIntent);
            builder.setWhen(System.currentTimeMillis());
            builder.setOngoing(false);
            result.notification = builder.build();
            // The legacy icon field is given the same resource as setSmallIcon.
            result.notification.icon = R.mipmap.ic_welcom_logo;
        } catch (Exception e) {
            Logger.e(e, "startForegroundNotification fail");
        }
    }

    public NotificationHolder createNotification() {
        result = new NotificationHolder();
        result.notificationId = 0x1234;
        //前台显示图标
        showForegroundNotification();
        return result;
    }


    /**
     * The JVM initializes this class, and so the instance, only when getInstance first reads it,
     * and class initialization is thread-safe.
     */
    private abstract static class SingletonHolder {
        public static final ForegroundNotifier instance = new ForegroundNotifier();
    }

    private ForegroundNotifier() {

    }


}
