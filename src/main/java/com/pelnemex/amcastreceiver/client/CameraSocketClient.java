/*
 * Opens a WebSocket to a host's camera.do endpoint on a new thread and passes this device's app id
 * and UI mode as URL-encoded JSON in the Key parameter. Binary messages are either JPEG frames,
 * recognised by an FF D8 FF start, or chunks with a 4-byte header. The chunks are collected in a
 * list and joined into one frame when the end header arrives, and the frame goes to the data
 * callback's onVideoFrame. Of the text command replies, only the resolution reply is parsed and
 * forwarded. Open and close report onStreamStart and onStreamClosed; cleanup happens in onClose,
 * since close() only closes an open connection.
 */
package com.pelnemex.amcastreceiver.client;

import android.text.TextUtils;

import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.amcastreceiver.api.log.ReceiverLog;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONObject;

public class CameraSocketClient {

    /**
     * Null until onOpen stores it; close() checks both null and isOpen before using it.
     */
    public WebSocket.Connection connection;
    /**
     * Set on the connect thread; it keys removeClient and every data callback.
     */
    String host = "";
    // websocket连接成功后第一次接受到JPEG帧
    boolean waitingFirstFrame = true;
    /**
     * websocket回调
     */
    private WebSocket socketListener = new WebSocket.OnBinaryMessage() {
        // Private copies of chunk payloads in arrival order; totalLength is always their combined
        // size, and both are reset after each end chunk.
        List packets = new ArrayList();
        int totalLength = 0;

        private void appendPacket(byte[] data) {
            packets.add(data);
            totalLength += data.length;
        }

        // Header 00 00 00 02 marks the last chunk of a frame; callers check that length is at
        // least 4 first.
        private boolean isEndPacket(byte[] bytes, int off) {
            return bytes[off] == 0 && bytes[(off + 1)] == 0 && bytes[(off + 2)] == 0 && bytes[(off + 3)] == 2;
        }

        // Header 00 00 00 00 marks a chunk that more chunks will follow.
        private boolean isDataPacket(byte[] bytes, int off) {
            return bytes[off] == 0 && bytes[(off + 1)] == 0 && bytes[(off + 2)] == 0 && bytes[(off + 3)] == 0;
        }

        private void clearPackets() {
            packets.clear();
            totalLength = 0;
        }

        // JPEG 起始标记 FF D8 FF
        private boolean isJpegFrame(byte[] bytes, int startIndex) {
            return bytes[startIndex] == (byte) 0xFF && bytes[(startIndex + 1)] == (byte) 0xD8 && bytes[(startIndex + 2)] == (byte) 0xFF;
        }

        // Unregisters the host and stops the factory before the close status is reported.
        public void onClose(int closeCode, String message) {
            ReceiverLog.logDebug("AndroidCameraSocketClient", "与服务器相连的webSocket onClose! code:" + closeCode + " message:" + message);
            MirrorDisplayManager.getInstance().removeClient(host);
            stopFactory();
            if (ReceiverApplication.getInstance().getDataCallback() != null) {
                // Status is -2 when userStopped is set, 0 for close code 1000 and -1 otherwise;
                // for example, code 1006 with userStopped false gives -1. A null message is passed
                // on as "".
                int status = CameraSocketClient.this.userStopped ? -2 : (closeCode == 1000 ? 0 : -1);
                ReceiverApplication.getInstance().getDataCallback().onStreamClosed(host, status, TextUtils.isEmpty(message) ? "" : message);
            }
        }

        public void onMessage(byte[] bytes, int off, int length) {

            long timeStart = System.currentTimeMillis();
            // The JPEG check runs first; chunk headers begin with 00, so they never match the FF
            // start marker.
            if (length >= 3 && isJpegFrame(bytes, off)) {
                if (waitingFirstFrame) {
                    ReceiverApplication.getInstance().getServiceCallback();
                    waitingFirstFrame = false;
                }
                // A JPEG message has no header, so the whole message is copied.
                byte[] rear = new byte[length];
                System.arraycopy(bytes, off, rear, 0, length);
                ReceiverApplication.getInstance().getServiceCallback();
            } else if (length >= 4 && isDataPacket(bytes, off)) {
                // Strips the 4-byte header and stores the payload for joining later.
                byte[] temp = new byte[length - 4];
                System.arraycopy(bytes, off + 4, temp, 0, length - 4);
                appendPacket(temp);
            } else if (length >= 4 && isEndPacket(bytes, off)) {
                // Example: earlier payloads of 100 and 200 bytes and an end message of 54 bytes
                // give totalLength 300 and a 350-byte frame, with the parts copied to offsets 0,
                // 100 and 300. An end chunk with no earlier chunks yields only its own payload.
                byte[] rear = new byte[totalLength + length - 4];
                int copyIndex = 0;
                for (byte[] packet : ((List<byte[]>) packets)) {
                    System.arraycopy(packet, 0, rear, copyIndex, packet.length);
                    copyIndex += packet.length;
                }
                System.arraycopy(bytes, off + 4, rear, totalLength, length - 4);
                // Clearing right after assembly makes the next frame start from an empty list.
                clearPackets();

                if (ReceiverApplication.getInstance().getDataCallback() != null) {
                    ReceiverApplication.getInstance().getDataCallback().onVideoFrame(rear, host);
                }
            } else {
                // Decodes anything that is neither a JPEG nor a chunk as text in the platform
                // default charset.
                String string = new String(bytes, off, length);
                if (string.startsWith("cmd-Resolution-Resp:")) {
                    // The prefix is 20 characters long, so the rest is expected as width_height.
                    // For example, "1280_720" gives w=1280 and h=720, and is reported with
                    // encodeType 0.
                    String content = string.substring(20);
                    String[] resolutions = content.split("_");
                    int w = Integer.valueOf(resolutions[0]);
                    int h = Integer.valueOf(resolutions[1]);
                    if (ReceiverApplication.getInstance().getDataCallback() != null) {
                        ReceiverApplication.getInstance().getDataCallback().onResolutionChanged(host, w, h, 0);
                    }
                    ReceiverApplication.getInstance().getServiceCallback();

                } else if (string.startsWith("cmd-GetMP-Resp:")) {
                    ReceiverApplication.getInstance().getServiceCallback();
                } else if (string.startsWith("cmd-OriginalResolution-Resp:")) {
                    string.substring(28).split("_");
                } else if (string.startsWith("cmd-Rotation-Resp:")) {
                    string.substring(18);
                }
            }
        }

        // Stores the connection, applies the same size limits the client was opened with, and
        // resets waitingFirstFrame so that each new connection has its own first frame.
        public void onOpen(WebSocket.Connection connection) {
            ReceiverLog.logDebug("AndroidCameraSocketClient", "与服务器相连的webSocket onOpen!");
            CameraSocketClient.this.connection = connection;
            connection.setMaxBinaryMessageSize(512000);
            CameraSocketClient.this.connection.setMaxTextMessageSize(102400);

            waitingFirstFrame = true;

            if (ReceiverApplication.getInstance().getDataCallback() != null) {
                ReceiverApplication.getInstance().getDataCallback().onStreamStart(host);
            }
        }
    };
    /**
     * When true at close time, onClose reports status -2 whatever the close code is.
     */
    public boolean userStopped;
    /**
     * Written on the connect thread and taken by stopFactory, which nulls it once so that later
     * calls return early.
     */
    private volatile WebSocketClientFactory factory;

