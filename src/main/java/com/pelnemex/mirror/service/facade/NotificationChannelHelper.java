/*
 * Provides a static prepare hook with an empty body, called before channel setup.
 */
package com.pelnemex.mirror.service.facade;

public abstract class NotificationChannelHelper {

    public static void prepare() {}

}
