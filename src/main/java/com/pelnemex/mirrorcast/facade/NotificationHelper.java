package com.pelnemex.mirrorcast.facade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pelnemex.mirrorcast.MirrorCastApplication;

/**
 * The notification the cast services show while they run in the foreground; tapping it opens the
 * intent the host app gave to MirrorCastSender.init.
 */
public final class NotificationHelper {

    private static final String CHANNEL_ID = "mirror_cast";
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    private NotificationHolder holder;

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    public synchronized NotificationHolder getNotification() {
        if (holder == null) {
            Context context = MirrorCastApplication.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getString(com.pelnemex.mirror.R.string.cast_notification_title),
                        NotificationManager.IMPORTANCE_LOW);
                context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(context.getString(com.pelnemex.mirror.R.string.cast_notification_title))
                    .setContentText(context.getString(com.pelnemex.mirror.R.string.cast_notification_text))
                    .setOngoing(true);
            Intent intent = MirrorCastApplication.getInstance().getNotificationIntent();
            if (intent != null) {
                builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            holder = new NotificationHolder(builder.build());
        }
        return holder;
    }

    public static class NotificationHolder {
        public final Notification notification;

        NotificationHolder(Notification notification) {
            this.notification = notification;
        }
    }
}
