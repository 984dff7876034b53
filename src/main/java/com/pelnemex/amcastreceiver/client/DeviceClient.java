/*
 * Connects to a mirroring sender over a WebSocket, reassembles the video frames it sends in
 * chunks, parses its text replies, and forwards the results to the application's data callback.
 * The constructor opens the connection on a pool thread keyed by the device IP. The handler's
 * onOpen starts a PING timer, and the first PONG starts a heartbeat timer. The heartbeat closes
 * the connection only when the device and audio clients for the same IP have also stopped
 * answering. The close flags and the timers are shared between the socket callbacks, the timer
 * threads and callers of close and sendData.
 */
package com.pelnemex.amcastreceiver.client;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.amcastreceiver.api.log.ReceiverLog;
import com.pelnemex.amcastreceiver.manager.CastDeviceManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONObject;

/**
 * webSocket连接的客户端
 * 与服务端只能发生简单的接受收发关系
 */

public class DeviceClient {
    private static final String TAG = "MirrorSocketClient";
    private static final String POOL_NAME = "AndroidMirrorSocket";
    /**
     * Lifecycle state: INITED is set when the connect task starts, OPENED in onOpen, and CLOSED in
     * onClose or when connecting fails. close() only compares it against INITED.
     */
    private static final int STATE_INITED = 0;
    private static final int STATE_OPENED = 1;
    private static final int STATE_CLOSED = 2;
    /**
     * Prefixes ending in "-Resp:" are matched at the start of incoming text messages in onMessage;
     * the "_req:" prefixes are sent to the sender, some followed by a payload.
     */
    private static final String CAST_SUCCESS_CMD = "cmd_CastSuccess_Req:";
    private static final String RESOLUTION_RESP = "cmd-Resolution-Resp:";
    private static final String GET_MP_RESP = "cmd-GetMP-Resp:";
    private static final String ORIGIN_RESOLUTION_RESP = "cmd-OriginalResolution-Resp:";
    private static final String ROTATION_RESP = "cmd-Rotation-Resp:";
    private static final String TASK_CMD_RESP = "cmd_control_action_task_resp:";
    private static final String ENCODE_RESP = "cmd-Encode-Type-Resp:";
    private static final String DOWN_CMD = "cmd_control_action_down_req:";
    private static final String MOVE_CMD = "cmd_control_action_move_req:";
    private static final String UP_CMD = "cmd_control_action_up_req:";
    private static final String BACK_CMD = "cmd_control_action_back_req:";
    private static final String HOME_CMD = "cmd_control_action_home_req:";
    private static final String TASK_CMD = "cmd_control_action_task_req:";

    /**
     * Set by onOpen. sendData and close only use it while isOpen() is true, so a null or closed
     * connection simply skips the send or close.
     */
    public WebSocket.Connection connection;
    /**
     * Set by the heartbeat when every related connection has timed out, so that onClose reports
     * code -2; onOpen clears it.
     */
    public boolean timedOut;
    String deviceIp = "";
    /**
     * True after each open until the first complete video frame, which sends CAST_SUCCESS_CMD
     * once; the JPEG branch also clears it without sending.
     */
    boolean needCastSuccess = true;
    /**
     * Static, so it holds the flag passed to the last constructor whose connection opened
     * successfully, across all instances.
     */
    public static boolean started;
    Timer heartBeatTimer;
    Timer pingTimer;
    private int originalWidth;
    private int originalHeight;
    private int rotation;
    private int state;
    /**
     * Time of the last PONG; the heartbeat measures the elapsed time from here against the
     * application's timeout.
     */
    private long lastPongTime;
    /**
     * Only becomes true when close() runs before the connection has opened; onOpen, onMessage,
     * sendData and both timers then finish the shutdown.
     */
    private boolean closing;
    /**
     * Held so that stopFactory can stop the factory created by the connect task.
     */
    private WebSocketClientFactory clientFactory;

