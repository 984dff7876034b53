/*
 * Runs a one-shot TCP exchange on a single-thread pool keyed by the target ip: connect with a
 * 2-second timeout, write the deviceDiscretion string, then read the first reply and pass it to
 * the LinkCallback. Any exception, including end of stream before a reply, goes to linkFail
 * instead. The socket and pool are closed when the exchange ends either way.
 */
package com.pelnemex.wxcastcommonlib.discover;

import android.text.TextUtils;

import com.pelnemex.sdk.manager.CommonThreadManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class DeviceDiscoverSocketClient {

    private final String TAG = "DeviceDiscoverSocketClient";
    public Socket s;

    private OutputStream outputStream = null;
    private DataInputStream inputStream = null;
    private byte[] text;
    private String receiveStr;

    private String ip;
    private int port;
    private final String deviceDiscretion;

    private boolean isStop;

    private LinkCallback mCallback;


    public DeviceDiscoverSocketClient(String ip, int port, String deviceDiscretion) {
        this.ip = ip;
        this.port = port;
        this.deviceDiscretion = deviceDiscretion;
    }

    /**
     * Success can run this twice, once before the break and again in finally; setting s to null
     * makes the second run skip the socket close.
     */
    private void close() {
        isStop = true;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            s = null;
        }
        CommonThreadManager.closeSinglePool("DeviceDiscover" + ip);
    }

    public void setLinkCallback(LinkCallback callback) {
        this.mCallback = callback;
    }

    public void start() {
        isStop = false;
        // Closes any pool already registered under this ip's key before this run is queued on one.
        CommonThreadManager.closeSinglePool("DeviceDiscover" + ip);
        CommonThreadManager.getSinglePool("DeviceDiscover" + ip).execute(new Runnable() {
            @Override
            public void run() {
                s = new Socket();
                try {
                    WXCastLog.d(TAG, "start socket link ip:" + ip + "port:" + port);
                    // The timeout covers only the connect; no read timeout is set, so the read
                    // below blocks until the peer sends data or closes.
                    s.connect(new InetSocketAddress(ip, port), 2000);
                    WXCastLog.d(TAG, "link success");
                    outputStream = s.getOutputStream();
                    WXCastLog.d(TAG, "send deviceDiscretion:" + deviceDiscretion);

                    // getBytes uses the platform default charset, UTF-8 on Android, and the string
                    // goes out with no terminator or length prefix.
                    outputStream.write(deviceDiscretion.getBytes());
                    inputStream = new DataInputStream(s.getInputStream());
                    while (!isStop){
                        if(s.isClosed()){
                            isStop = true;
                            break;
                        }
                        // read() blocks for the first byte; end of stream is reported as a
                        // failure.
                        int first = inputStream.read();
                        if (first < 0) {
                            throw new IOException("connection closed before reply");
                        }
                        // available() counts bytes already buffered, so the reply is the first
                        // byte plus whatever arrived with it: if 12 bytes are buffered, text holds
                        // 13. Bytes arriving after this point are not part of the reply.
                        int length = inputStream.available();
                        text = new byte[length + 1];
                        text[0] = (byte) first;
                        inputStream.readFully(text, 1, length);
                        receiveStr = new String(text);
                        if (TextUtils.isEmpty(receiveStr)) {
                            Thread.sleep(100);
                        } else {
                            WXCastLog.d(TAG, receiveStr);
                            // The callback runs on the pool thread, not the main thread.
                            if(mCallback != null) {
                                mCallback.linkSuccess(receiveStr);
                            }
                            close();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WXCastLog.e(TAG, "IpLinkRunnable run error e:" + e.toString());
                    if (mCallback != null) {
                        mCallback.linkFail(e);
                    }
                } finally {
                    close();
                }
            }
        });
    }
}
