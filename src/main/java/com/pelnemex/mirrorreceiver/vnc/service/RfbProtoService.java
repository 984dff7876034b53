/*
 * Runs one RFB (VNC-style) client session on the IntentService worker thread. start() stores a
 * callback and connection bean in static fields and starts the service. onHandleIntent registers a
 * MessageManager listener and calls link, which connects, negotiates version and authentication,
 * prepares the display and decoder, then blocks in runMessageLoop until running is cleared or a
 * read throws. Server messages are either framebuffer updates, decoded rectangle by rectangle
 * through the callback's BitmapDecoder, or JSON strings describing remote screens and an RTSP URL.
 * Input from the listener is written to the same RfbConnection, shifted by the current screen's
 * left/top. Screen-selection state is read and changed inside synchronized(this) blocks by both
 * the loop and worker pools.
 */
package com.pelnemex.mirrorreceiver.vnc.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirrorreceiver.vnc.bean.KeyEvent2;
import com.pelnemex.mirrorreceiver.vnc.bean.KeyTable;
import com.pelnemex.mirrorreceiver.vnc.bean.MouseWheelMessage;
import com.pelnemex.mirrorreceiver.vnc.bean.PointerEvent;
import com.pelnemex.mirrorreceiver.vnc.bean.ScreenInfo2;
import com.pelnemex.mirrorreceiver.vnc.bean.SortableEntry;
import com.pelnemex.mirrorreceiver.vnc.bean.DrawPointMessage;
import com.pelnemex.mirrorreceiver.vnc.bean.VncConnectionBean;
import com.pelnemex.mirrorreceiver.vnc.decode.BitmapDecoder;
import com.pelnemex.mirrorreceiver.vnc.draw.ColorModel;
import com.pelnemex.mirrorreceiver.vnc.mgr.MessageManager;
import com.pelnemex.mirrorreceiver.vnc.procotol.ConnectionCallback;
import com.pelnemex.mirrorreceiver.vnc.procotol.RfbConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部传入参数 connectionCallback、connectionBean
 */
public class RfbProtoService extends IntentService {
    private final String tag = "RfbProtoService";

    /**
     * Static, so start() can fill it before the service instance exists. connect, link and
     * runMessageLoop read it through the class, so it must be set before the intent is handled.
     */
    private static VncConnectionBean connectionBean;
    private RfbConnection rfbConnection;

    /**
     * Acts as a pending flag as well as a value: a non-null model means the pixel format still has
     * to be sent. setupDecoder applies it and then sets it to null, and the framebuffer-update
     * case checks for non-null to decide whether to run setupDecoder again. link overwrites this
     * initial value from the bean.
     */
    private ColorModel colorModel = ColorModel.C24bit;
    private ColorModel previousColorModel = null;
    private int bitsPerPixel = 0;
    private int[] colorMap = null;
    /**
     * Checked only between server messages, so clearing it takes effect after the blocking read
     * for the next message returns.
     */
    boolean running = true;

    private Timer refreshTimer;
    private boolean cursorEnabled = false;
    private boolean pointerPosPseudo = true;
    /**
     * Sent as the pseudo-encoding -256 + level, so 9 becomes -247; values outside 0..9 are left
     * out of the list.
     */
    private int compressLevel = 9;
    /**
     * Sent as -32 + quality, so 3 becomes -29; values outside 0..9 are left out.
     */
    private int jpegQuality = 3;
    private boolean useCopyRect = true;
    /**
     * Starts at 4 (CoRRE) for the first request; runMessageLoop switches it to 7 (Tight) after the
     * first framebuffer update. updateEncodings treats -1 as "pick 16 (ZRLE)".
     */
    private int currentEncoding = 4;
    /**
     * Holds the last list passed to writeSetEncodings, so updateEncodings can skip sending an
     * identical list.
     */
    private int[] lastEncodings = new int[20];
    private int lastEncodingCount = 0;
    final int maxHeight = 720;
    /**
     * Index into pixelSizes that chooses the short side of the requested remote resolution.
     * Because it is static, setPixIndex can change it without an instance, and every instance
     * shares it.
     */
    static int pixIndex = 2;

    /**
     * Updated only from PointerPos pseudo-rectangles; setupDisplay resets both to 0.
     */
    int cursorX;
    int cursorY;
    /**
     * Supplied by the callback in setupDisplay. While it is null, handleRectangle returns before
     * decoding pixel rectangles.
     */
    BitmapDecoder decoder;
    /**
     * Maps the server's screen index to its geometry. screenIds keeps the JSON order, which is the
     * order used when cycling screens. Both are replaced together when an RTSPScreenInfo message
     * arrives.
     */
    Map<Integer, ScreenInfo2> screens;
    List<Integer> screenIds;
    /**
     * Its left/top are added to every outgoing pointer, wheel and draw coordinate. It is set from
     * RTSPScreenInfo and again when a RequestScreenData reply reports "ok".
     */
    ScreenInfo2 currentScreen;
    String rtspUrl;
    int frameCounter = 0;
    //是否失败
    boolean passwordFailed = false;
    long lastUpdateTime = 0;
    int screenIndex = 0;
    /**
     * link replaces this with the short-side candidates 1440, 1080 and 720, ordered from largest
     * to smallest; pixIndex selects among them.
     */
    List<Integer> pixelSizes = new ArrayList<Integer>();


