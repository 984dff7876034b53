/*
 * Watches notifications through the system notification listener and dismisses each new one while
 * MirrorSettingManager's do-not-disturb flag is on and MirrorSocketServlet has at least one
 * client. The static isRunning flag is true from onCreate until onDestroy, and other code can read
 * it.
 */
package com.pelnemex.mirrorcast.service;

import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;

public class NotificationMonitorService extends NotificationListenerService {
    private final String tag = "NotificationMService";

    /**
     * Static, so with more than one instance it reflects whichever one was created or destroyed
     * last.
     */
    public static boolean isRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;

        Log.d(tag, "onCreate");
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy");
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Drop new notifications while do-not-disturb is on and a mirroring session is active
        if (MirrorSettingManager.getInstance().isVoidDisturb()) {
            if (MirrorSocketServlet.getClients().size() > 0) {
                // The notification is dismissed by its key, so it is removed from the status bar
                // and not just hidden from this listener.
                cancelNotification(sbn.getKey());
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.d(tag, "onNotificationRemoved");
    }

}
