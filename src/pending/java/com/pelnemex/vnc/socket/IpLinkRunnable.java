/*
 * Opens a TCP connection to a given ip and port with a connect timeout, sends this device's info
 * as one JSON line encoded in GBK, then closes the socket after about a second. Constructor
 * arguments fix the target. A LinkCallback must be set before run to learn the outcome:
 * linkSuccess fires right after the write, and linkFail fires only if the connect or the write
 * failed.
 */
package com.pelnemex.vnc.socket;

import android.util.Log;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.discovery.model.DeviceInfo;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.util.DeviceInfoUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class IpLinkRunnable implements Runnable {
    private final String TAG = "IpLinkRunnable";
    String ip;
    int port;
    int outTime;// 超时时间
    /**
     * Public and replaced by a new Socket on every run.
     */
    public Socket socket;// 连接使用的socket对象
    OutputStream outputStream = null;// socket的输出流

    @Override
    public void run() {
        socket = new Socket();// 初始化一个socket对象
        // Cleared only after the write succeeds, so a timeout, a refused connection or a write
        // error all lead to linkFail.
        boolean linkFailed = true;// 标注是否连接失败，如果成功，为false
        try {
            Logger.d(TAG, "start socket link ip:" + ip + "port:" + port);
            // Per Socket.connect, outTime is in milliseconds and 0 means wait without limit.
            socket.connect(new InetSocketAddress(ip, port), outTime);// 尝试连接
            //要输出的字节
            outputStream = socket.getOutputStream();
            String json = getJsonData();
            // The payload ends with "\r\n" (see getJsonData), so the peer can read it as one line.
            outputStream.write(json.getBytes("gbk"));
            linkFailed = false;// 连接成功，改变标志位
            if (mCallback != null) mCallback.linkSuccess();
            Thread.sleep(1000);// 延时1S
            // linkSuccess has already fired, so an interrupt during the sleep or a failing close
            // does not trigger linkFail afterwards.
            socket.close();// 关闭socket
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger.e(TAG, "IpLinkRunnable run error e:" + e.getMessage());
        } catch (SocketTimeoutException e) {
            Logger.e(TAG, "IpLinkRunnable run error e:" + e.getLocalizedMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG, "IpLinkRunnable run ioerror e:" + e.getLocalizedMessage());
        } finally {
            try {
                // This also runs after the close in the try block; closing an already closed
                // Socket has no effect.
                socket.close();
            } catch (IOException e) {
                Logger.e(TAG, "IpLinkRunnable close error e:" + e.getLocalizedMessage());
            }
        }
        // Checked after the finally block, so the socket is closed before linkFail is called on
        // the running thread.
        if (linkFailed && mCallback != null) {
            mCallback.linkFail();
        }
    }

    private LinkCallback mCallback;

    public void setLinkCallback(LinkCallback callback) {
        this.mCallback = callback;
    }

    public interface LinkCallback {
        void linkSuccess();

        void linkFail();
    }

    public IpLinkRunnable(String ip, int linkPort, int outTime) {
        this.ip = ip;
        this.port = linkPort;
        this.outTime = outTime;//这里设置socket连接超时时间
    }

    private String getJsonData() {
        // 动态创建设备信息对象，并返回
        DeviceInfo deviceInfo = DeviceInfoUtil.createDeviceInfo(GlobalApplication.getApplication());
        deviceInfo.setType(2);
        Log.d(TAG, "deviceModel:" + deviceInfo);
        // The CRLF terminates the single JSON line sent by run.
        return deviceInfo.toJson()+"\r\n";
    }
}
