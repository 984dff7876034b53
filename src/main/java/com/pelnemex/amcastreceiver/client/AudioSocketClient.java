/*
 * Connects to a host's mirrorVoice.do WebSocket on a per-host pool thread. Binary messages carry a
 * 4-byte header: chunks are gathered in a fixed buffer, and each end chunk delivers the joined
 * audio to the cast callback's onAudioData. Once the socket opens, a ping timer sends PING every
 * second. The first PONG starts a heartbeat timer that checks each second how long it has been
 * since the last PONG, and closes the socket on timeout unless the host is still a display or
 * screen client. onClose and close() cancel both timers and report onAudioStop, while a failed
 * connect only unregisters the host and stops the factory.
 */
package com.pelnemex.amcastreceiver.client;

import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.amcastreceiver.api.log.ReceiverLog;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;

public class AudioSocketClient {
    private final String logTag = "AndroidAudioSocketClient";
    /**
     * Created by the first PONG through startHeartBeat and cancelled in stopHeartBeat; null means
     * no heartbeat is scheduled.
     */
    Timer heartBeatTimer;
    /**
     * Created in onOpen through startPing; null means no PING is being sent.
     */
    Timer pingTimer;
    /**
     * Stays empty until the connect task runs, then keys removeClient, the pool name and every
     * callback.
     */
    String host = "";
    public WebSocket.Connection connection;
    // 定时ping|pong，检测超时
    public boolean heartBeatAlive = true;
    /**
     * Once true, the next incoming message, ping tick or heartbeat tick calls close() again
     * instead of doing its normal work.
     */
    private boolean closing;
    /**
     * Written on the connect thread and taken by stopFactory, which nulls it before stopping so a
     * later call finds null and returns.
     */
    private volatile WebSocketClientFactory factory;
    boolean connected = true;
    /**
     * Makes onAudioStart fire only for the first complete audio unit of a connection; onClose
     * resets it so the next connection reports a start again.
     */
    boolean streamStarted = false;
    // 用于缓存分块的音频数据
    final ByteBuffer audioBuffer = ByteBuffer.allocate(10240);
    /**
     * Equals the number of payload bytes put into audioBuffer since its last clear, so it is the
     * length handed to onAudioData.
     */
    int bufferedLength = 0;

