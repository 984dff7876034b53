/*
 * Mutable pair of a notification id and the built notification, passed to callers.
 */
package com.pelnemex.mirror.service.facade;

import android.app.Notification;

public class NotificationHolder {

    public int notificationId = 1010;
    public Notification notification = null;

}