    /**
     * Clears the field before stopping, so a second call finds null and does nothing; stop() runs
     * on a new thread, so the caller returns without waiting for it, and its exceptions are only
     * printed.
     */
    private void stopFactory() {
        final WebSocketClientFactory f = clientFactory;
        clientFactory = null;
        if (f != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        f.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 回调函数接口
     */
    private WebSocket socketHandler = new WebSocket.OnBinaryMessage() {
        // 0: AVC, 1: HEVC
        private int encodeType = 0;
        List pendingChunks = new ArrayList();
        int reservedCount = 0;
        // Holds the payloads of one video frame across messages; 1048576 bytes (1 MiB) is the
        // largest frame that can be assembled before appendPayload drops it.
        final ByteBuffer frameBuffer = ByteBuffer.allocate(1048576);
        // Number of payload bytes in frameBuffer for the current frame; it is copied out and reset
        // when the final chunk arrives.
        int bufferedLength = 0;
        // Once a chunk overflows, this stays true so that the remaining chunks of that frame are
        // ignored, until the final chunk resets it.
        boolean frameDropped = false;

        // Detects the 4-byte header of the last chunk of a video frame; the bytes after it are
        // payload.
        private boolean isType2Header(byte[] data, int offset) {
            return data[offset] == 0 && data[offset + 1] == 0 && data[offset + 2] == 0 && data[offset + 3] == 2;
        }

        // Detects the 4-byte header of a chunk that continues a video frame and is not its last.
        private boolean isType0Header(byte[] data, int offset) {
            return data[offset] == 0 && data[offset + 1] == 0 && data[offset + 2] == 0 && data[offset + 3] == 0;
        }

        // Tests three leading bytes to spot a JPEG image message; it is checked before the chunk
        // headers.
        private boolean isJpegHeader(byte[] data, int offset) {
            return data[offset] == -1 && data[offset + 1] == -40 && data[offset + 2] == -1;
        }

        // Copies one chunk's payload, skipping the 4-byte header, into frameBuffer and returns
        // false if the chunk was not stored. Example: chunks of 1004 bytes and then 504 bytes add
        // 1000 and 500, giving a 1500-byte frame.
        private boolean appendPayload(byte[] data, int offset, int length) {
            if (frameDropped) {
                return false;
            }
            int payloadLength = length - 4;
            // A message shorter than its 4-byte header, or a payload larger than the space left,
            // discards the partial frame.
            if (payloadLength < 0 || payloadLength > frameBuffer.remaining()) {
                WXCastLog.e(TAG, "onMessage: frame exceeds buffer, dropped");
                frameBuffer.clear();
                bufferedLength = 0;
                frameDropped = true;
                return false;
            }
            frameBuffer.put(data, offset + 4, payloadLength);
            bufferedLength += payloadLength;
            return true;
        }

        /**
         * 断开连接
         */
        @Override
        public void onClose(int closeCode, String message) {
            // Runs when the socket closes for any reason. It removes this client from the display
            // manager, stops both timers, reports the close to the data callback, and then
            // releases the factory and this IP's thread pool.
            state = STATE_CLOSED;
            ReceiverLog.logDebug(TAG, "与服务器相连的webSocket onClose! code:" + closeCode + " message:" + message);
            MirrorDisplayManager.getInstance().removeClient(deviceIp);
            stopPing();
            stopHeartBeat();
            if (ReceiverApplication.getInstance().getDataCallback() != null) {
                // Code -2 means a heartbeat timeout, -1 any close other than the WebSocket normal
                // closure 1000, and 0 a normal close; for example, closeCode 1006 without a
                // timeout gives -1.
                int code = timedOut ? -2 : closeCode != 1000 ? -1 : 0;
                ReceiverApplication.getInstance().getDataCallback().onStreamClosed(deviceIp, code, TextUtils.isEmpty(message) ? "" : message);
            }
            stopFactory();
            ThreadPoolManager.getPool(POOL_NAME + deviceIp).shutdown();
        }

        /**
         * 接受服务器的信息
         */
        @Override
        public void onMessage(byte[] data, int offset, int length) {
            // A close requested before opening is completed on the first message, and that message
            // is discarded.
            if (closing) {
                WXCastLog.d(TAG, " onMessage 检测已经关闭 close");
                close();
                return;
            }
            long nowTime = System.currentTimeMillis();
            try {
                //接收到jpg图的header
                if (isJpegHeader(data, offset)) {
                    if (needCastSuccess) {
                        ReceiverApplication.getInstance().getServiceCallback();
                        needCastSuccess = false;
                    }
                    byte[] frameData = new byte[length];
                    //实现拷贝原本数组
                    System.arraycopy(data, offset, frameData, 0, length);
                    //回调
                    ReceiverApplication.getInstance().getServiceCallback();
                }
                //接受到0号类型的类型为流数据
                else if (isType0Header(data, offset)) {
                    // Continuation chunk: the payload is appended and nothing is delivered yet; an
                    // overflow here sets frameDropped.
                    appendPayload(data, offset, length); //去头部
                } else if (isType2Header(data, offset)) {
                    // If the last chunk cannot be stored, the whole frame is lost; frameDropped is
                    // cleared here so that the next frame starts clean.
                    if (!appendPayload(data, offset, length)) {
                        frameDropped = false;
                        return;
                    }

                    // The buffer is flipped to read the bytes written so far, then cleared for the
                    // next frame after the copy.
                    frameBuffer.flip();
                    byte[] frameData = new byte[bufferedLength];//视频帧数据
                    frameBuffer.get(frameData, 0, bufferedLength);
                    frameBuffer.clear();
                    // Only the first complete frame after onOpen sends the cast-success command; a
                    // send failure is printed and the flag is still cleared.
                    if (needCastSuccess) {
                        try {
                            sendData(CAST_SUCCESS_CMD.getBytes());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        needCastSuccess = false;
                    }
                    bufferedLength = 0;
                    if (null != ReceiverApplication.getInstance().getDataCallback()) {
                        ReceiverApplication.getInstance().getDataCallback().onVideoFrame(frameData, deviceIp);
                    }
                } else {
                    // Any message without a known binary header is decoded as text with the
                    // platform charset and matched by prefix; messages that match nothing are
                    // ignored.
                    String text = new String(data, offset, length);
                    //开始投屏
                    if (text.startsWith(RESOLUTION_RESP)) {
                        WXCastLog.d(TAG, "start " + text);
                        // Example: "cmd-Resolution-Resp:1920_1080" splits into width 1920 and
                        // height 1080, which are reported with the encodeType received most
                        // recently.
                        text = text.substring(RESOLUTION_RESP.length());
                        String[] temp = text.split("_");
                        // A missing part or a non-numeric value throws, and the outer catch only
                        // logs it, so the callback is not invoked.
                        int width = Integer.valueOf(temp[0]);
                        int height = Integer.valueOf(temp[1]);
                        if (ReceiverApplication.getInstance().getDataCallback() != null) {
                            ReceiverApplication.getInstance().getDataCallback().onResolutionChanged(deviceIp, width, height, encodeType);
                        }
                        ReceiverApplication.getInstance().getServiceCallback();
                    }
                    else if (text.startsWith(GET_MP_RESP)) {
                        ReceiverApplication.getInstance().getServiceCallback();
                    }
                    //获取原始投屏手机的分辨率
                    else if (text.startsWith(ORIGIN_RESOLUTION_RESP)) {
                        // Stores the sender's original size, e.g. "720_1280" gives width 720 and
                        // height 1280, which getOriginalWidth and getOriginalHeight return.
                        text = text.substring(ORIGIN_RESOLUTION_RESP.length());
                        String[] temp = text.split("_");
                        originalWidth = Integer.valueOf(temp[0]);
                        originalHeight = Integer.valueOf(temp[1]);
                    }
                    //获取设备朝向
                    else if (text.startsWith(ROTATION_RESP)) {
                        text = text.substring(ROTATION_RESP.length());
                        rotation = Integer.valueOf(text);
                    }
                    //获取pong
                    else if (text.startsWith("PONG")) {
                        // Every PONG refreshes lastPongTime, but only the first one after onOpen
                        // starts the heartbeat, so the timeout is never checked before the sender
                        // has answered once.
                        lastPongTime = System.currentTimeMillis();
                        if (awaitingFirstPong) {
                            WXCastLog.d(TAG, "receive PONG heartBeatFirst");
                            awaitingFirstPong = false;
                            startHeartBeat();
                        }
                    } else if (text.startsWith(TASK_CMD_RESP)) {
                    } else if (text.startsWith(ENCODE_RESP)) {
                        // "AVC" sets 0 and "HEVC" sets 1; any other value keeps the previous type.
                        text = text.replace(ENCODE_RESP, "");
                        if (text.equals("AVC")) {
                            encodeType = 0;
                        } else if (text.equals("HEVC")) {
                            encodeType = 1;
                        }
                    }
                }
            } catch (Exception e) {
                // Parsing and callback errors are logged per message, so one bad message does not
                // stop the connection.
                WXCastLog.e(TAG, "onMessage: " + e.toString());
                e.printStackTrace();
            }
        }
        //连接open 发送数据
        @Override
        public void onOpen(WebSocket.Connection connection) {
            // Resets the per-connection flags before anything else, because a reused handler would
            // otherwise carry the previous session's timeout and PONG state.
            awaitingFirstPong = true;
            timedOut = false;
            ReceiverLog.logDebug(TAG, "与服务器相连的webSocket onOpen!");
            DeviceClient.this.connection = connection;
            // The same size limits are set on the client before opening; binary messages above
            // 512000 bytes are rejected by the library, which caps the size of each chunk.
            DeviceClient.this.connection.setMaxBinaryMessageSize(512000);
            DeviceClient.this.connection.setMaxTextMessageSize(102400);
            DeviceClient.this.needCastSuccess = true;
            startPing(); //开始ping：PING

            state = STATE_OPENED;
            // If close() ran while the state was INITED, the connection is closed as soon as it
            // opens, and onStreamStart is never reported.
            if (closing) {
                close();
                return;
            }
            if (null != ReceiverApplication.getInstance().getDataCallback()) {
                ReceiverApplication.getInstance().getDataCallback().onStreamStart(deviceIp);
            }
        }
    };

    /**
     * Read and written by the handler above: true from onOpen until the first PONG arrives.
     */
    private boolean awaitingFirstPong = true;


    /**
     * Milliseconds since the last PONG, recomputed on every heartbeat tick.
     */
    long pongDelay = 0;

    /**
     * 开启心跳
     */
    private void startHeartBeat() {
        // Any previous timer is cancelled first, so only one heartbeat runs at a time. The task
        // runs immediately and then every 1000 ms.
        stopHeartBeat();
        heartBeatTimer = new Timer();
        heartBeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (closing) {
                    CastDeviceManager.getInstance().removeDevice(deviceIp);
                    MirrorDisplayManager.getInstance().removeClient(deviceIp);
                    stopHeartBeat();
                    return;
                }
                // Example: with a 5000 ms timeout, a last PONG 6200 ms ago gives pongDelay 6200
                // and starts the timeout check.
                pongDelay = System.currentTimeMillis() - lastPongTime;
                if (pongDelay > ReceiverApplication.getInstance().getTimeoutMillis()) {
                    WXCastLog.d(TAG, "heartBeat TIMEOUT" + System.currentTimeMillis());
                    // A timeout alone does not close the stream: the device client for the same IP
                    // must be missing or not alive, and the audio client must be missing or its
                    // heartbeat not alive.
                    boolean value2 = CastDeviceManager.getInstance().getDeviceClients().containsKey(deviceIp) && CastDeviceManager.getInstance().getDeviceClients().get(deviceIp).alive;
                    boolean value3 = MirrorDisplayManager.getInstance().getAudioClients().containsKey(deviceIp) && ((AudioSocketClient) MirrorDisplayManager.getInstance().getAudioClients().get(deviceIp)).heartBeatAlive;
                    if (!value2 && !value3) {
                        WXCastLog.d(TAG, "三个连接全部异常超时");
                        timedOut = true;
                        // timedOut is set before close(), so the resulting onClose reports code
                        // -2.
                        close();
                        stopHeartBeat();
                    }
                }
            }
        }, 0, 1000);
    }

