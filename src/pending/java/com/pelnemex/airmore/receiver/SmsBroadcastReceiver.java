/*
 * Follows the sent and delivered results of text messages and reports a single outcome per message
 * id to the web client through MessageProcessor. Each broadcast is handled on a named thread pool;
 * a successful send stores a PendingSms in a concurrent map and arms a 25-second timeout on the
 * main looper. Whichever comes first, the delivery result or the timeout, removes the map entry
 * and reports it, and the other then finds nothing to report. A report includes the matching
 * stored message as JSON when one can be found, and otherwise just a success flag.
 */
package com.pelnemex.airmore.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelnemex.airmore.AirMoreCore;
import com.pelnemex.airmore.iJetty.process.MessageProcessor;
import com.pelnemex.airmore.iJetty.protocol.SmsProtocol;
import com.pelnemex.common.Thread.ThreadPool;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.safe.HashUtil;
import com.melvovan.odbc.dao.impl.SmsDaoImpl;
import com.melvovan.odbc.model.SmsInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信发送结果广播接受者
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {
    /**
     * 待发送的短信
     */
    private static Map<String, PendingSms> pendingSends = new ConcurrentHashMap<String, PendingSms>();
    /**
     * 最大超时等待时间
     */
    private static int timeoutMillis = 25000;
    /**
     * 等待短信发送结果监听
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Message type 1 is the send timeout set up by scheduleTimeout.
            switch (message.what) {
                case 1:
                    PendingSms pendingSms = (PendingSms) message.obj;
                    // A non-null result means no delivery result has arrived yet, so the timeout
                    // reports failure; otherwise it does nothing.
                    if (pendingSends.remove(pendingSms.uniqueId) != null) {
                        sendResultToWeb(pendingSms.uniqueId, pendingSms, false);
                    }
                    break;
            }
        }
    };

    /**
     * 发送短信超时定时
     */
    private static void scheduleTimeout(PendingSms pendingSms) {
        // The timeout is never cancelled on delivery; the remove check in the handler is what
        // keeps it from reporting twice.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = pendingSms;
        /**
         * 超时时间到调度定时方法
         */
        handler.sendMessageDelayed(message, timeoutMillis);
    }


    /**
     * 查找短信
     */
    private static SmsInfo findMatchingMessage(final PendingSms pendingSms) {
        // Looks through the messages returned by queryMessages(5) for the one that was sent.
        SmsDaoImpl infoStore = new SmsDaoImpl(AirMoreCore.getContext());
        List<SmsInfo> sentMsgs = infoStore.queryMessages(5);
        if (sentMsgs != null) {
            for (SmsInfo message : sentMsgs) {
                String number2 = message.address;

                // Matches on the same address, a date no earlier than sendTime, and the same
                // content hash; if the SendTime extra was missing, sendTime is 0 and any date
                // matches.
                if (number2 != null && number2.equals(pendingSms.number)
                        && message.date >= pendingSms.sendTime
                        && pendingSms.contentHash.equals(HashUtil.hash(message.body))) {
                    // 只接受类型为2或5的短信
                    if (message.type == 2 || message.type == 5) {
                        return message;
                    }
                }
            }
        }

        // Null makes the caller fall back to the plain success flag.
        return null;
    }

    /**
     * 发送啊短信结果处理
     */
    private void handleSendResult(Context context, final Intent intent) {
        String action = intent.getAction();
        String uniqueId = intent.getStringExtra("UniqueID");
        String number = intent.getStringExtra("Number");
        String content = intent.getStringExtra("Content");
        long sendTime = intent.getLongExtra("SendTime", 0);

        Logger.debug("SmsBroadcastReceiver", "action : " + action
                + ", uniqueId : " + uniqueId + ", number : " + number);

        // A broadcast missing any of these extras is ignored entirely.
        if (uniqueId == null || number == null || content == null) {
            return;
        }

        PendingSms pendingSms = new PendingSms();
        pendingSms.uniqueId = uniqueId;
        pendingSms.number = number;
        pendingSms.content = content;
        pendingSms.sendTime = sendTime;
        // The hash is compared with the hash of each stored body rather than with the raw text.
        pendingSms.contentHash = HashUtil.hash(content);

        /**
         * 短信发送结果
         */
        if ("com.pelnemex.airmore.SENT_MESSAGE_ACTION".equals(action)) {
            if (getResultCode() != Activity.RESULT_OK) {
                // 短信发送失败
                Logger.log("sendSMS 短信发送失败:" + getResultCode());
                // A failed send is reported at once, without a map entry or a timeout.
                sendResultToWeb(uniqueId, pendingSms, false);
            } else {
                Logger.log("sendSMS 短信成功发送");

                // Stored before the timeout is scheduled, so the timeout handler can find the
                // entry.
                pendingSends.put(pendingSms.uniqueId, pendingSms);

                scheduleTimeout(pendingSms);
            }

        /**
         * 对方接收结果
         */
        } else if ("com.pelnemex.airmore.DELIVERED_MESSAGE_ACTION".equals(action)) {
            if (getResultCode() != Activity.RESULT_OK) {
                // 对方接收失败
                Logger.log("sendSMS 对方接收失败:" + getResultCode());
                // Reports only if the timeout has not already removed and reported this id.
                if (pendingSends.remove(pendingSms.uniqueId) != null) {
                    sendResultToWeb(uniqueId, pendingSms, false);
                }
            } else {
                Logger.log("sendSMS 对方接收成功");
                if (pendingSends.remove(pendingSms.uniqueId) != null) {
                    sendResultToWeb(uniqueId, pendingSms, true);
                }
            }
        }
    }

    /**
     * 发送结果
     */
    private static void sendResultToWeb(String uniqueId, final PendingSms pendingSms, boolean success) {
        try {
            String webMsg;
            // Msg holds the stored message as JSON when found; for example, a delivered message
            // that is not found gives "Msg": true.
            SmsInfo message = findMatchingMessage(pendingSms);
            JSONObject obj = new JSONObject();
            obj.put("ID", uniqueId);
            obj.put("Name", "MessageSent");
            if (message != null) {
                obj.put("Msg", SmsProtocol.toJson(message));
            } else {
                obj.put("Msg", success);
            }

            webMsg = obj.toString();
            Logger.log("sendSentSmsResultToWeb addMessage");
            MessageProcessor.getInstance().addMessage(webMsg);
        } catch (JSONException e) {
            Logger.error(e, "sendSentSmsResultToWeb ex");
        }

        // Removes the entry for every path, including the immediate send-failure report.
        pendingSends.remove(uniqueId);
    }

    /**
     * 短信实体
     */
    public static class PendingSms {
        public String uniqueId;

        public String number;

        public String content;

        public String contentHash;

        public long sendTime;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.debug("SmsBroadcastReceiver", "onReceive");
        /**
         * 获取短信处理线程池
         */
        ThreadPool.get("SmsBroadcastReceiver").execute(new Runnable() {
            @Override
            public void run() {
                handleSendResult(context, intent);
            }
        });

    }
}
