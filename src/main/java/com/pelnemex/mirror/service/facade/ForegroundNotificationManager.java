/*
 * Builds the notification used while the app runs in the foreground. Callers get the one instance
 * through getInstance and call createNotificationHolder, which makes a fresh holder with a fixed
 * id and then fills its notification field. On SDK 26 and above a notification channel is
 * registered first, so the builder's channel id refers to an existing channel. Tapping the
 * notification opens the home activity. Any exception during building is logged, and the holder is
 * returned with a null notification.
 */
package com.pelnemex.mirror.service.facade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pelnemex.common.bitmap.BitmapUtil;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.activity.HomeActivity;

public class ForegroundNotificationManager {

    private final String tag = ForegroundNotificationManager.class.getSimpleName();

    /**
     * The same id registers the channel and builds the notification, so the two uses must stay
     * equal.
     */
    private final String channelId = "111";
    private final String fallbackId = "123";

    private NotificationHolder notificationHolder = null;
    private Notification notification = null;

    private ForegroundNotificationManager() {
    }

    /**
     * The instance is created only when getInstance first touches this nested class.
     */
    private static abstract class SingletonHolder {
        static final ForegroundNotificationManager instance = new ForegroundNotificationManager();
    }

    public static ForegroundNotificationManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Writes into notificationHolder, so it must run after createNotificationHolder has assigned a
     * new holder.
     */
    private void startForegroundNotification() {
        try {
            // O 之后需要加入 Channel
            if (Build.VERSION_CODES.N_MR1 < Build.VERSION.SDK_INT) {
                NotificationChannelHelper.prepare();
                String channelName = GlobalApplication.getContext().getString(R.string.apowermirror);
                // 创建一个 channelId 的 Channel
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                // 禁止呼吸灯
                notificationChannel.enableLights(false);
                notificationChannel.setLightColor(Color.RED);
                // 不显示点点
                notificationChannel.setShowBadge(false);
                //注册通道
                NotificationManager notificationManager = (NotificationManager) GlobalApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Context context = GlobalApplication.getContext();
            Intent nfIntent = new Intent(context, HomeActivity.class);
            nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Android 12 起需显式指定 PendingIntent 的可变性
            PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                    PendingIntent.getActivity(context, 0x1234, nfIntent, PendingIntent.FLAG_IMMUTABLE) :
                    PendingIntent.getActivity(context, 0x1234, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // 通知的基本信息
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.mipmap.ic_welcom_logo);
            builder.setLargeIcon(BitmapUtil.drawable2Bitmap(context.getResources().getDrawable(R.mipmap.ic_welcom_logo)));
            builder.setContentTitle(context.getString(R.string.apowermirror));
            builder.setContentText(context.getString(R.string.notification_message));
            builder.setContentIntent(pendingIntent);
            builder.setWhen(System.currentTimeMillis());
            builder.setOngoing(false);
            // If any earlier step throws, this assignment is skipped and the holder keeps a null
            // notification.
            notificationHolder.notification = builder.build();
            // Sets the notification's icon field to the same resource after building.
            notificationHolder.notification.icon = R.mipmap.ic_welcom_logo;
        } catch (Exception e) {
            Logger.e(e, "startForegroundNotification fail");
        }
    }

    public NotificationHolder createNotificationHolder() {
        notificationHolder = new NotificationHolder();
        // 4660 is the decimal form of 0x1234, the request code used for the content intent.
        notificationHolder.notificationId = 4660;
        startForegroundNotification();
        return notificationHolder;
    }
}
