/*
 * Opens a TCP connection to a given host and port, sends one line of JSON describing this device,
 * then closes the connection and reports the result to a LinkListener. buildDeviceInfoMessage
 * builds that line from DeviceInfoUtil2's device model and adds the link device name, the device
 * kind and the mirror type. run blocks on connect and then sleeps for a second, so it is meant to
 * run on a worker thread. setListener must be called before run for the callbacks to reach anyone.
 */
package com.pelnemex.mirrorcast.service;

import android.util.Log;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.util.DeviceInfoUtil2;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class IpLinkRunnable implements Runnable {
    private final String tag = "IpLinkRunnable";
    private LinkListener listener;
    String ip;
    int port;
    /**
     * Connect timeout in milliseconds, passed to Socket.connect, where 0 means wait with no limit.
     */
    int timeout;
    private String deviceName;
    private int mirrorType;

    public Socket socket;

    OutputStream outputStream = null;

    public IpLinkRunnable(String ip, int port, int timeout, String deviceName, int mirrorType) {
        this.ip = ip;
        this.port = port;
        this.timeout = timeout;
        this.deviceName = deviceName;
        this.mirrorType = mirrorType;
    }

    /**
     * The JSON text ends with CRLF so that the peer can read it as one line. If put throws a
     * JSONException, the exception is only printed and the message is sent without MIRRORTYPE.
     */
    String buildDeviceInfoMessage() {
        DeviceModel deviceModel = DeviceInfoUtil2.createDeviceInfo(MirrorCastApplication.getContext());
        deviceModel.setLinkDeviceName(this.deviceName);
        deviceModel.setDeviceKind(2);
        JSONObject json = deviceModel.toJson();
        try {
            json.put("MIRRORTYPE", this.mirrorType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(tag, "deviceModel:" + json.toString());
        return json.toString() + "\r\n";
    }

    public void setListener(LinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // A new socket is created on each run and stored in the public field, replacing the
        // previous one.
        socket = new Socket();
        boolean linked = false;
        try {
            WXCastLog.d(tag, "start socket link ip:" + ip + "port:" + port);
            socket.connect(new InetSocketAddress(ip, port), timeout);

            outputStream = socket.getOutputStream();
            // The bytes are encoded as GBK, not the platform default, so the peer must decode with
            // GBK. If the charset is missing, getBytes throws UnsupportedEncodingException, which
            // the IOException catch handles.
            outputStream.write(buildDeviceInfoMessage().getBytes("gbk"));
            // This is set before the callback, so an interrupt during the pause that follows does
            // not also lead to linkFail.
            linked = true;
            if (listener != null) {
                listener.linkSuccess();
            }
            // Blocks this thread for one second after the send, with the connection still open.
            Thread.sleep(1000);
            socket.close();
            // Returning here skips linkFail; every caught exception before linkSuccess falls through to it.
            return;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
            WXCastLog.e(tag, "IpLinkRunnable run error e:" + e.toString());
        } catch (SocketTimeoutException e) {
            WXCastLog.e(tag, "IpLinkRunnable run error e:" + e.getLocalizedMessage());
        } catch (IOException e) {
            e.printStackTrace();
            WXCastLog.d(tag, "IpLinkRunnable run ioerror e:" + e.getLocalizedMessage());
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                WXCastLog.d(tag, "IpLinkRunnable close ioerror e:" + e.getLocalizedMessage());
            }
        }
        // This point is reached only after a caught exception. If the interrupt came during the
        // pause after a success, linked is already true, so linkFail is not called.
        if (listener != null && !linked) {
            listener.linkFail();
        }
    }

    public interface LinkListener {
        void linkSuccess();

        void linkFail();
    }
}