    /**
     * Pointer, key, wheel, draw and text events are written on the thread that delivers the
     * message. Resolution changes, screen switches and slide commands are handed to named pools
     * instead.
     */
    MessageManager.DataChangedListener messageListener = new MessageManager.DataChangedListener() {
        @Override
        public void onDataChanged(int messageCode, final Object extra) {
            switch (messageCode) {
                case 4663: // pointer event
                    if (extra != null && extra instanceof PointerEvent) {
                        PointerEvent pointerEvent = (PointerEvent) extra;
                        // Local coordinates are relative to the selected screen. With
                        // currentScreen at left 1920, top 0, a tap at (100, 50) is sent as (2020,
                        // 50).
                        int xOffset = 0;
                        int yOffset = 0;
                        if (null != currentScreen) {
                            xOffset = currentScreen.getLeft();
                            yOffset = currentScreen.getTop();
                        }
                        if (null != rfbConnection) {
                            rfbConnection.writePointerEvent(pointerEvent.getX() + xOffset, pointerEvent.getY() + yOffset, pointerEvent.getModifiers(), pointerEvent.getButtonMask());
                        }
                    }
                    break;
                case 4660: // key event
                    if (extra instanceof KeyEvent2) {
                        KeyEvent2 keyEvent = (KeyEvent2) extra;
                        // An IOException from the key write is caught and not reported.
                        try {
                            if (null != rfbConnection) {
                                rfbConnection.writeKeyEvent(keyEvent.getKeyCode(), keyEvent.getMetaState(), keyEvent.getDeviceId(), keyEvent.getAction(), keyEvent.getUnicodeChar());
                            }
                        } catch (IOException e) {
                        }
                    }
                    break;
                case 4664: // mouse wheel
                    if (extra != null && extra instanceof MouseWheelMessage) {
                        MouseWheelMessage event = (MouseWheelMessage) extra;
                        int xOffset = 0;
                        int yOffset = 0;
                        if (null != currentScreen) {
                            xOffset = currentScreen.getLeft();
                            yOffset = currentScreen.getTop();
                        }
                        if (null != rfbConnection) {
                            // The wheel is sent as a button press followed by a release at the
                            // same point: mask 0x08 for up or 0x10 for down, then mask 0.
                            rfbConnection.writePointerEvent(event.getX() + xOffset, event.getY() + yOffset, 0, event.isScrollUp() ? 0x08 : 0x10);
                            rfbConnection.writePointerEvent(event.getX() + xOffset, event.getY() + yOffset, 0, 0);
                        }
                    }
                    break;
                case 4665: // switch to the next PC screen
                    incrementScreenIndex();
                    break;
                // Codes 4368 to 4371 each forward to one RfbConnection mouse write with no
                // payload.
                case 4368:
                    if (null != rfbConnection) {
                        rfbConnection.writeMouseInit();
                    }
                    break;
                case 4369:
                    if (null != rfbConnection) {
                        rfbConnection.writeMouseStart();
                    }
                    break;
                case 4370:
                    if (null != rfbConnection) {
                        rfbConnection.writeMouseMid();
                    }
                    break;
                case 4371:
                    if (null != rfbConnection) {
                        rfbConnection.writeMouseStop();
                    }
                    break;
                case 4372: // draw point
                    if (null != extra && extra instanceof DrawPointMessage) {
                        DrawPointMessage message = (DrawPointMessage) extra;
                        if (null != rfbConnection) {
                            int xOffset = 0;
                            int yOffset = 0;

                            if (null != currentScreen) {
                                xOffset = currentScreen.getLeft();
                                yOffset = currentScreen.getTop();
                            }

                            rfbConnection.writeDrawPoint(message.getAction(),
                                    message.getType(),
                                    message.getX() + xOffset,
                                    message.getY() + yOffset,
                                    message.getColor());
                        }
                    }
                    break;
                case 4672: // reduce resolution
                    ThreadManager.getSinglePool("reduce_pix").execute(new Runnable() {
                        @Override
                        public void run() {
                            // Takes the same lock as the RTSPScreenInfo handler and
                            // incrementScreenIndex, so screenIds, screenIndex and pixIndex are not
                            // replaced halfway through this request.
                            synchronized (RfbProtoService.this) {
                            if ((null == screenIds) || (null == pixelSizes)) {
                                return;
                            }

                            // Index 2 selects the last candidate, a 720 short side. The size is
                            // computed from currentScreen, not from screenIds.get(screenIndex).
                            pixIndex = 2;
                            Logger.d(tag, "降低分辨率 pixIndex:" + pixIndex);
                            int[] screenSize = calcScreenSize(currentScreen);
                            rfbConnection.requestScreenData(screenIds.get(screenIndex), screenSize[0], screenSize[1]);
                            }
                        }
                    });
                    break;
                case 4673: // best quality within the allowed pixel count
                    ThreadManager.getSinglePool("reduce_pix").execute(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (RfbProtoService.this) {
                            if (null == screenIds) {
                                return;
                            }
                            // Starts again from the largest candidate, 1440, and steps down until
                            // the request fits.
                            pixIndex = 0;

                            ScreenInfo2 screenInfo = screens.get(screenIds.get(screenIndex));
                            int[] screenSize = calcScreenSize(screenInfo);
                            //收敛分辨钱
                            while (true) {
                                // The limit is zoomLevel * encodingType from the bean. For a
                                // 2560x1440 screen with a limit of 1920*1080 = 2,073,600: at 1440
                                // the request is 2560x1440 = 3,686,400, which is too big; at 1080
                                // it is 1920x1080 = 2,073,600, which fits, so the loop stops
                                // there.
                                int pixelCount = screenSize[0] * screenSize[1];
                                if (pixelCount <= (connectionBean.zoomLevel * connectionBean.encodingType)) {
                                    break;
                                } else {
                                    incrementPixIndex();
                                    screenSize = calcScreenSize(screenInfo);
                                    // Stops on the last candidate even if that size is still over
                                    // the limit, so the loop always ends.
                                    if (pixIndex == (pixelSizes.size() - 1)) {
                                        break;
                                    }
                                }
                            }

                            rfbConnection.requestScreenData(screenIds.get(screenIndex), screenSize[0], screenSize[1]);
                            }
                        }
                    });
                    break;
                case 4661: // send text
                    if (null != extra && extra instanceof String) {
                        sendText((String) extra);
                    }
                    break;
                case 4689:
                    // Each slide command builds a one-field or two-field JSON object with an
                    // "action" key and sends it as a JSON command on a pool thread.
                    ThreadManager.getSinglePool("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("action", "ReqPPTUp");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (null != rfbConnection) {
                                rfbConnection.writeJsonCommand(json.toString());
                            }
                        }
                    });
                    break;
                case 4690:
                    ThreadManager.getSinglePool("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("action", "ReqPPTDown");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (null != rfbConnection) {
                                rfbConnection.writeJsonCommand(json.toString());
                            }
                        }
                    });
                    break;
                case 4691:
                    ThreadManager.getSinglePool("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json = new JSONObject();
                            // Falls back to index 0 when the extra is not an Integer.
                            int index = 0;
                            if (extra instanceof Integer) {
                                index = (int) extra;
                            }
                            try {
                                json.put("action", "ReqPPTJumpIndex");
                                json.put("index", index);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (null != rfbConnection) {
                                rfbConnection.writeJsonCommand(json.toString());
                            }
                        }
                    });
                    break;
                case 4692:
                    ThreadManager.getSinglePool("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("action", "ReqPPTLight");
                                json.put("isOpen", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (null != rfbConnection) {
                                rfbConnection.writeJsonCommand(json.toString());
                            }
                        }
                    });
                    break;
                case 4693:
                    ThreadManager.getSinglePool("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("action", "ReqPPTLight");
                                json.put("isOpen", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (null != rfbConnection) {
                                rfbConnection.writeJsonCommand(json.toString());
                            }
                        }
                    });

                    break;
            }
        }
    };

    /**
     * Only clears the flag. The loop in runMessageLoop notices it after its current read returns,
     * and link's finally block then closes the connection.
     */
    public void closeConnection() {
        Logger.d(tag, "closeConnection");
        running = false;
    }

    public RfbProtoService() {
        super("RfbProtoService");
    }


    /**
     * 判断设备链接是否已满
     */
    private boolean isDeviceAvailable() throws IOException, JSONException {
        // Reads one server message type before the version handshake. Only type 100 is examined:
        // its JSON sets fileTransferFlag (0 unless "versioncode" is present), and state 1 with
        // deviceCount above 0 returns false. Any other type, or JSON missing "state" or
        // "deviceCount", returns true. A null connection returns false.
        if (null == rfbConnection) {
            return false;
        }

        if (rfbConnection.readServerMessageType() == 100) {
            String data = rfbConnection.readStringData();
            JSONObject json = new JSONObject(data);
            //加入判断是否含有这个字段
            if (json.has("state") && json.has("deviceCount")) {
                int state = json.getInt("state");
                int deviceCount = json.getInt("deviceCount");
                connectionBean.fileTransferFlag = 0;
                if (json.has("versioncode")) {
                    connectionBean.fileTransferFlag = json.getInt("versioncode");
                }

                if (state == 1 && deviceCount > 0) {
                    return false;
                }
            }
        }

        return true;
    }

    private void handleRectangle(int index) throws Exception {
        String message = "";
        // Fills rectX/rectY/rectWidth/rectHeight/rectEncoding on the connection; the branches
        // below dispatch on rectEncoding.
        rfbConnection.readRectHeader();
        final int x = rfbConnection.rectX;
        final int y = rfbConnection.rectY;
        final int w = rfbConnection.rectWidth;
        final int h = rfbConnection.rectHeight;
        // Negative encodings are pseudo-encodings with no pixel payload to decode here. Only
        // NewFBSize and PointerPos act on the header values.
        if (rfbConnection.rectEncoding == -224) { // LastRect pseudo-encoding
            message = "rfb.EncodingLastRect";
            Logger.v(tag, message);
        } else if (rfbConnection.rectEncoding == -223) { // NewFBSize pseudo-encoding
            rfbConnection.resizeFramebuffer(w, h);

            message = "rfb.EncodingNewFBSize";
            Logger.v(tag, message);
        } else if (rfbConnection.rectEncoding == -240 || rfbConnection.rectEncoding == -239) { // XCursor / RichCursor
            message = "rfb.EncodingCursor";
            Logger.v(tag, message);
        } else if (rfbConnection.rectEncoding == -232) { // PointerPos pseudo-encoding
            cursorX = x;
            cursorY = y;

            message = "rfb.EncodingPointerPos";
            Logger.v(tag, message);
        } else {
            // Called before the decoder null check, so decoding setup on the connection happens
            // even when no decoder exists.
            rfbConnection.beginRectDecode();

            if (null == decoder) {
                return;
            }

            switch (rfbConnection.rectEncoding) {
                case 0: // Raw
                    decoder.handleRaw(x, y, w, h);
                    break;
                case 1: // CopyRect
                    decoder.handleCopyRect(x, y, w, h);
                    Logger.v(tag, "CopyRect is Buggy!");
                    break;
                case 2: // RRE
                    decoder.handleRRE(x, y, w, h);
                    break;
                case 4: // CoRRE
                    decoder.handleCoRRE(x, y, w, h);
                    break;
                case 5: // Hextile
                    decoder.handleHextile(x, y, w, h);
                    break;
                case 6: // Zlib
                    decoder.handleZlib(x, y, w, h);
                    break;
                case 7: // Tight
                    // Tight rectangles carry first/last flags by their position in the update.
                    // With rectCount 3: index 0 is first, index 2 is last and index 1 is neither.
                    // With rectCount 1, the first branch wins, so the single rectangle is marked
                    // first only.
                    if (index == 0) {
                        decoder.handleTight(x, y, w, h, true, false);   //第一次jpeg
                    } else if ((rfbConnection.rectCount - 1) == index) {
                        decoder.handleTight(x, y, w, h, false, true);   //最后一次jpeg
                    } else {
                        decoder.handleTight(x, y, w, h, false, false);
                    }
                    break;
                case 16: // ZRLE
                    decoder.handleZRLE(x, y, w, h);
                    break;
                default:
                    // An unknown encoding is only logged; endRectDecode still runs after it.
                    message = "Unknown RFB rectangle encoding " + rfbConnection.rectEncoding + " (0x" + Integer.toHexString(rfbConnection.rectEncoding) + ")";
                    Logger.e(tag, message);
            }

            rfbConnection.endRectDecode();
        }
    }

    /**
     * Scales the screen so its short side equals pixelSizes[pixIndex], keeping the aspect ratio.
     * An index past the end uses the last entry. The long side uses integer division and is bumped
     * to even if odd. If the result has more pixels than the native screen, the native size is
     * returned. Example: 1920x1080 with 720 gives 1280x720; with 1440 it would be 2560x1440, which
     * is larger, so it returns 1920x1080. A zero width or height throws ArithmeticException.
     */
    private int[] calcScreenSize(ScreenInfo2 screenInfo) {
        int[] size = new int[2];
        int screenWidth = screenInfo.getWidth();
        int screenHeight = screenInfo.getHeight();
        int shortSide = 0;
        if (pixIndex < pixelSizes.size()) {
            shortSide = pixelSizes.get(pixIndex);
        } else {
            shortSide = pixelSizes.get(pixelSizes.size() - 1);
        }
        // A square screen takes the else branch, where width is treated as the short side.
        if (screenWidth > screenHeight) {
            size[0] = screenWidth * shortSide / screenHeight;
            size[1] = shortSide;

            if (size[0] % 2 != 0) {
                size[0] += 1;
            }
        } else {
            size[1] = screenHeight * shortSide / screenWidth;
            size[0] = shortSide;

            if (size[1] % 2 != 0) {
                size[1] += 1;

            }
        }

        if (size[0] * size[1] > screenWidth * screenHeight) {
            size[0] = screenWidth;
            size[1] = screenHeight;
        }

        return size;
    }


    private void startLink() {
        Logger.d(tag, "linkVNC! conn" + connectionBean.getAddress() + "/" + connectionBean.getPort() + "/" + connectionBean.displayMode);
        // Passes the statically stored bean and callback; setModes is null, and link does not use
        // that parameter.
        link(connectionBean, connectionCallback, null);
    }

    private void incrementPixIndex() {
        // Clamps at the last index, so repeated calls stay at the smallest size.
        pixIndex++;
        if (pixIndex > pixelSizes.size() - 1) {
            pixIndex = pixelSizes.size() - 1;
        }
    }

    private void incrementScreenIndex() {
        ThreadManager.getSinglePool("request_screen_change").execute(new Runnable() {
            @Override
            public void run() {
                // currentScreen changes only when the server's RequestScreenData reply arrives.
                // With two screens, a second press before that reply moves screenIndex back to the
                // current screen and returns here without sending a request, while leaving the
                // advanced index in place.
                synchronized (RfbProtoService.this) {
                if (null == (screenIds)) {
                    return;
                }

                if (screenIds.size() <= 1) {
                    return;
                }

                // Wraps around: with three screens the sequence is 0, 1, 2, 0.
                screenIndex++;
                if (screenIndex > (screenIds.size() - 1)) {
                    screenIndex = 0;
                }

                ScreenInfo2 screenInfo = screens.get(screenIds.get(screenIndex));

                if (currentScreen == screenInfo) {
                    Logger.d(tag, "疯狂点击。。。。");
                    return;
                }

                // Unlike the 4673 case, pixIndex is not reset, so the search continues from the
                // current index and can only move toward smaller sizes.
                int[] screenSize = calcScreenSize(screenInfo);
                //收敛分辨钱
                while (true) {
                    int pixelCount = screenSize[0] * screenSize[1];
                    if (pixelCount <= (connectionBean.zoomLevel * connectionBean.encodingType)) {
                        break;
                    } else {
                        incrementPixIndex();
                        screenSize = calcScreenSize(screenInfo);
                        if (pixIndex == (pixelSizes.size() - 1)) {
                            break;
                        }
                    }
                }

                rfbConnection.requestScreenData(screenIds.get(screenIndex), screenSize[0], screenSize[1]);
                }
            }
        });
    }

    private void registerListener() {
        MessageManager.getInstance().addListener(messageListener);
    }

    /**
     * Types each character as a key press followed by a release. Characters are taken from charAt,
     * so a surrogate pair goes out as two separate values.
     */
    private void sendText(String pasteText) {
        if (TextUtils.isEmpty(pasteText)) {
            return;
        }
        if (null != rfbConnection) {
            int length = pasteText.length();
            for (int i = 0; i < length; i++) {
                char c = pasteText.charAt(i);
                int keySym = c;

                // In display mode 0, every character code is offset by 0x1000000 before it is
                // sent.
                if (connectionBean.displayMode == 0) {
                    keySym = keySym + 0x1000000;
                }
                // Control characters are skipped, except newline, which is sent as the Enter
                // keysym taken from KeyTable's weight, replacing any offset applied above.
                if (Character.isISOControl(c)) {
                    if (c == '\n') {
                        SortableEntry enterEntry = KeyTable.keyMap.get(KeyEvent.KEYCODE_ENTER);
                        keySym = enterEntry.weight;
                    } else {
                        continue;
                    }

                }

                rfbConnection.writeKeySym(keySym, 0, true);
                rfbConnection.writeKeySym(keySym, 0, false);
            }
        }
    }

    /**
     * Takes effect on the next calcScreenSize call by any instance, because the field is static.
     */
    public static void setPixIndex(int pixIndex) {
        RfbProtoService.pixIndex = pixIndex;
    }

    /**
     * Must run before decoder.init, because it fills bitsPerPixel and colorMap for the decoder.
     * Setting colorModel to null marks the format as applied; previousColorModel keeps the last
     * one.
     */
    private void setupDecoder() throws IOException {
        colorModel.setPixelFormat(rfbConnection);
        bitsPerPixel = colorModel.getBitsPerPixel();
        colorMap = colorModel.getColorPalette();

        previousColorModel = colorModel;
        colorModel = null;
    }

    private void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            // Sends a heartbeat at once and then every 30 seconds. It only starts on the RTSP path
            // of runMessageLoop, and creating it again is skipped while a timer exists.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (null != rfbConnection) {
                        rfbConnection.writeHeartbeat();
                    }
                }
            }, 0, 30 * 1000);
        }
    }

    static ConnectionCallback connectionCallback;

    public static void start(Context context, ConnectionCallback callback, VncConnectionBean bean) {
        // Both statics are written before startService, so onHandleIntent finds them set when it
        // runs startLink.
        RfbProtoService.connectionCallback = callback;
        connectionBean = bean;
        Intent intent = new Intent(context, RfbProtoService.class);
        context.startService(intent);
    }

    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, RfbProtoService.class);
        context.stopService(intent);
    }

    private void unregisterListener() {
        MessageManager.getInstance().removeListener(messageListener);
    }

    public void connect(String user, String pwd) throws Exception {
        // Order matters: socket, optional repeater greeting, device-slot check (unless displayMode
        // is 1), RFB version exchange, security negotiation and authentication. Any failure throws
        // to link, whose finally block closes the connection.
        Logger.i(tag, "Connecting to " + connectionBean.getAddress() + ", port " + connectionBean.getPort() + "...");
        try {
            rfbConnection = new RfbConnection(connectionBean.getAddress(), connectionBean.getPort());
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e.getMessage();
            Logger.d(tag, "e.getMessage:" + msg);
            // Only these two socket errors get specific codes: 1003 for a message containing
            // TIMEOUT, 1000 for a refused connection. Any other error reaches the callback only as
            // link's generic 999.
            if (msg.contains("TIMEOUT")) {
                if (null != connectionCallback) {
                    connectionCallback.connect_fail(1003);
                }
            } else if (msg.contains("connect failed: ECONNREFUSED")) {
                if (null != connectionCallback) {
                    connectionCallback.connect_fail(1000);
                }
            }
            throw e;
        }
        if (connectionBean.getUseRepeater() && null != connectionBean.getRepeaterId() && connectionBean.getRepeaterId().length() > 0) {
            Logger.i(tag, "Negotiating repeater/proxy connection");
            // The repeater sends a 12-byte greeting first. The client answers with a fixed
            // 250-byte block holding the repeater id, zero-padded after the id.
            byte[] greeting = new byte[12];
            rfbConnection.inStream.read(greeting);
            byte[] idBytes = new byte[250];
            Logger.d(tag, "write RepeaterId:" + connectionBean.getRepeaterId());
            System.arraycopy(connectionBean.getRepeaterId().getBytes(), 0, idBytes, 0, connectionBean.getRepeaterId().length());
            rfbConnection.outStream.write(idBytes);
        }

        if (connectionBean.displayMode != 1) {
            if (!isDeviceAvailable()) {
                if (null != connectionCallback) {
                    connectionCallback.connect_fail(1002);
                    // Set alongside the 1002 report so link's finally block does not add a 999 on
                    // top of it.
                    passwordFailed = true;
                }
                throw new IOException("Receiver has no free device slot");
            }
        }

        rfbConnection.readVersionMsg();
        Logger.i(tag, "RFB server supports protocol version " + rfbConnection.serverMajor + "." + rfbConnection.serverMinor);

        rfbConnection.writeVersionMsg();
        Logger.i(tag, "Using RFB protocol version " + rfbConnection.clientMajor + "." + rfbConnection.clientMinor);


        int bitPref = 0;
        // A non-empty user name sets bitPref to 1; negotiateSecurity receives this value.
        if (connectionBean.getUserName().length() > 0) {
            bitPref = 1;
        }
        Logger.d("debug", "bitPref=" + bitPref);
        int authScheme = rfbConnection.negotiateSecurity(bitPref);

        // Scheme 16 runs capability setup and tunnelling, then negotiates again for the real
        // scheme. Scheme -6 prepares login authentication and is mapped to 17 for the switch
        // below.
        if (authScheme == 16) {
            rfbConnection.initCapabilities();
            rfbConnection.setupTunneling();
            authScheme = rfbConnection.negotiateAuthentication();
        } else if (authScheme == -6) {
            rfbConnection.prepareLoginAuth();
            authScheme = 17;
        }
        // Registered before the authenticate call so failures reported by RfbConnection during
        // authentication reach the callback: 1002 for too many devices, 1001 for a wrong password.
        rfbConnection.setConnectionListener(new RfbConnection.ConnectionListener() {
            @Override
            public void linkDeviceTooMuch() {

                if (null != connectionCallback) {
                    connectionCallback.connect_fail(1002);
                }
            }

            @Override
            public void passwordError() {
                if (null != connectionCallback) {
                    connectionCallback.connect_fail(1001);
                    passwordFailed = true;
                }

            }
        });
        // 1 needs nothing, 2 uses only the password, 17 uses user and password. Any other value
        // throws and ends the session.
        switch (authScheme) {
            case 1:
                Logger.i(tag, "No authentication needed");
                rfbConnection.authenticateNone();
                break;
            case 2:
                Logger.i(tag, "VNC authentication needed");
                rfbConnection.authenticateVnc(pwd);
                break;
            case 17:
                rfbConnection.authenticateLogin(user, pwd);
                break;
            default:
                throw new Exception("Unknown authentication scheme " + authScheme);
        }
    }

    /**
     * The width and height parameters are only logged. ClientInit must be written before
     * ServerInit is read, and the framebuffer size from ServerInit sizes the callback's bitmap.
     */
    public void setupDisplay(int width, int height) throws IOException {
        if (rfbConnection == null) {
            return;
        }
        rfbConnection.writeClientInit();
        rfbConnection.readServerInit();

        Logger.i(tag, "Phone size is " + width + " x " + height);
        Logger.i(tag, "Desktop name is " + rfbConnection.desktopName);
        Logger.i(tag, "Desktop size is " + rfbConnection.framebufferWidth + " x " + rfbConnection.framebufferHeight);

        final int desktopWidth = rfbConnection.framebufferWidth;
        final int desktopHeight = rfbConnection.framebufferHeight;
        cursorX = cursorY = 0;

        setupDecoder();

        if (null != connectionCallback) {
            connectionCallback.initBitmapData(desktopWidth, desktopHeight);
            decoder = connectionCallback.initBitmapDecoder();
            if (null != decoder) {
                decoder.init(rfbConnection, colorMap, bitsPerPixel);
            }
        }


    }


    public void link(VncConnectionBean connectionBean, ConnectionCallback connectionCallback, Runnable setModes) {
        // Assigns the static field, so it replaces the callback stored by start() for this and any
        // other instance.
        this.connectionCallback = connectionCallback;
        colorModel = ColorModel.valueOf(connectionBean.getColorModel());

        // Rebuilt on each link, so any earlier list is discarded.
        pixelSizes = new ArrayList<Integer>();
        pixelSizes.add(1440);
        pixelSizes.add(1080);
        pixelSizes.add(720);

        try {
            Logger.d(tag, "initializeVncCanvas");
            // The bean's zoomLevel and encodingType are used as the display size here and as the
            // pixel-count limit elsewhere.
            int width = connectionBean.zoomLevel;
            int height = connectionBean.encodingType;


            connect(RfbProtoService.connectionBean.getUserName(), RfbProtoService.connectionBean.getPassword());

            setupDisplay(width, height);

            if (null == rfbConnection) {
                return;
            }

            // Outside display mode 1, a start request is written and no success callback is made
            // at this point. In mode 1, success is reported immediately.
            if (RfbProtoService.connectionBean.displayMode != 1) {
                rfbConnection.writeStartRequest();
            } else {
                this.connectionCallback.connect_suc();
            }
            Logger.d(tag, "initializeVncCanvas");
            runMessageLoop();
        } catch (final Throwable e) {
            e.printStackTrace();
            Logger.e(tag, e.toString());
            closeConnection();
        } finally {
            Logger.v(tag, "finally Closing VNC Connection");
            // Runs on every exit, including a normal loop end, so the callback receives 999 unless
            // passwordFailed was set.
            if (!passwordFailed && null != this.connectionCallback) {
                this.connectionCallback.connect_fail(999);
            }

            if (null != rfbConnection) {
                rfbConnection.close();
            }
        }
    }

    public void runMessageLoop() throws Exception {
        try {
            // Sends the initial encoding list with CoRRE preferred; it is sent only if the
            // protocol is ready.
            updateEncodings(false);
            // The RTSP path, chosen when mode is 0 and the device check reported versioncode 1,
            // asks for screen info and starts the heartbeat. Otherwise a full framebuffer update
            // is requested through the callback.
            if (connectionBean.displayMode == 0 && connectionBean.fileTransferFlag == 1) {
                rfbConnection.requestScreenInfo();
                startRefreshTimer();
            } else {
                if (null != connectionCallback) {
                    connectionCallback.writeFullUpdateRequest(false);
                }
            }

            if (null != connectionCallback) {
                connectionCallback.setModes();
            }

            while (running) {
                if (null == rfbConnection) {
                    return;
                }

                if (null == connectionCallback) {
                    return;
                }


                connectionCallback.syncScroll();

                lastUpdateTime = System.currentTimeMillis();
                // Blocks until the server sends a message; doneWaiting is called after every read,
                // whatever the type.
                int msgType = rfbConnection.readServerMessageType();
                connectionCallback.doneWaiting();

                switch (msgType) {
                    case 0: // FramebufferUpdate
                        rfbConnection.readFramebufferUpdate();

                        // Rectangles are handled in arrival order, and the index is passed on for
                        // Tight's first/last flags.
                        for (int i = 0; i < rfbConnection.rectCount; i++) {
                            handleRectangle(i);
                        }

                        boolean needsFullUpdate = false;
                        // A pending colour model is applied only after the whole update is
                        // consumed. needsFullUpdate then makes the next request non-incremental,
                        // because the argument passed below is its negation.
                        if (null != colorModel) {
                            setupDecoder();
                            needsFullUpdate = true;
                        }

                        // switch to Tight encoding after the first update
                        if (currentEncoding != 7) {
                            // Changes the list, so updateEncodings sends it once; later updates
                            // skip this block.
                            currentEncoding = 7;
                            updateEncodings(false);
                        }

                        connectionCallback.writeFullUpdateRequest(!needsFullUpdate);
                        break;
                    case 1: // SetColourMapEntries
                        // Throwing leaves the loop; link then reports 999 and closes the
                        // connection.
                        throw new Exception("Can't handle SetColourMapEntries message");
                    case 3: // ServerCutText
                        Logger.d(tag, "RfbProto.ServerCutText!");
                        rfbConnection.readServerCutText();
                        break;
                    case 11: // TextChat
                        Logger.d(tag, "RfbProto.TextChat!");
                        rfbConnection.readTextChat();
                        break;
                    case 71: // RequestScreenData
                        Logger.d(tag, "RequestScreenData 返回数据!");
                        String screenData = rfbConnection.readStringData();
                        // Missing "index" or "status" keys throw JSONException, which ends the
                        // loop.
                        JSONObject screenDataJson = new JSONObject(screenData);
                        int index = screenDataJson.getInt("index");
                        ScreenInfo2 screenInfo = null;
                        if (null != screens && screens.containsKey(index)) {
                            screenInfo = screens.get(index);
                        }
                        String status = screenDataJson.getString("status");
                        if ("ok".equals(status)) {
                            if (null != connectionCallback) {
                                // currentScreen moves to the reported screen only when the status
                                // is "ok", an RTSP URL is known and the index is in screens;
                                // otherwise it is only logged.
                                if (!TextUtils.isEmpty(rtspUrl)) {
                                    if (null != screenInfo) {
                                        currentScreen = screenInfo;
                                        connectionCallback.linkRTSP(rtspUrl, currentScreen.getLeft(), currentScreen.getTop(), currentScreen.getWidth(), currentScreen.getHeight());
                                    } else {
                                        Logger.d(tag, "RequestScreenData screenInfo == null !");
                                    }
                                } else {
                                    Logger.d(tag, "RequestScreenData rtsp URL 为空！");
                                }
                            }
                        } else {
                            Logger.d(tag, "RequestScreenData 状态异常!");
                        }

                        break;
                    case 72:
                        // The payload is read and discarded so the next read starts at the next
                        // message.
                        rfbConnection.readStringData();
                        break;
                    case 70: // RTSPScreenInfo
                        String screenInfoData = rfbConnection.readStringData();
                        Logger.d(tag, "RTSPScreenInfo strData:" + screenInfoData);
                        JSONObject screenInfoJson = new JSONObject(screenInfoData);
                        int primaryIndex = screenInfoJson.getInt("primaryindex");

                        rtspUrl = screenInfoJson.getString("url");

                        JSONArray screensArray = screenInfoJson.getJSONArray("screens");

                        // Replaces screens, screenIds and screenIndex as one step under the lock
                        // used by the worker-pool handlers.
                        synchronized (this) {
                        screens = new HashMap<Integer, ScreenInfo2>();
                        screenIds = new ArrayList<Integer>();

                        int minX = 0;
                        int minY = 0;

                        boolean needsShift = false;

                        // Finds the smallest negative left and top across all screens. These
                        // become minX and minY.
                        for (int i = 0; i < screensArray.length(); i++) {
                            JSONObject screenObj = screensArray.getJSONObject(i);
                            int top = screenObj.getInt("screentop");
                            int left = screenObj.getInt("screenleft");

                            // Only negative values move the minimum, since it starts at 0. For
                            // screens at left -1920 and 0, minX is -1920, and the second pass
                            // shifts them to 0 and 1920, so every offset is non-negative.
                            if (left < minX) {
                                needsShift = true;
                                minX = left;
                            }

                            if (top < minY) {
                                needsShift = true;
                                minY = top;
                            }
                        }


                        for (int i = 0; i < screensArray.length(); i++) {
                            JSONObject screenObj = screensArray.getJSONObject(i);
                            int id = screenObj.getInt("index");
                            int top = screenObj.getInt("screentop");
                            int left = screenObj.getInt("screenleft");

                            if (needsShift) {
                                top = top - minY;
                                left = left - minX;
                            }

                            int width = screenObj.getInt("screenwidth");
                            int height = screenObj.getInt("screenheight");

                            ScreenInfo2 screen = new ScreenInfo2(left, top, width, height, id);

                            screens.put(id, screen);
                            screenIds.add(id);
                        }

                        // If primaryIndex matches no id, screenIndex keeps its previous value.
                        for (int i = 0; i < screenIds.size(); i++) {
                            if (screenIds.get(i) == primaryIndex) {
                                screenIndex = i;
                                break;
                            }
                        }

                        if (screenIndex >= screenIds.size()) {
                            Logger.d(tag, "获取的屏幕信息有误，index 越界");
                            // continue skips the screen request and goes on to read the next
                            // message.
                            continue;
                        }

                        if (null != connectionCallback) {
                            connectionCallback.screenCount(screenIds.size());
                        }

                        currentScreen = screens.get(primaryIndex);
                        int[] screenSize = calcScreenSize(currentScreen);
                        // Same convergence as incrementScreenIndex, starting from the current
                        // pixIndex and stopping at the bean limit or the last candidate.
                        while (true) {
                            int pixelCount = screenSize[0] * screenSize[1];
                            if (pixelCount <= (connectionBean.zoomLevel * connectionBean.encodingType)) {
                                break;
                            } else {
                                incrementPixIndex();
                                screenSize = calcScreenSize(currentScreen);
                                if (pixIndex == (pixelSizes.size() - 1)) {
                                    break;
                                }
                            }
                        }
                        //请求链接RTSP
                        rfbConnection.requestScreenData(primaryIndex, screenSize[0], screenSize[1]);
                        }
                        break;
                    case 120: // NotifyPCUp
                        String infoString = rfbConnection.readStringData();
                        Logger.d(tag, "NotifyPCUp strData:" + infoString);

                        try {
                            JSONObject json = new JSONObject(infoString);
                            if (json.has("Action")) {
                                String action = json.getString("Action");
                                // Only PPTOpen and PPTClose reach the callback; other actions are
                                // ignored, and malformed JSON is logged without ending the loop.
                                switch (action) {
                                    case "PPTOpen":
                                        if (null != connectionCallback) {
                                            connectionCallback.pptStart();
                                        }
                                        break;
                                    case "PPTClose":
                                        if (null != connectionCallback) {
                                            connectionCallback.pptEnd();
                                        }
                                        break;
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.d(tag, "NotifyPCUp Error no Json!");
                        }

                        break;
                    default:
                        // Other message types are ignored, and no payload is read for them.
                        break;
                }
            }
        } catch (Exception e) {
            // Rethrown so link's catch and finally blocks run the shutdown path.
            Logger.e(e, "link bitmap error!");
            throw e;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the static callback first means a loop still running sees null and returns at
        // its next check. Any later callback reports are also skipped.
        connectionCallback = null;
        stopRefreshTimer();
        unregisterListener();

        Logger.v(tag, "onDestroy Closing VNC Connection");
        if (null != rfbConnection) {
            rfbConnection.close();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Registered before the session starts so input events are forwarded while startLink
        // blocks this worker thread for the whole session.
        registerListener();

        try {
            startLink();
        } catch (Exception e) {
        }
    }

    public void updateEncodings(boolean keepCurrent) {
        if (null == rfbConnection) {
            return;
        }

        // Encodings can only be sent once the handshake has made the connection ready.
        if (!rfbConnection.protocolReady) {
            return;
        }

        if (currentEncoding == -1) {
            // -1 always forces ZRLE and a resend; keepCurrent returns early for any other value.
            currentEncoding = 16;
        } else {
            if (keepCurrent) {
                return;
            }
        }

        // Put the preferred encoding first, and then the rest of the
        // supported encodings.
        int[] encodings = new int[20];
        int nEncodings = 0;
        // For currentEncoding 7 with cursorEnabled false, the list is 7, 1, 16, 5, 6, 4, 2, -247,
        // -29, -224, which is 10 entries. It can reach at most 14 entries, within the 20 slots.
        encodings[nEncodings++] = currentEncoding;

        if (useCopyRect) {
            encodings[nEncodings++] = 1; // CopyRect
        }

        if (currentEncoding != 7) { // Tight
            encodings[nEncodings++] = 7;
        }
        if (currentEncoding != 16) { // ZRLE
            encodings[nEncodings++] = 16;
        }
        if (currentEncoding != 5) { // Hextile
            encodings[nEncodings++] = 5;
        }
        if (currentEncoding != 6) { // Zlib
            encodings[nEncodings++] = 6;
        }
        if (currentEncoding != 4) { // CoRRE
            encodings[nEncodings++] = 4;
        }
        if (currentEncoding != 2) { // RRE
            encodings[nEncodings++] = 2;
        }
        if (compressLevel >= 0 && compressLevel <= 9) {
            encodings[nEncodings++] = -256 + compressLevel; // CompressLevel0 + level
        }
        if (jpegQuality >= 0 && jpegQuality <= 9) {
            encodings[nEncodings++] = -32 + jpegQuality; // QualityLevel0 + quality
        }

        if (cursorEnabled) {
            encodings[nEncodings++] = -240; // XCursor
            encodings[nEncodings++] = -239; // RichCursor

            if (!pointerPosPseudo) {
                encodings[nEncodings++] = -232; // PointerPos
            }
        }

        encodings[nEncodings++] = -224; // LastRect

        // skip sending when the list is unchanged
        if (nEncodings == lastEncodingCount) {
            boolean changed = false;

            for (int i = 0; i < nEncodings; i++) {
                if (encodings[i] != lastEncodings[i]) {
                    changed = true;
                    break;
                }
            }

            if (!changed) {
                return;
            }
        }

        try {
            rfbConnection.writeSetEncodings(encodings, nEncodings);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recorded even when the write throws, so a later call with the same list will not try to
        // send it again.
        lastEncodings = encodings;
        lastEncodingCount = nEncodings;
    }
}
