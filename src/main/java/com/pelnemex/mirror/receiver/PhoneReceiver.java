/*
 * Turns phone call state changes into "ReceiveCalling" JSON messages for the cast channel.
 * Outgoing-call broadcasts are only logged. Any other broadcast registers the phoneStateListener
 * field with TelephonyManager. The listener maps idle, ringing and off-hook to State 1, 2 and 3,
 * adds the contact name when a lookup finds one, and passes the text to CastMessageSender. The
 * listener shares laststate and lastcalltime with this receiver instance so it can drop repeats of
 * the same state within two seconds.
 */
package com.pelnemex.mirror.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.util.ContactNameLookup;
import com.pelnemex.mirrorcast.screencast.process.CastMessageSender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话接收器
 */
public class PhoneReceiver extends BroadcastReceiver {
    private final String tagName = "PhoneReceiver";
    /**
     * Time of the last message sent for laststate, in ms since the epoch. 0 means nothing has been
     * sent for the current state, so the next callback always passes the two-second filter.
     */
    long lastcalltime=0;
    /**
     * -1 matches no TelephonyManager state, so the first callback always counts as a change of
     * state.
     */
    int laststate=-1;

    @Override
    public void onReceive(Context context, Intent intent) {
        //如果是去电
        System.out.println("action"+intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.d(tagName, "call OUT:" + phoneNumber);
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Registration happens on each such broadcast. Call states then arrive through
            // onCallStateChanged rather than from the intent.
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }


    //设置广播的监听器
    PhoneStateListener phoneStateListener
            = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Callbacks without a number return before the state is recorded, so they neither send
            // a message nor reset the duplicate filter.
            if (TextUtils.isEmpty(incomingNumber)){
                return;
            }
            // Moving to a new state clears lastcalltime, so only repeats of the same state are
            // filtered. For example, ringing at t=0 sends, ringing again at t=1500 ms is dropped,
            // and off-hook at t=1600 ms still sends.
            if (state != laststate) {
                lastcalltime = 0;
                laststate = state;
            }
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    System.out.println("挂断");
                    // 挂断状态
                    if(System.currentTimeMillis()-lastcalltime<2000){// 过滤重复通知
                        return;
                    }else{
                        lastcalltime = System.currentTimeMillis();
                    }
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Action", "ReceiveCalling");
                        jsonObj.put("PhoneNum", incomingNumber);
                        // State 1 marks the call as ended; the ringing branch sends 2 and the
                        // off-hook branch sends 3, all with the same Action and PhoneNum keys.
                        jsonObj.put("State", 1);
                        String name = ContactNameLookup.lookupName(incomingNumber);
                        // Name is added only when the lookup returns a non-empty value, so
                        // receivers must treat it as optional.
                        if (!TextUtils.isEmpty(name)){
                            jsonObj.put("Name",name);
                        }
                        Logger.d(tagName, "jsonObj:" + jsonObj.toString());
                        CastMessageSender.getInstance().sendMessage(jsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // 响铃状态
                    System.out.println("响铃:来电号码"
                            + incomingNumber);
                    if(System.currentTimeMillis()-lastcalltime<2000){
                        return;
                    }else{
                        lastcalltime = System.currentTimeMillis();
                    }

                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Action", "ReceiveCalling");
                        jsonObj.put("PhoneNum", incomingNumber);
                        jsonObj.put("State", 2);
                        String name = ContactNameLookup.lookupName(incomingNumber);
                        if (!TextUtils.isEmpty(name)){
                            jsonObj.put("Name",name);
                        }
                        Logger.d(tagName, "jsonObj:" + jsonObj.toString());
                        CastMessageSender.getInstance().sendMessage(jsonObj.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    System.out.println("接听");
                    if(System.currentTimeMillis()-lastcalltime<2000){
                        return;
                    }else{
                        lastcalltime=System.currentTimeMillis();
                    }
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Action", "ReceiveCalling");
                        jsonObj.put("PhoneNum", incomingNumber);
                        jsonObj.put("State", 3);
                        String name = ContactNameLookup.lookupName(incomingNumber);
                        if (!TextUtils.isEmpty(name)){
                            jsonObj.put("Name",name);
                        }
                        Logger.d(tagName, "jsonObj:" + jsonObj.toString());
                        CastMessageSender.getInstance().sendMessage(jsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
