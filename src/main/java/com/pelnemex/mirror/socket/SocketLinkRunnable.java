/*
 * Makes one TCP connection to a given host and port and sends a one-line JSON start request
 * carrying this device's IP and the MirrorWebService port. It then reports the outcome to a
 * listener. run() blocks the calling thread for up to the connect timeout, and on success for one
 * more second before onConnected. The socket is closed in every case: onConnected fires before the
 * close, and linkFail after it.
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

public class SocketLinkRunnable implements Runnable {

    //机器号
    String ip;
    //端口号
    int port;
    //超时
    int timeoutMs;

    private SocketLinkListener listener;

    /**
     * A new socket is created on each run and closed before run returns.
     */
    public Socket socket;


    public SocketLinkRunnable(String ip, int port, int timeoutMs) {
        this.ip = ip;
        this.port = port;
        this.timeoutMs = timeoutMs;
    }

    OutputStream outputStream = null;

    /**
     * Builds {"key":"startLink","ip":...,"port":...} ended by CRLF, so the receiver can read it as
     * one line. The IP comes from NetWorkUtil, with NetworkInfoUtil as the fallback when it is
     * empty. A JSONException is only printed, so the line may carry fewer fields.
     */
    static String buildStartMessage() {
        //启动信息组装
        JSONObject o = new JSONObject();
        try {
            o.put("key", "startLink");
            String ip = NetWorkUtil.getIpAddress(GlobalApplication.getInstance().getApplicationContext());
            if (TextUtils.isEmpty(ip)) {
                WXCastLog.e("ScanPCLinkPCRunnable", "getLocalCastCode ip is empty");
                ip = NetworkInfoUtil.getLocalIpAddress();
            }
            o.put("ip", ip);
            o.put("port", MirrorWebService.port);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString() + "\r\n";
    }

    public void setListener(SocketLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        socket = new Socket();

        try {
            Logger.e("ScanPCLinkPCRunnable", "start socket link ip:" + ip + " port:" + port);
            socket.connect(new InetSocketAddress(ip, port), timeoutMs);
            Logger.e("ScanPCLinkPCRunnable", "InetSocketAddress connect");
            //超时未发生则尝试连接
            outputStream = socket.getOutputStream();
            String linkMsg = buildStartMessage();
            //连接成功发起连接请求
            Logger.e("ScanPCLinkPCRunnable", "write" + linkMsg);
            // The message is encoded as GBK. An UnsupportedEncodingException is an IOException, so
            // it would end in linkFail.
            outputStream.write(linkMsg.getBytes("gbk"));
            //必须等待片刻，延迟1000ms，否则接收不到消息
            Thread.sleep(1000);
            //如果发现此端口连接成功则不继续连接
            if (listener != null) {
                listener.onConnected();
            }
            // Returning here still runs the finally block, so the socket closes after onConnected
            // and linkFail is skipped.
            return;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger.e("ScanPCLinkPCRunnable", "msg123 run InterruptedException error e:" + e.getLocalizedMessage());
        } catch (SocketTimeoutException e) {
            Logger.e("ScanPCLinkPCRunnable", "msg123 run error e:" + e.getLocalizedMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.d("ScanPCLinkPCRunnable", "msg123 run ioerror e:" + e.getLocalizedMessage());
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                Logger.d("ScanPCLinkPCRunnable", "msg123 run ioerror e:" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        // This point is reached only after a caught exception: a connect timeout, another I/O
        // failure, or an interruption during the pause.
        if (listener != null) {
            listener.linkFail();
        }
    }

    public interface SocketLinkListener {
        void onConnected();

        void linkFail();
    }
}
