/*
 * Turns phone state broadcasts into ringing, answered and ended events for incoming calls and
 * queues them to MessageProcessor as protocol messages. Call progress lives in static fields, so
 * it carries over between broadcasts even when each broadcast gets a new receiver instance.
 * handlePhoneState records the caller and a new session id when a new number appears, drops the
 * same state when it repeats within 3 seconds, and moves through the ringing/answered flags to
 * pick an event for sendCallStatus. endCall reaches the system telephony binder by reflection,
 * trying ServiceManager first and TelephonyManager.getITelephony second.
 */
package com.pelnemex.airmore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.pelnemex.airmore.iJetty.process.MessageProcessor;
import com.pelnemex.airmore.iJetty.protocol.PhoneProtocol;
import com.pelnemex.common.bitmap.BitmapUtil;
import com.pelnemex.common.logger.Logger;
import com.melvovan.odbc.util.ContactUtil;

import java.lang.reflect.Method;

/**
 * 电话广播接收者
 */

public class PhoneReceiver extends BroadcastReceiver {

    /**
     * Guards only the deduplication fields lastCallState and lastCallTime.
     */
    private static final Object stateLock = new Object();
    /**
     * Set on the first RINGING that carries a number, and cleared on the next IDLE.
     */
    private static boolean ringing;
    /**
     * Set on the first off-hook state after ringing, so a call reports answered only once.
     */
    private static boolean answered;
    private static String phoneNumber;
    /**
     * Created each time a new number is seen, so every event of one call shares the same id.
     */
    private static String sessionId;
    private static String contactName;
    private static ContactUtil.ContactInfo contact;
    /**
     * Starts at 0 with lastCallTime 0, so the first broadcast always gets past the 3-second check.
     */
    private static int lastCallState;
    private static long lastCallTime;