    /**
     * websocket回调
     */
    private WebSocket socketListener = new WebSocket.OnBinaryMessage() {
        List pendingChunks = new ArrayList();
        int pendingLength = 0;

        // Header 00 00 00 02 marks the last chunk of a unit; callers check that length is at least
        // 4, so the bytes up to off+3 exist.
        private boolean isEndPacket(byte[] bytes, int off) {
            return bytes[off] == 0 && bytes[(off + 1)] == 0 && bytes[(off + 2)] == 0 && bytes[(off + 3)] == 2;
        }

        // Header 00 00 00 00 marks a chunk that more chunks will follow.
        private boolean isDataPacket(byte[] bytes, int off) {
            return bytes[off] == 0 && bytes[(off + 1)] == 0 && bytes[(off + 2)] == 0 && bytes[(off + 3)] == 0;
        }

        // Marks the socket disconnected, unregisters the host, cancels both timers and stops the
        // factory before reporting the audio stop.
        public void onClose(int closeCode, String message) {
            connectState = 2;
            ReceiverLog.logDebug(logTag, "与服务器相连的webSocket onClose! code:" + closeCode + " message:" + message);
            MirrorDisplayManager.getInstance().removeClient(host);
            stopPing();
            stopHeartBeat();
            stopFactory();
            streamStarted = false;
            if (ReceiverApplication.getInstance().getCastCallback() != null) {
                ReceiverApplication.getInstance().getCastCallback().onAudioStop(host);
            }

        }

        // Sorts each message by its first four bytes into a data chunk or an end chunk; anything
        // else is treated as a text command.
        public void onMessage(byte[] bytes, int off, int length) {

            // After close() has been requested, any late message just repeats the close and is not
            // processed.
            if (closing) {
                close();
                return;
            }

            long timeStart = System.currentTimeMillis();
            if (length >= 4 && isDataPacket(bytes, off)) {
                // Example: with 10000 bytes buffered, 240 remain; a chunk with a 300-byte payload
                // clears the buffer and is dropped, so the whole unit is lost rather than cut
                // short.
                if (length - 4 > audioBuffer.remaining()) {
                    audioBuffer.clear();
                    bufferedLength = 0;
                    return;
                }
                audioBuffer.put(bytes, off + 4, length - 4);
                bufferedLength += length - 4;
            } else if (length >= 4 && isEndPacket(bytes, off)) {
                if (length - 4 > audioBuffer.remaining()) {
                    audioBuffer.clear();
                    bufferedLength = 0;
                    return;
                }
                audioBuffer.put(bytes, off + 4, length - 4);
                bufferedLength += length - 4;

                // flip sets the limit to the write position so get reads from index 0. Example:
                // data payloads of 1000 and 1000 plus an end payload of 500 give a 2500-byte
                // array.
                audioBuffer.flip();
                byte[] rear = new byte[bufferedLength];
                audioBuffer.get(rear, 0, bufferedLength);
                audioBuffer.clear();
                // The first complete unit raises onAudioStart before its data is delivered.
                if (!streamStarted) {
                    streamStarted = true;
                    if (ReceiverApplication.getInstance().getCastCallback() != null) {
                        ReceiverApplication.getInstance().getCastCallback().onAudioStart(host);
                    }
                }
                bufferedLength = 0;

                if (ReceiverApplication.getInstance().getCastCallback() != null) {
                    ReceiverApplication.getInstance().getCastCallback().onAudioData(rear, host);
                }
            } else {
                // Decodes any message that has no chunk header as text in the platform default
                // charset.
                String string = new String(bytes, off, length);
                // An AudioReset response raises onAudioStart again but leaves streamStarted
                // unchanged.
                if (string.startsWith("cmd-AudioReset-Resp:")) {
                    if (ReceiverApplication.getInstance().getCastCallback() != null) {
                        ReceiverApplication.getInstance().getCastCallback().onAudioStart(host);
                    }
                } else if (string.startsWith("PONG")) {
                    // Only the first PONG starts the heartbeat, so the timeout is measured only
                    // after the server has answered once and lastPongTime holds a real time.
                    lastPongTime = System.currentTimeMillis();
                    heartBeatAlive = true;
                    if (waitingFirstPong) {
                        WXCastLog.d(logTag, "receive PONG heartBeatFirst");
                        waitingFirstPong = false;
                        startHeartBeat();
                    }
                }
            }
        }

        // Stores the connection, applies the same size limits the client was opened with, and
        // marks the state as connected.
        public void onOpen(WebSocket.Connection connection) {

            ReceiverLog.logDebug(logTag, "与服务器相连的webSocket onOpen!");
            AudioSocketClient.this.connection = connection;
            connection.setMaxBinaryMessageSize(512000);
            AudioSocketClient.this.connection.setMaxTextMessageSize(102400);

            connectState = 1;
            // If close() was called while the socket was still connecting, the connection that has
            // just opened is closed at once.
            if (closing) {
                close();
            }
            connected = true;

            if (ReceiverApplication.getInstance().getCastCallback() != null) {
                ReceiverApplication.getInstance().getCastCallback().onAudioEvent(host, "");
            }

            // Pings start only after the socket opens; their PONG replies drive the heartbeat.
            startPing();
        }
    };
    // 端口连接状态 0-开始连接 1-连接上 2-连接断开
    private int connectState;
    /**
     * Cleared by the first PONG, which starts the heartbeat timer; no shown code sets it back to
     * true.
     */
    private boolean waitingFirstPong = true;
    private long lastPongTime;

