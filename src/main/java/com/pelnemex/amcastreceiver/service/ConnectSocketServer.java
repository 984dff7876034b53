/*
 * Accepts TCP connections from sender devices on one port, keeps at most one SocketClient per
 * remote IP, and reads each connection on its own pool until a JSON announcement arrives. The
 * constructor queues bindServer, which binds the socket and then blocks in acceptClients; each
 * accepted socket replaces any earlier client from the same address and gets a read task.
 * readMessages turns a parsed announcement into an AndroidDeviceModel, registers it with
 * MirrorDisplayManager and CastDeviceManager, then closes the connection. closeServer stops the
 * loop, closes every client and closes the listening socket.
 */
package com.pelnemex.amcastreceiver.service;

import android.text.TextUtils;

import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.amcastreceiver.manager.CastDeviceManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectSocketServer {

    private final String tag = "ConnectSocketServer";

    /**
     * Controls the accept loop; acceptClients sets it true on entry and closeServer clears it.
     */
    private boolean running = true;

    ServerSocket serverSocket;
    /**
     * Maps a remote IP string to its SocketClient; writes happen under a lock on the map itself.
     */
    Map clients = new HashMap();

    /**
     * Returns at once; binding and accepting happen on the pool thread, so the socket may not be
     * listening yet when the constructor returns.
     */
    public ConnectSocketServer(final int port) {
        ThreadPoolManager.getPool("ConnectSocketServer").execute(new Runnable() {
            @Override
            public void run() {
                WXCastLog.d(tag, "ConnectSocketServer start ");
                bindServer(port);
            }
        });
    }

    private String getLocalIp() {
        return NetWorkUtil.getIpAddress();
    }

    private void bindServer(int port) {
        try {
            // Reuse is enabled before bind so the port can be rebound soon after a previous server
            // closed it. Binding with only a port listens on all local addresses.
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.setReceiveBufferSize(64 * 1024);
            serverSocket.bind(new InetSocketAddress(port));

            // acceptClients loops until running is false, so the log below is reached only after
            // the server stops; a bind failure is caught and logged instead.
            acceptClients();
            WXCastLog.d(tag, "bind InetSocketAddress  " + port);
        } catch (Exception e) {
            WXCastLog.e(e, tag + "ConnectSocketServer start error");
        }
    }


    /**
     * 关闭所有客户端
     */
    public void closeAllClients() {
        WXCastLog.d(tag, "closeAllClients");

        // 关闭时客户端会从 clients 中移除，所以遍历副本
        Collection c = new ArrayList(clients.values());
        Iterator i = c.iterator();
        while (i.hasNext()) {
            SocketClient socketClient = (SocketClient) i.next();
            if (null != socketClient)
                socketClient.close(true);
        }
        // Clears any entries still left after the individual closes.
        clients.clear();
    }

    /**
     * 关闭服务
     */
    public void closeServer() {
        try {
            WXCastLog.d(tag, "closeServer");
            // Clearing the flag before closing the socket makes the accept loop exit once the
            // close makes accept throw.
            running = false;
            ThreadPoolManager.getPool("ConnectSocketServer").shutdown();
            closeAllClients();
            if (null != serverSocket)
                serverSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void acceptClients() {
        running = true;
        while (running) {
            try {
                // Blocks until a connection arrives; an IOException, including the one raised when
                // closeServer closes the socket, is logged and the loop rechecks running.
                final Socket socket = serverSocket.accept();

                final String ip = socket.getInetAddress().getHostAddress();
                final SocketClient socketClient = new SocketClient(socket);
                synchronized (clients) {
                    if (clients.containsKey(ip)) {
                        WXCastLog.d(tag, "containsKey ip:" + ip + ",need close!");
                        SocketClient client = (SocketClient) clients.get(ip);
                        client.close(true);
                    }
                    WXCastLog.d(tag, "start put socket!");
                    clients.put(ip, socketClient);
                }


                // Each address gets its own named pool; the task looks the client up again from
                // the map and reads only if an entry is still present.
                ThreadPoolManager.getPool( "ConnectSocketThread" + ip).execute(new Runnable() {
                    @Override
                    public void run() {

                        SocketClient socketClient = (SocketClient) clients.get(ip);
                        if (null != socketClient) {
                            socketClient.readMessages();
                        }
                    }
                });
            } catch (IOException e) {
                WXCastLog.d(tag, e.toString());
            }
        }
    }

    public class SocketClient {
        Socket socket;
        final Object lock = new Object();
        private String message;
        String ip;
        byte[] buffer;
        /**
         * Set by close and tested by the read loop; once true, readMessages exits after its
         * current pass.
         */
        boolean closed = false;

        public SocketClient(Socket _s) {
            WXCastLog.d(tag, "SocketClient new");
            socket = _s;
            ip = socket.getInetAddress().getHostAddress();
        }

        public void close(boolean rightNow) {
            WXCastLog.d(tag, "SocketClient close isRightNow:" + rightNow);
            try {
                this.closed = true;
                if (socket != null) {
                    if (!socket.isClosed())
                        socket.close();
                }
                // Also stops the pool that runs this client's read task, named from the same
                // remote address.
                ThreadPoolManager.getPool( "ConnectSocketThread" + ip).shutdown();

                socket = null;
                buffer = null;
                WXCastLog.d(tag, "socket close over!");

                synchronized (clients) {
                    // Removes only when the map still holds this instance, so closing a replaced
                    // client does not evict the newer connection from the same address.
                    if (clients.get(ip) == this)
                        clients.remove(ip);
                }
                WXCastLog.d(tag, "socket mSocketMap remove over!");
            } catch (IOException e) {
                WXCastLog.e(e, tag + "close over!");
            }
        }


        DataInputStream reader;

        public void readMessages() {
            try {
                reader = new DataInputStream(socket.getInputStream());
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                closed = false;
                while (!closed) {
                    if (socket.isClosed()) {
                        close(true);
                    }

                    // Blocks for the first byte; -1 means the peer closed its side, which ends
                    // this client.
                    int first = reader.read();
                    if (first < 0) {
                        close(true);
                        return;
                    }
                    // Takes the first byte plus everything already buffered, so readFully does not
                    // wait for more data; e.g. one byte read with 99 more available gives a
                    // 100-byte chunk.
                    byte[] chunk = new byte[reader.available() + 1];
                    chunk[0] = (byte) first;
                    this.reader.readFully(chunk, 1, chunk.length - 1);
                    received.write(chunk);
                    buffer = received.toByteArray();
                    // The whole accumulated buffer is decoded on each pass with the platform
                    // default charset, not just the new chunk.
                    message = new String(buffer);

                    if (TextUtils.isEmpty(message)) {
                        Thread.sleep(1000);
                        continue;
                    }
                    JSONObject json;
                    try {
                        json = new JSONObject(message);
                    } catch (JSONException je) {
                        // A parse failure keeps the accumulated bytes, so an object split across
                        // two reads is parsed once its second part arrives.
                        continue;
                    }
                    // Reset only after a successful parse, so the next announcement starts from
                    // empty.
                    received.reset();
                    int mirrorType = 0;
                    // An absent MIRRORTYPE stays 0 and selects addDisplayClient; any other value
                    // selects addStreamClients.
                    if (json.has("MIRRORTYPE"))
                        mirrorType = json.optInt("MIRRORTYPE");

                    AndroidDeviceModel deviceModel = new AndroidDeviceModel();
                    deviceModel.fillFromJson(json);
                    deviceModel.setLinkType(0);
                    // Announcements are acted on only when both the local and the announced IP are
                    // known and differ; otherwise the pair is logged and reading continues.
                    if (!TextUtils.isEmpty(getLocalIp())
                            && !TextUtils.isEmpty(deviceModel.getIp())
                            && !deviceModel.getIp().equals(getLocalIp())) {
                        WXCastLog.d(tag, "ConnectSocketServer deviceModel:" + deviceModel);

                        if(deviceModel.getDeviceType() == 0){
                            // An announced device type of 0 is replaced with 3 before
                            // registration.
                            deviceModel.setDeviceType(3);
                        }
                        // When MirrorDisplayManager reports true here the connection is closed
                        // without registering the device.
                        if (MirrorDisplayManager.getInstance().canShowFirstDisplay()) {
                            WXCastLog.d(tag, "can't add Device and SHOW_FIRST return");
                            close(true);
                            return;
                        }

                        WXCastLog.d(tag, "add addDevice");
                        if (mirrorType == 0) {
                            MirrorDisplayManager.getInstance().addDisplayClient(deviceModel.getIp(), deviceModel.getPort(), false);
                        } else {
                            MirrorDisplayManager.getInstance().addStreamClients(deviceModel.getIp(), deviceModel.getPort());
                        }

                        CastDeviceManager.getInstance().addDevice(deviceModel, null);
                        ReceiverApplication.getInstance().getServiceCallback();
                        // Closing after registration sets closed, which ends the loop; each
                        // connection thus delivers one accepted announcement.
                        close(true);
                    } else {
                        WXCastLog.e(tag, "getmSelfIP:" + getLocalIp() + " deviceIp:" + deviceModel.getIp());
                    }

                }
            } catch (Exception e) {
                WXCastLog.e(e, tag + "start error:");
                // Skips a second close when close already ran, e.g. after the loop closed the
                // socket and the next read threw.
                if (!closed)
                    close(true);
            }
        }
    }

}
