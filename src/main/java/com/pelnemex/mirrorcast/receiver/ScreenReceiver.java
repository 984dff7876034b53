/*
 * Reacts to screen-off, screen-on and unlock broadcasts. It posts a ScreenEvent on the default
 * EventBus and sends a ScreenStateNotify JSON message to the IP of each connected mirror client
 * through ChannelMsgSender. The state codes are 0 for off, 1 for on and 2 for unlocked.
 */
package com.pelnemex.mirrorcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelnemex.mirrorcast.event.ScreenEvent;
import com.pelnemex.mirrorcast.screencast.process.ChannelMsgSender;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenReceiver extends BroadcastReceiver {

    /**
     * The message looks like {"Action":"ScreenStateNotify","State":1}. With no clients the loop
     * sends nothing, and a JSONException only prints a stack trace.
     */
    private void notifyScreenState(int state) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Action", "ScreenStateNotify");
            jsonObject.put("State", state);
            List<MirrorSocketServlet.MirrorClient> clientList = MirrorSocketServlet.getClients();
            for (MirrorSocketServlet.MirrorClient client : clientList) {
                ChannelMsgSender.getInstance().send(client.getIp(), jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ScreenReceiver", "onReceive");
        // Any other action leaves the state at -1, and that value is still sent to the clients.
        int state = -1;
        String action = intent.getAction();
        Log.d("ScreenReceiver", "onReceive action:" + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            WXCastLog.d("ScreenReceiver", "screen off");
            state = 0;
            // A screen-off event is posted only when at least one client is connected.
            if (MirrorSocketServlet.getClients().size() > 0) {
                EventBus.getDefault().post(new ScreenEvent(false));
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            WXCastLog.d("ScreenReceiver", "screen on");
            state = 1;
            // A screen-on event is always posted, from a new thread instead of the thread calling
            // onReceive.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new ScreenEvent(true));
                }
            }).start();

        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            WXCastLog.d("ScreenReceiver", "screen unlocked!");
            state = 2;
        }

        notifyScreenState(state);
    }
}
