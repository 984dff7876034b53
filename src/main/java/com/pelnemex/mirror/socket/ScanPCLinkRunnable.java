/*
 * Opens one TCP connection to a peer and sends a single start-link JSON line with this device's IP
 * and web service port. It then reports the outcome to an optional listener. Each run creates a
 * new socket and closes it before returning, whether or not the send succeeded. Success is
 * reported after a one-second pause, and failure only after the socket is closed.
 */
package com.pelnemex.mirror.socket;

import android.text.TextUtils;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.util.NetworkInfoUtil;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanPCLinkRunnable implements Runnable {

    private final String tag = "ScanPCLinkPCRunnable";
    String ip;
    int port;
    int timeout;

    private ScanLinkListener listener;

    public ScanPCLinkRunnable(String ip, int port, int timeout) {
        this.ip = ip;
        this.port = port;
        this.timeout = timeout;
    }

    public Socket socket;
    OutputStream outputStream = null;

    /**
     * Produces a line like {"key":"startLink","ip":...,"port":...} followed by CRLF; if a put
     * throws, the partly filled object is still returned.
     */
    private String buildStartLinkMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", "startLink");
            // If this lookup gives an empty result, a second IP source is tried.
            String ipAddress = NetWorkUtil.getIpAddress(GlobalApplication.getInstance().getApplicationContext());
            if (TextUtils.isEmpty(ipAddress)) {
                WXCastLog.e(tag, "getLocalCastCode ip is empty");
                ipAddress = NetworkInfoUtil.getLocalIpAddress();
            }
            jsonObject.put("ip", ipAddress);
            jsonObject.put("port", MirrorWebService.port);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString() + "\r\n";
    }

    public void setListener(ScanLinkListener callback) {
        this.listener = callback;
    }

    public interface ScanLinkListener {

        // 连接成功
        void onConnected();

        // 连接失败
        void linkFail();
    }

    @Override
    public void run() {
        socket = new Socket();
        try {
            Logger.e(tag, "start socket link ip:" + ip + " port:" + port);
            // timeout is in milliseconds; a connect that takes longer throws
            // SocketTimeoutException and ends in linkFail.
            socket.connect(new InetSocketAddress(ip, port), timeout);
            Logger.e(tag, "InetSocketAddress connect");
            outputStream = socket.getOutputStream();
            // The message is built twice, once for logging and once for sending, so the IP is
            // looked up each time.
            Logger.e(tag, "write" + buildStartLinkMessage().toString());
            outputStream.write(buildStartLinkMessage().getBytes("gbk"));

            Thread.sleep(1000);
            if (listener != null) {
                listener.onConnected();
            }
            // The finally block still runs, so the socket is closed after onConnected returns.
            return;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger.e(tag, "msg123 run InterruptedException error e:" + e.getLocalizedMessage());
        } catch (SocketTimeoutException e) {
            Logger.e(tag, "msg123 run error e:" + e.getLocalizedMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.d(tag, "msg123 run ioerror e:" + e.getLocalizedMessage());
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                Logger.d(tag, "msg123 run ioerror e:" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        // 连接失败时在关闭 socket 之后再通知
        if (listener != null) {
            // Reached only after one of the caught exceptions, because the success path returns
            // early.
            listener.linkFail();
        }
    }
}