    /**
     * Returns at once; connecting runs on a new thread created for each client.
     */
    public CameraSocketClient(final String host, final int port) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Future<WebSocket.Connection> fcon = null;
                try {
                    CameraSocketClient.this.host = host;
                    String protocol = "ws://";

                    String pathSocket = protocol + host + ":" + port
                            + "/camera.do";

                    pathSocket += "?pkg=com.pelnemex.mirror&module=mirror";
                    // The Key value is the URL-encoded JSON object holding deviceName (the app id)
                    // and deviceType (the UI mode); an encoding failure leaves the value empty.
                    pathSocket += "&Key=";
                    JSONObject json = new JSONObject();
                    json.put("deviceName", ReceiverApplication.getInstance().getAppId());
                    json.put("deviceType", ReceiverApplication.getInstance().getUiMode());
                    pathSocket += urlEncode(json.toString());

                    ReceiverLog.logDebug("AndroidCameraSocketClient", "mirror uri:" + pathSocket);

                    factory = new WebSocketClientFactory();
                    factory.start();
                    WebSocketClient client = factory.newWebSocketClient();
                    client.setOrigin(pathSocket);
                    client.setMaxBinaryMessageSize(512000);
                    client.setMaxTextMessageSize(102400);
                    client.setProtocol("ApowerMirror");
                    client.setMaxIdleTime(3600000);
                    // get waits at most 8 seconds; a timeout or failed handshake throws into the
                    // catch below.
                    fcon = client.open(new URI(pathSocket), socketListener);
                    fcon.get(8, TimeUnit.SECONDS);
                } catch (Exception e) {
                    // On failure the host is unregistered, the pending open is cancelled and the
                    // factory is stopped; onStreamClosed is not reported on this path.
                    ReceiverLog.logError("AndroidCameraSocketClient", "connect server error:"
                            + e.getLocalizedMessage());
                    MirrorDisplayManager.getInstance().removeClient(CameraSocketClient.this.host);
                    if (fcon != null) {
                        fcon.cancel(true);
                    }
                    stopFactory();
                }
            }
        }).start();
    }

    /**
     * Returns "" for null or empty input and when encoding throws, logging both cases. Otherwise
     * it uses URLEncoder with UTF-8, so for example a space becomes "+" and a double quote becomes
     * "%22".
     */
    public static String urlEncode(String text) {
        String encodedText = "";
        if ((text == null) || (text.equals(""))) {
            WXCastLog.d("AndroidCameraSocketClient", "toURLEncoded error:" + text);
            return encodedText;
        } else {
            try {
                encodedText = URLEncoder.encode(new String(text.getBytes(),
                        "UTF-8"), "UTF-8");
            } catch (Exception e) {
                WXCastLog.d("AndroidCameraSocketClient", "toURLEncoded error:" + text + e.toString());
            }

            return encodedText;
        }
    }

    /**
     * Checks for null before clearing, so repeated calls do nothing; f.stop() runs on its own
     * thread and its errors are only logged.
     */
    private void stopFactory() {
        final WebSocketClientFactory f = factory;
        if (f == null) {
            return;
        }
        factory = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    f.stop();
                } catch (Exception e) {
                    ReceiverLog.logError("AndroidCameraSocketClient", "stop factory error:" + e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * Does nothing before the socket opens; for an open connection, onClose performs the cleanup
     * and reports the status.
     */
    public void close() {
        if (connection != null && connection.isOpen()) {
            connection.close();
        }
    }
}