    /**
     * 结束通话
     */
    public static boolean endCall(Context context) {
        try {
            Logger.debug("PhoneReceiver", "endPhone");

            // First path: gets the "phone" binder from the hidden ServiceManager.getService by
            // reflection and wraps it as ITelephony.
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");

            Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);

            IBinder phoneBinder = (IBinder) getServiceMethod.invoke(null, "phone");

            ITelephony telephony = ITelephony.Stub.asInterface(phoneBinder);

            // Returns the boolean from the interface call unchanged.
            return telephony.u();
        } catch (Exception ex) {//捕获异常
            Logger.debug("PhoneReceiver", "endPhone ex1: " + ex.getMessage());

            // Second path: the non-public getITelephony method of TelephonyManager, which is why
            // setAccessible is needed.
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                Method getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony");

                getITelephonyMethod.setAccessible(true);

                ITelephony telephony = (ITelephony) getITelephonyMethod.invoke(telephonyManager);
                return telephony.u();
            } catch (Exception exd) {
                Logger.debug("PhoneReceiver", "endPhone ex2: " + exd.getMessage());
                // Both paths failed, so the call reports false.
                return false;
            }

        }
    }


    public void handlePhoneState(Context context, Intent intent) {
        String inNumber = intent
                .getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

        // The number extra is only present on some broadcasts; when the same number repeats, the
        // contact and the session id stay unchanged.
        if (!TextUtils.isEmpty(inNumber)) {
            if (TextUtils.isEmpty(phoneNumber) || !inNumber.equals(phoneNumber)) {
                phoneNumber = inNumber;

                //获取联系人信息
                contact = ContactUtil.findByNumber(context, inNumber);
                if (contact != null) {
                    contactName = contact.name;
                } else {
                    contactName = null;
                }

                sessionId = PhoneProtocol.newSessionId();
            }
        }

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // With no ready SIM the broadcast is ignored, though the number, contact and session
        // updates above have already been applied.
        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            Logger.debug("PhoneReceiver", "Sim card isn't ready!");
            return;
        }

        //获取当前通话状态
        int currState = telephonyManager.getCallState();

        Logger.debug("PhoneReceiver", ("inNumber: " + inNumber) + ", currState: "
                + currState);

        synchronized (stateLock) {
            // 3秒内重复出现的相同状态不再处理
            long currTime = System.currentTimeMillis();
            // Repeats of the same state within 3 seconds are dropped, except RINGING while not yet
            // ringing: a RINGING without a number at t=0 followed by one with a number at t=500 is
            // still processed. Because a dropped repeat also refreshes lastCallTime, a run of
            // repeats spaced under 3 seconds apart is dropped in full.
            if (currState == lastCallState && (currState != TelephonyManager.CALL_STATE_RINGING || ringing)) {
                if ((currTime - lastCallTime) < 3000) { // short time
                    lastCallState = currState;
                    lastCallTime = currTime;

                    Logger.debug("PhoneReceiver", " Intercept CallState = " + currState);
                    return;
                }
            }

            lastCallState = currState;
            lastCallTime = currTime;
        }

        switch (currState) {
            case TelephonyManager.CALL_STATE_IDLE:
                // 挂断，结束通话
                if (ringing) {
                    if (answered) {
                        Logger.debug("PhoneReceiver", "CallEnd");
                        sendCallStatus(context, phoneNumber, CallEvent.CallMiss);
                    } else {
                        Logger.debug("PhoneReceiver", "CallMiss");
                        sendCallStatus(context, phoneNumber, CallEvent.CallMiss);
                    }

                    // Clearing the number means a later call from the same number gets a new
                    // session id.
                    phoneNumber = null;
                    ringing = false;
                    answered = false;
                }

                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case 3:
                // 通话
                if (ringing && !answered) {
                    Logger.debug("PhoneReceiver", "CallAnswer");
                    answered = true;
                    sendCallStatus(context, phoneNumber, CallEvent.CallAnswer);
                }

                break;

            case TelephonyManager.CALL_STATE_RINGING:
                // 响铃
                if (!ringing && !TextUtils.isEmpty(inNumber)) {
                    ringing = true;

                    sendCallStatus(context, phoneNumber, CallEvent.CallRinging);
                }
                break;

            default:
                break;
        }


    }

    /**
     * 发送通话状态
     */
    public void sendCallStatus(Context context, String fromNumber, CallEvent callEvent) {
        // With no number nothing is sent, so events that arrive after the number has been cleared
        // are dropped.
        if (TextUtils.isEmpty(fromNumber)) {
            Logger.debug("PhoneReceiver", "sendCallStatus fromNumber is empty");
            return;
        }

        String webMsg;
        // Only the ringing message carries caller details and a base64 photo; the other events
        // send just the session id and the event.
        if (callEvent.equals(CallEvent.CallRinging)) {
            String imageBase64 = null;
            // Uses the contact captured by handlePhoneState for the current number.
            ContactUtil.ContactInfo contact = PhoneReceiver.contact;
            if (contact != null) {
                //获取联系人头像信息，还回base64格式的头像信息
                String photo = ContactUtil.getPhoto(context, contact.id);
                if (!TextUtils.isEmpty(photo)) {
                    imageBase64 = BitmapUtil.toBase64(photo);
                }
            }

            webMsg = PhoneProtocol.buildRingingMessage(sessionId, phoneNumber, contactName, imageBase64, null);

        } else {
            webMsg = PhoneProtocol.buildStatusMessage(sessionId, callEvent);
        }

        Logger.debug("PhoneReceiver", "sendCallStatus：" + webMsg);

        // Queued for delivery to the web client.
        MessageProcessor.getInstance().addMessage(webMsg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Broadcasts without an action, or with any action other than a phone state change, are
        // ignored.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                handlePhoneState(context, intent);
            }
        }
    }

    public enum CallEvent {
        CallRinging,//来电
        CallAnswer,//接听
        CallMiss//挂断，包括了未接来电与接了又挂断的情况
    }
}