    private void stopHeartBeat() {
        if (null != heartBeatTimer) {
            heartBeatTimer.cancel();
            heartBeatTimer = null;
        }
    }

    /**
     * 构造函数 new 出来 向服务端发送连接
     *
     * @param ip  ip地址
     * @param port 端口号
     */
    public DeviceClient(final String ip, final int port, boolean started) {
        // Returns at once; the connection is built on this IP's pool thread. The handler's
        // callbacks report the connection, and a failure is only logged and cleans up.
        WXCastLog.d(TAG, "start open client ip:" + ip + "port :" + port);
        ThreadPoolManager.getPool(POOL_NAME + ip).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    state = STATE_INITED;
                    deviceIp = ip;
                    String uriStr = "ws://" + ip + ":" + port + "/mirror.do";
                    uriStr += "?pkg=com.pelnemex.mirror&module=mirror&Key=";
                    JSONObject paramsObj = new JSONObject();
                    paramsObj.put("deviceName", ReceiverApplication.getInstance().getAppId());
                    paramsObj.put("deviceType", ReceiverApplication.getInstance().getUiMode());
                    paramsObj.put("DEVICE_ID", ReceiverApplication.getInstance().getDeviceId());
                    // Screen size is sent only when getUiMode() returns 4.
                    if (ReceiverApplication.getInstance().getUiMode() == 4) {
                        ReceiverLog.logDebug(TAG, "TV screen width:" + ReceiverApplication.screenWidth + " height:" + ReceiverApplication.screenHeight);
                        paramsObj.put("ScreenWidth", ReceiverApplication.screenWidth);
                        paramsObj.put("ScreenHeight", ReceiverApplication.screenHeight);
                    }
                    paramsObj.put("HevcDecodeEnable", true);
                    uriStr = uriStr + urlEncode(paramsObj.toString());
                    ReceiverLog.logDebug(TAG, "mirror uri:" + uriStr);
                    //client and config
                    WebSocketClientFactory factory = new WebSocketClientFactory();
                    clientFactory = factory;
                    factory.start();  // 启动
                    WebSocketClient client = factory.newWebSocketClient();
                    client.setOrigin(uriStr);
                    client.setMaxBinaryMessageSize(512000); // 设置消息的大小
                    client.setMaxTextMessageSize(102400);
                    client.setProtocol("ApowerMirror");
                    // 3600000 ms, which is one hour of allowed idle time.
                    client.setMaxIdleTime(3600000);
                    //open客户端 监听
                    client.open(new URI(uriStr), socketHandler).get(4, TimeUnit.SECONDS);
                    DeviceClient.started = started;
                } catch (Exception e) {
                    // On failure this does the same cleanup as onClose, except that no timer is
                    // stopped and the data callback is not notified.
                    state = STATE_CLOSED;
                    stopFactory();
                    ThreadPoolManager.getPool(POOL_NAME + deviceIp).shutdown();
                    ReceiverLog.logError(TAG, "connect server error:" + e.getLocalizedMessage());
                    MirrorDisplayManager.getInstance().removeClient(deviceIp);
                }
            }
        });
    }

    /**
     * Called from onOpen; it does nothing while a ping timer exists, so reopening does not add a
     * second one. It sends "PING" every 1000 ms after a 1000 ms delay.
     */
    private void startPing() {
        if (pingTimer == null) {
            pingTimer = new Timer();
            pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A pending close removes this IP from both managers instead of sending a
                    // ping.
                    if (closing) {
                        CastDeviceManager.getInstance().removeDevice(deviceIp);
                        MirrorDisplayManager.getInstance().removeClient(deviceIp);
                        stopHeartBeat();
                        return;
                    }
                    String pingStr = "PING";
                    sendData(pingStr.getBytes());
                }
            }, 1000, 1000);
        }
    }

    private void stopPing() {
        if (null != pingTimer) {
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    /**
     * Returns the UTF-8 percent-encoding of the string; null, empty input or an encoding error
     * yields "" and a log line.
     */
    public static String urlEncode(String paramStr) {
        String result = "";
        if (null != paramStr && !paramStr.equals("")) {
            try {
                result = URLEncoder.encode(new String(paramStr.getBytes(), "UTF-8"), "UTF-8");
            } catch (Exception e) {
                WXCastLog.d(TAG, "toURLEncoded error:" + paramStr + e.toString());
            }
        } else {
            WXCastLog.d(TAG, "toURLEncoded error:" + paramStr);
        }
        return result;
    }

    /**
     * Stops both timers, closes the socket if it is open, and shuts down this IP's pool. When the
     * socket is not yet open, the closing flag makes the callbacks finish the shutdown later.
     */
    public void close() {
        // closing becomes true only in the INITED state. In OPENED or CLOSED it is reset to false,
        // because the close is completed here.
        closing = (state == STATE_INITED);
        stopPing();
        stopHeartBeat();
        if (connection != null && connection.isOpen()) {
            connection.close();
            WXCastLog.d(TAG, "socket close mConnection open");
        } else {
            WXCastLog.d(TAG, "socket close mConnection notOpen");
        }
        ThreadPoolManager.getPool(POOL_NAME + deviceIp).shutdown();
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    /**
     * Sends a touch event. Action 0 is down, 1 is move and 2 is up; any other value falls back to
     * down.
     */
    public void sendControlAction(int action, float x, float y, float w, float h) {
        String cmd = DOWN_CMD;
        switch (action) {
            case 0:
                cmd = DOWN_CMD;
                break;
            case 1:
                cmd = MOVE_CMD;
                break;
            case 2:
                cmd = UP_CMD;
                break;
        }
        // Example: action 1 with x 10.5, y 20, w 1080, h 1920 sends
        // "cmd_control_action_move_req:0,10.5,20.0,1080.0,1920.0".
        cmd += "0," + x + "," + y + "," + w + "," + h;
        Log.d(TAG, "sendControlMsg: " + cmd);
        sendData(cmd.getBytes());
    }

    /**
     * Sends a navigation key: 1 is back, 2 is home and 3 is the task key; any other value sends
     * back.
     */
    public void sendNavigationKey(int action) {
        String cmd = BACK_CMD;
        switch (action) {
            case 1:
                cmd = BACK_CMD;
                break;
            case 2:
                cmd = HOME_CMD;
                break;
            case 3:
                cmd = TASK_CMD;
                break;
        }
        sendData(cmd.getBytes());
    }

    /**
     * While a close is pending, the data is dropped and close() is called again. Null or empty
     * data is skipped, send errors are only logged, and nothing is sent unless the connection is
     * open.
     */
    public void sendData(byte[] data) {
        if (closing) {
            WXCastLog.d(TAG, "sendData 检测关闭 close");
            close();
            return;
        }
        if (data != null && data.length != 0) {
            try {
                if (connection != null && connection.isOpen()) {
                    connection.sendMessage(data, 0, data.length);
                }
            } catch (IOException e) {
                WXCastLog.e(e, "sendMessage() exception : ");
                e.printStackTrace();
            }
        }
    }

}