    /**
     * Returns at once; the connect work runs on the pool named "AudioSocket" plus the host, the
     * same name that close() and the failure path shut down.
     */
    public AudioSocketClient(final String host, final int port) {
        ThreadPoolManager.getPool("AudioSocket" + host).execute(new Runnable() { // 音频socket

            @Override
            public void run() {
                try {
                    connectState = 0;
                    AudioSocketClient.this.host = host;
                    String protocol = "ws://";

                    String pathSocket = protocol + host + ":" + port
                            + "/mirrorVoice.do";

                    pathSocket += "?pkg=com.pelnemex.mirror&module=mirror";
                    ReceiverLog.logDebug(logTag, "mirror uri:" + pathSocket);

                    // Each client gets its own factory, kept in the field so stopFactory can stop
                    // it later.
                    factory = new WebSocketClientFactory();
                    factory.start();
                    WebSocketClient client = factory.newWebSocketClient();
                    client.setOrigin(pathSocket);
                    client.setMaxBinaryMessageSize(512000);
                    client.setMaxTextMessageSize(102400);
                    client.setProtocol("ApowerMirror");
                    // 3600000 ms lets the connection stay idle for up to one hour.
                    client.setMaxIdleTime(3600000);
                    // socketListener receives every callback; get waits at most 8 seconds, and a
                    // timeout or refused connection throws into the catch below.
                    Future<WebSocket.Connection> fcon = client.open(new URI(pathSocket), socketListener);
                    fcon.get(8, TimeUnit.SECONDS);
                } catch (Exception e) {
                    // On failure the state becomes disconnected, the factory and pool are stopped
                    // and the host is unregistered; no onAudioStop is reported on this path.
                    connectState = 2;
                    stopFactory();
                    ThreadPoolManager.getPool("AudioSocket" + host).shutdown();

                    ReceiverLog.logError(logTag, "connect server error:"
                            + e.getLocalizedMessage());
                    MirrorDisplayManager.getInstance().removeClient(AudioSocketClient.this.host);
                }
            }
        });
    }

    private void startHeartBeat() {
        // The null check keeps a second PONG-triggered call from scheduling another timer; the
        // task first runs immediately and then every 1000 ms.
        if (heartBeatTimer == null) {
            heartBeatTimer = new Timer();
            heartBeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (closing) {
                        close();
                        return;
                    }

                    // Example: with a 5000 ms timeout and the last PONG 6000 ms ago, the delay of
                    // 6000 exceeds the timeout, so the heartbeat is marked dead. The socket is
                    // closed only if the host is in neither client map; otherwise the flag is set
                    // again each second.
                    heartBeatDelay = System.currentTimeMillis() - lastPongTime;
                    if (heartBeatDelay > ReceiverApplication.getInstance().getTimeoutMillis()) {
                        WXCastLog.d(logTag, host + "heartBeat TIMEOUT" + System.currentTimeMillis());
                        heartBeatAlive = false;
                        if (!(MirrorDisplayManager.getInstance().getDisplayClients().containsKey(host)
                                || MirrorDisplayManager.getInstance().getScreenClients().containsKey(host))) {
                            close();
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    private void startPing() {
        if (pingTimer == null) {
            pingTimer = new Timer();
            // The first PING goes out 1000 ms after open and then every 1000 ms; send skips it if
            // the connection is not open.
            pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (closing) {
                        close();
                        return;
                    }

                    send("PING".getBytes());
                }
            }, 1000, 1000);
        }
    }

    private void stopHeartBeat() {
        if (heartBeatTimer != null) {
            // cancel stops future runs, and nulling the field lets startHeartBeat create a new
            // timer later.
            heartBeatTimer.cancel();
            heartBeatTimer = null;
        }
    }

    private void stopFactory() {
        final WebSocketClientFactory f = factory;
        factory = null;
        if (f == null) return;
        // f.stop() runs on its own thread so the calling callback or timer thread does not wait
        // for it; its errors are only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    f.stop();
                } catch (Exception e) {
                    ReceiverLog.logError(logTag, "factory stop error:" + e.getLocalizedMessage());
                }
            }
        }).start();
    }

    private void stopPing() {
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    long heartBeatDelay = 0;

    /**
     * Null or empty data is ignored, and so is data sent before onOpen or after the connection
     * closes; an IOException is logged and not rethrown.
     */
    public void send(byte[] sendData) {
        if ((sendData == null || sendData.length == 0)) return;
        try {
            if (connection != null && connection.isOpen())
                connection.sendMessage(sendData, 0, sendData.length);
        } catch (IOException e) {
            WXCastLog.e(e, "sendMessage() exception : ");

            e.printStackTrace();
        }
    }

    /**
     * Cancels both timers and sets closing so that later callbacks close again. An open connection
     * is closed, and its onClose then reports the stop; otherwise onAudioStop is reported here
     * directly.
     */
    public void close() {
        closing = connectState == 0;
        WXCastLog.d(logTag, " socket close");
        stopPing();
        stopHeartBeat();
        closing = true;
        if (connection != null && connection.isOpen()) {
            connection.close();
        } else if (ReceiverApplication.getInstance().getCastCallback() != null) {
            ReceiverApplication.getInstance().getCastCallback().onAudioStop(host);
        }

        ThreadPoolManager.getPool("AudioSocket" + host).shutdown();
    }
}
