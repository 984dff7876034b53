/*
 * Runs outgoing channel-socket sends as tasks on a single named pool from ThreadPools, so sending
 * happens off the caller's thread. One lazily created instance is shared. Each send method wraps
 * ChannelSocketServlet.sendMessage in a Runnable and passes it to execute.
 */
package com.pelnemex.mirrorcast.screencast.process;

import android.util.Log;

import com.pelnemex.mirrorcast.screencast.mgr.ThreadPools;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;

public class ChannelMsgSender {
    private static String channelPoolName = "MSG_CHANNEL_SINGLE_POOL_NAME";

    public static ChannelMsgSender getInstance() {
        return InstanceHolder.instance;
    }

    private ChannelMsgSender() {

    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * once and lazily, relying on class-initialisation guarantees.
     */
    private static abstract class InstanceHolder {
        public static final ChannelMsgSender instance = new ChannelMsgSender();
    }

    public void execute(Runnable task) {
        if (task == null) {
            return;
        }
        ThreadPools.getNamedPool(channelPoolName).execute(task);
    }

    /**
     * The delay is a sleep inside the pool task, so a pool thread is held for the whole wait. If
     * interrupted, it restores the interrupt flag and drops the message unsent.
     */
    public void sendDelayed(final String message, final long delayMillis) {
        if (message == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                Log.d("TEST", "延时发送数据！");
                ChannelSocketServlet.sendMessage(message);
            }
        };
        execute(runnable);
    }

    /**
     * The target is passed to the servlet unchecked; only a null message is rejected.
     */
    public void send(final String target, final String message) {
        if (message == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ChannelSocketServlet.sendMessage(target, message);
            }
        };
        execute(runnable);
    }
}
