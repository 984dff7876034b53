/*
 * Runs one remote-framebuffer session as an Android IntentService on its worker thread.
 * startService stores the settings and callback in static fields; onHandleIntent then connects,
 * runs the handshake and pixel-format setup, and enters a read loop that handles each server
 * message type. Framebuffer rectangles go to a decoder obtained from the callback, while extra
 * JSON messages describe remote screens and presentation state. App input arrives through an
 * observer registered with VNCSocketManager and is written to the same RfbProto stream. The screen
 * map, index list and current index are shared with worker pools and replaced or advanced under
 * the service's lock.
 */
package com.pelnemex.vnc.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.vnc.bean.ConnectionBean;
import com.pelnemex.vnc.bean.DrawPointEvent;
import com.pelnemex.vnc.bean.FramebufferRequestData;
import com.pelnemex.vnc.bean.MetaKeyBean;
import com.pelnemex.vnc.bean.PointEvent;
import com.pelnemex.vnc.bean.ScreenInfo;
import com.pelnemex.vnc.bean.ScrollEvent;
import com.pelnemex.vnc.bean.VNCKeyEvent;
import com.pelnemex.vnc.decode.VNCBitmapDecoder;
import com.pelnemex.vnc.draw.COLORMODEL;
import com.pelnemex.vnc.mgr.VNCSocketManager;
import com.pelnemex.vnc.procotol.RfbProto;
import com.pelnemex.vnc.procotol.VNCConnectCallback;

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
 * Each start delivers an intent that the IntentService handles on its single worker thread; that
 * handler returns only when the session's read loop ends, so later starts wait in the queue behind
 * it.
 */
public class RfbProtoService extends IntentService {

    private final String TAG = "RfbProtoService";

    /**
     * Protocol stream for the current session, created in connectAndAuthenticate and closed in
     * initializeVncCanvas's finally block and in onDestroy. Writers check it for null because
     * observer events can arrive before a connection exists.
     */
    private RfbProto rfb;

    /**
     * Read-loop flag; only closeConnection clears it, and the loop checks it before each blocking
     * read of a message type.
     */
    boolean maintainConnection = true;

    // 编码
    private int[] encodingsSaved = new int[20];
    private boolean requestCursorUpdates = false;
    private boolean ignoreCursorUpdates = true;
    /**
     * Encoding placed first in the SetEncodings list. The value -1 makes setEncodings choose ZRLE;
     * after the first FramebufferUpdate the loop replaces any value other than EncodingTight with
     * EncodingTight.
     */
    private int preferredEncoding = 4;
    /**
     * Both levels are sent only when in 0..9, as offsets from the QualityLevel0 and CompressLevel0
     * pseudo-encodings; compressLevel 9 adds EncodingCompressLevel0 + 9 to the list.
     */
    private int jpegQuality = 3;
    private int compressLevel = 9;
    private boolean useCopyRect = true;
    /**
     * Length of the list last sent. With encodingsSaved it lets setEncodings skip the write when
     * the new list is identical; starting at 0 makes the first call always send.
     */
    private int nEncodingsSaved = 0;

    //色彩
    private int bytesPerPixel;
    /**
     * Filled from the applied color model and handed, with bytesPerPixel, to the decoder in
     * doProtocolInitialisation.
     */
    private int[] colorPalette;
    private COLORMODEL colorModel;
    /**
     * Model waiting to be applied. setPixelFormat sends it and then nulls it, so a non-null value
     * after a FramebufferUpdate means a format change is due. initializeVncCanvas replaces the
     * 24-bit default with the connection's setting.
     */
    private COLORMODEL pendingColorModel = COLORMODEL.C24bit;

    /**
     * Static so startService can hand settings to the instance the system creates; almost every
     * step reads it, so it must be set before the intent is handled.
     */
    private static ConnectionBean mConnection;
    VNCBitmapDecoder mDecoder;

    final int NEED_WIDTH = 720;

    int errorTime = 0;

    /**
     * Read by initializeVncCanvas's finally block; set from the password callback and the
     * busy-device check, and only when a callback exists.
     */
    boolean isPasswordError = false;

    /**
     * Static callback shared with startService. onDestroy sets it to null, which ends the read
     * loop at its next check and stops the finally block from reporting 999.
     */
    static VNCConnectCallback mCallback;

    // 屏幕像素值
    static int pixIndex = 2;

    Timer mBitmapCheckTimer;
    /**
     * Time taken just before each server message is read in the loop.
     */
    long lastBitmapTime = 0;
    /**
     * Remote screens keyed by their index, built from a type-70 message with positions shifted so
     * no coordinate is negative; replaced as a whole under the service lock.
     */
    Map<Integer, ScreenInfo> mScreenInfoMap;
    /**
     * Stream URL from the latest type-70 message; a successful type-71 reply needs it to call
     * linkRTSP.
     */
    String rtspUrl;
    /**
     * Position within mIndexList, not a screen index itself; the screen-switch handler advances it
     * cyclically.
     */
    int nowIndex = 0;

    List<Integer> mIndexList;
    /**
     * Screen whose left and top are added to outgoing pointer, scroll and draw coordinates; set by
     * a type-70 message or a successful type-71 reply.
     */
    ScreenInfo mNowScreenInfo;

    /**
     * Position from the last PointerPos rectangle, reset to 0,0 at init; sendMetaKey clicks there.
     */
    int mouseX, mouseY;

    /**
     * Stores callback and settings in statics before starting, because the system builds the
     * service through the no-argument constructor and the instance reads them from there.
     */
    public static void startService(Context context, VNCConnectCallback callback, ConnectionBean bean) {
        mCallback = callback;
        mConnection = bean;
        context.startService(new Intent(context, RfbProtoService.class));
    }

    /**
     * Stopping triggers onDestroy, which clears the callback, stops the heartbeat, unregisters the
     * observer and closes the stream.
     */
    public static void stopService(Context context) {
        context.stopService(new Intent(context, RfbProtoService.class));
    }

    /**
     * No-argument constructor the system uses to create the service; the name labels the
     * IntentService worker thread.
     */
    public RfbProtoService() {
        super("RfbProtoService");
    }

    public RfbProtoService(String name) {
        super(name);
    }

    /**
     * Runs the whole session on the calling worker thread and returns only when it ends.
     */
    private void linkVNC() {
        Logger.d(TAG,"linkVNC! conn" + mConnection.getAddress() + "/" + mConnection.getPort() + "/" + mConnection.deviceType);
        initializeVncCanvas(mConnection, mCallback, null);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Registered before connecting so input events reach this instance as soon as a stream
        // exists; onDestroy unregisters it.
        registerObserver();
        try {
            linkVNC();
        } catch (Exception e) {
            
        }
    }

    @Override
    public void onDestroy() {
        // Clearing mCallback makes the read loop exit at its next check and keeps the finally
        // block in initializeVncCanvas from reporting 999.
        super.onDestroy();
        mCallback = null;
        stopHeartBeatTimer();
        unRegisterObserver();
        Logger.v(TAG, "onDestroy Closing VNC Connection");
        if (rfb != null) {
            rfb.close();
        }
    }

    /**
     * Opens the socket and runs the handshake in a fixed order: optional repeater exchange, busy
     * check for devices other than type 1, version exchange, security negotiation, then
     * authentication. Any failure throws to initializeVncCanvas, which ends the session.
     */
    public void connectAndAuthenticate(String username, String pw) throws Exception {
        Logger.i(TAG, "Connecting to " + mConnection.getAddress() + ", port " + mConnection.getPort() + "...");
        try {
            rfb = new RfbProto(mConnection.getAddress(), mConnection.getPort());
        } catch (Exception e) {
            e.printStackTrace();
            String e_msg = e.getMessage();
            Logger.d(TAG,"e.getMessage:" + e_msg);
            // Only these two message texts get a specific code (1003 and 1000); other connect
            // errors are rethrown with no report here, leaving the 999 report to
            // initializeVncCanvas's finally block.
            if (e_msg.contains("TIMEOUT")) {
                if (mCallback != null) {
                    mCallback.connect_fail(1003);  //链接超时
                }
            } else if (e_msg.contains("connect failed: ECONNREFUSED")) {
                if (mCallback != null) {
                    mCallback.connect_fail(1000);  //远程未打开
                }
            }
            throw e;
        }
        //  Use the ID for communication if UseRepeater is true and RepeaterID is set
        if (mConnection.getUseRepeater() && mConnection.getRepeaterId() != null && mConnection.getRepeaterId().length() > 0) {
            Logger.i(TAG, "Negotiating repeater/proxy connection");
            // Reads 12 bytes, the length of an RFB version string, before sending the repeater id;
            // the bytes are not inspected.
            byte[] protocolMsg = new byte[12];
            rfb.is.read(protocolMsg);

            // The id is sent in a fixed 250-byte block whose unused tail stays zero.
            byte[] buffer = new byte[250];
            System.arraycopy(mConnection.getRepeaterId().getBytes(), 0, buffer, 0, mConnection.getRepeaterId().length());

            rfb.os.write(buffer);
        }

        // Devices other than type 1 first send a state message that has to be consumed before the
        // version string. A busy device reports 1002 and sets isPasswordError, so the finally
        // block adds no 999 report.
        if (mConnection.deviceType != 1) {
            if (!checkDeviceConnect()) {
                if (mCallback != null) {
                    mCallback.connect_fail(1002);
                    isPasswordError = true;
                }
                throw new Exception("Device busy");
            }
        }

        rfb.readVersionMsg();

        Logger.i(TAG, "RFB server supports protocol version " + rfb.serverMajor + "." + rfb.serverMinor);

        rfb.writeVersionMsg();
        Logger.i(TAG, "Using RFB protocol version " + rfb.clientMajor + "." + rfb.clientMinor);

        // Bit 0 is set when a user name is given, so a non-empty name passes 1 to
        // negotiateSecurity and an empty one passes 0.
        int bitPref = 0;
        if (mConnection.getUserName().length() > 0) {
            bitPref |= 1;
        }
        Logger.d("debug","bitPref="+bitPref);
        int secType = rfb.negotiateSecurity(bitPref);
        int authType;
        // Tight security needs capabilities and tunneling set up before its own auth negotiation;
        // Ultra 3.4 prepares Diffie-Hellman and always uses AuthUltra; any other security type is
        // used directly as the auth type.
        if (secType == RfbProto.SecTypeTight) {
            rfb.initCapabilities();
            rfb.setupTunneling();
            authType = rfb.negotiateAuthenticationTight();
        } else if (secType == RfbProto.SecTypeUltra34) {
            rfb.prepareDH();
            authType = RfbProto.AuthUltra;
        } else {
            authType = secType;
        }
        // Installed before authenticating so replies about a wrong password (1001) or too many
        // devices (1002) during authentication reach the app.
        rfb.setVNCCallback(new RfbProto.VNCLinkCallback() {
            @Override
            public void linkDeviceTooMuch() {
                if (mCallback != null) {
                    mCallback.connect_fail(1002);
                }
            }

            @Override
            public void passwordError() {
                if (mCallback != null) {
                    mCallback.connect_fail(1001);
                    isPasswordError = true;
                }
            }
        });
        // Only the Ultra scheme uses the user name; the VNC scheme takes just the password. An
        // unknown scheme throws, ending the session.
        switch (authType) {
            case RfbProto.AuthNone:
                Logger.i(TAG, "No authentication needed");
                rfb.authenticateNone();
                break;
            case RfbProto.AuthVNC:
                Logger.i(TAG, "VNC authentication needed");
                rfb.authenticateVNC(pw);
                break;
            case RfbProto.AuthUltra:
                rfb.authenticateDH(username, pw);
                break;
            default:
                throw new Exception("Unknown authentication scheme " + authType);
        }
    }

    /**
     * Runs ClientInit and ServerInit, applies the pending pixel format, then asks the callback for
     * bitmap storage sized to the server framebuffer and for a decoder bound to the stream and
     * chosen format. width and height are only logged. Does nothing without a stream.
     */
    public void doProtocolInitialisation(int width, int height) throws IOException {

        if (rfb == null) {
            return;
        }
        rfb.writeClientInit();
        rfb.readServerInit();

        Logger.i(TAG, "Phone size is " + width + " x " + height);
        Logger.i(TAG, "Desktop name is " + rfb.desktopName);
        Logger.i(TAG, "Desktop size is " + rfb.framebufferWidth + " x " + rfb.framebufferHeight);

        int w, h;

        w = rfb.framebufferWidth;
        h = rfb.framebufferHeight;

        mouseX = 0;
        mouseY = 0;

        // Must come before setSocketData so the decoder receives the palette and bytes per pixel
        // of the format just sent.
        setPixelFormat();
        if (mCallback != null) {
            mCallback.initBitmapData(w, h);
            mDecoder = mCallback.initBitmapDecoder();
            if (mDecoder != null) {
                mDecoder.setSocketData(rfb, colorPalette, bytesPerPixel);
            }
        }
    }

    // initConfiguration
    public void initializeVncCanvas(ConnectionBean connection, VNCConnectCallback callback, Runnable finishListener) {
        // Sets the static callback; from here the method connects, initialises, announces the
        // device or reports success, and blocks in the read loop until it ends or throws.
        this.mCallback = callback;

        // Enum valueOf throws IllegalArgumentException for a name with no matching constant; this
        // runs before the try, so that error propagates to linkVNC.
        pendingColorModel = COLORMODEL.valueOf(connection.getColorModel());

        // Resolution steps used by getRequestScreenData as the length of the screen's shorter
        // side: pixIndex 0 is 1440, 1 is 1080, 2 is 720.
        mPixList = new ArrayList<>();
        mPixList.add(1440);
        mPixList.add(1080);
        mPixList.add(720);
        try {
            Logger.d(TAG, "initializeVncCanvas");
            int width = connection.phoneW;
            int height = connection.phoneH;

            connectAndAuthenticate(mConnection.getUserName(), mConnection.getPassword());

            doProtocolInitialisation(width, height);

            if (rfb != null) {
                // Type 1 devices get connect_suc at once; other devices are sent a device-info
                // message instead.
                if (mConnection.deviceType != 1) {
                    rfb.writeDeviceInfo();
                } else {
                    mCallback.connect_suc();
                }
                Logger.d(TAG, "initializeVncCanvas");
                processNormalProtocol();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
            // Any Throwable, including Errors, only clears the loop flag here; the finally block
            // then reports and closes the stream.
            closeConnection();
        } finally {
            Logger.v(TAG, "finally Closing VNC Connection");
            // finally runs on every exit, including a normal end of the read loop. It reports 999
            // unless a password error or busy device was flagged or onDestroy has already cleared
            // the callback.
            if (!isPasswordError && mCallback != null) {
                mCallback.connect_fail(999);  //未知错误
            }
            if (rfb != null) {
                rfb.close();
            }
        }
    }

    /**
     * Only clears the loop flag; the loop sees it before its next blocking read, and
     * initializeVncCanvas's finally block closes the stream.
     */
    public void closeConnection() {
        Logger.d(TAG, "closeConnection");
        maintainConnection = false;
    }

    /**
     * Reads one message type. For type 100 it parses JSON; when both state and deviceCount exist
     * it records versioncode on the connection (0 when absent) and returns false if state is 1
     * with deviceCount above 0. Every other case returns true. versionCode later chooses the
     * screen-info path in processNormalProtocol.
     */
    private boolean checkDeviceConnect() throws Exception {
        if (rfb == null) {
            return false;
        }
        int msgType = rfb.readServerMessageType();
        switch (msgType) {
            case 100://pc server state
                String strData = rfb.readServerConnectMsg();
                JSONObject jsonObject = new JSONObject(strData);
                if (jsonObject.has("state") && jsonObject.has("deviceCount")) {
                    int state = jsonObject.getInt("state");
                    int devineCount = jsonObject.getInt("deviceCount");
                    mConnection.versionCode = 0;//默认版本号。
                    if (jsonObject.has("versioncode")) {
                        mConnection.versionCode = jsonObject.getInt("versioncode");
                    }
                    if (state == 1 && devineCount > 0) {
                        return false;
                    }
                }
                return true;
        }
        return true;
    }

    /**
     * Sends encodings, then either asks for screen info and starts the heartbeat (device type 0,
     * version 1) or requests a full update, and reads server messages until the flag, stream or
     * callback is gone. Each case reads its whole message body so the next read starts at a
     * message type. Exceptions are logged and rethrown.
     */
    public void processNormalProtocol() throws Exception {
        try {
            setEncodings(false);

            if (mConnection.deviceType == 0 && mConnection.versionCode == 1) {
                rfb.writeRTSPScreenInfo();
                startHeartBeatTimer();
            } else {
                if (mCallback != null) {
                    mCallback.writeFullUpdateRequest(false);
                }
            }

            if (mCallback != null) {
                mCallback.setModes();
            }

            while (maintainConnection) {

                if (rfb == null) {
                    return;
                }
                if (mCallback == null) {
                    return;
                }
                mCallback.syncScroll();

                lastBitmapTime = System.currentTimeMillis();
                boolean framChanged = false;
                // Blocks until the next message arrives; doneWaiting is called for every message
                // type.
                int msgType = rfb.readServerMessageType();
                mCallback.doneWaiting();
                String strData;
                JSONObject jsonObject;
                switch (msgType) {
                    case RfbProto.FramebufferUpdate:
                        rfb.readFramebufferUpdate();
                        // Rectangles are read in stream order; decoderVNCData needs the index to
                        // tell the first and last Tight rectangles apart.
                        for (int i = 0; i < rfb.updateNRects; i++) {
                            decoderVNCData(i);
                        }

                        // A queued color model is applied only after the current update is fully
                        // decoded; the following writeFullUpdateRequest then passes false instead
                        // of true.
                        if (pendingColorModel != null) {
                            framChanged = true;
                            setPixelFormat();
                        }

                        // Changes the preference once, after the first update; setEncodings writes
                        // only when the list really differs.
                        if (preferredEncoding != RfbProto.EncodingTight) {
                            preferredEncoding = RfbProto.EncodingTight;
                            setEncodings(false);
                        }

                        mCallback.writeFullUpdateRequest(framChanged ? false : true);
                        break;

                    // Colour maps are not supported; the exception ends the session.
                    case RfbProto.SetColourMapEntries:
                        throw new Exception("Can't handle SetColourMapEntries message");

                    case RfbProto.Bell:
                        break;

                    case RfbProto.ServerCutText:
                        Logger.d(TAG, "RfbProto.ServerCutText!");
                        rfb.readServerCutText();
                        break;
                    case 11:
                        Logger.d(TAG, "RfbProto.TextChat!");
                        rfb.readTextChatMsg();
                        break;
                    // Reply to writeRequsetScreenData. On status ok with a stream URL and a known
                    // screen, that screen becomes current and linkRTSP gets its shifted position
                    // and size. getInt and getString throw JSONException when a key is missing,
                    // which ends the session.
                    case 71:
                        Logger.d(TAG, "RequestScreenData 返回数据!");
                        strData = rfb.readServerConnectMsg();
                        jsonObject = new JSONObject(strData);
                        int index = jsonObject.getInt("index");
                        ScreenInfo screenInfo = null;
                        if (mScreenInfoMap != null && mScreenInfoMap.containsKey(index)) {
                            screenInfo = mScreenInfoMap.get(index);
                        }
                        if ("ok".equals(jsonObject.getString("status"))) {
                            if (mCallback != null) {
                                if (!TextUtils.isEmpty(rtspUrl)) {
                                    if (screenInfo != null) {
                                        mNowScreenInfo = screenInfo;
                                        mCallback.linkRTSP(rtspUrl, screenInfo.getLeft(), screenInfo.getTop(), screenInfo.getScreenWidth(), screenInfo.getScreenHeight());
                                    } else {
                                        Logger.d(TAG, "RequestScreenData screenInfo == null !");
                                    }
                                } else {
                                    Logger.d(TAG, "RequestScreenData rtsp URL 为空！");
                                }
                            }
                        } else {
                            Logger.d(TAG, "RequestScreenData 状态异常!");
                        }
                        break;
                    // Screen layout message: records the stream URL, builds the screen map and
                    // order list, selects the primary screen, reports the count and requests the
                    // primary screen at a size within the phone's pixel budget.
                    case 70:
                        strData = rfb.readServerConnectMsg();
                        Logger.d(TAG, "RTSPScreenInfo strData:" + strData);
                        jsonObject = new JSONObject(strData);
                        int primaryIndex = jsonObject.getInt("primaryindex");
                        rtspUrl = jsonObject.getString("url");
                        JSONArray jsonArray = jsonObject.getJSONArray("screens");
                        Map<Integer, ScreenInfo> screenInfoMap = new HashMap<>();
                        List<Integer> indexList = new ArrayList<>();

                        int screenTop = 0;
                        int screenleft = 0;
                        boolean needSet = false;
                        // Two passes over "screens". This first pass finds the smallest negative
                        // left and the smallest negative top over all screens. For
                        // example, screens at left -1920 and 0 give screenleft = -1920, so the
                        // second pass shifts them to left 0 and 1920.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject personJsonObject = jsonArray.getJSONObject(i);
                            int top = personJsonObject.getInt("screentop");
                            int left = personJsonObject.getInt("screenleft");
                            if (left < screenleft) {
                                screenleft = left;
                                needSet = true;
                            }
                            if (top < screenTop) {
                                screenTop = top;
                                needSet = true;
                            }
                        }

                        // Second pass builds ScreenInfo objects with shifted positions; sizes are
                        // kept as sent. A repeated index keeps the last entry in the map but
                        // appears twice in the list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject personJsonObject = jsonArray.getJSONObject(i);
                            int indexId = personJsonObject.getInt("index");
                            int top = personJsonObject.getInt("screentop");
                            int left = personJsonObject.getInt("screenleft");
                            if (needSet) {
                                top = top - screenTop;
                                left = left - screenleft;
                            }
                            int screenWidth = personJsonObject.getInt("screenwidth");
                            int screenHeight = personJsonObject.getInt("screenheight");
                            ScreenInfo screenInfo1 = new ScreenInfo(left, top, screenWidth, screenHeight, indexId);
                            screenInfoMap.put(indexId, screenInfo1);
                            indexList.add(indexId);
                        }

                        // Map and list are swapped together under the lock so the screen-switch
                        // and resolution tasks never see one new and one old.
                        synchronized (this) {
                            mScreenInfoMap = screenInfoMap;
                            mIndexList = indexList;
                            // nowIndex keeps its previous value when primaryindex is not in the
                            // list.
                            for (int i = 0; i < mIndexList.size(); i++) {
                                if (mIndexList.get(i) == primaryIndex) {
                                    nowIndex = i;
                                    break;
                                }
                            }
                        }
                        if (nowIndex >= mIndexList.size()) {
                            Logger.d(TAG, "获取的屏幕信息有误，index 越界");
                            // continue goes straight to the next read, skipping the count report
                            // and the screen request.
                            continue;
                        }
                        if (mCallback != null) {
                            mCallback.screenCount(mIndexList.size());
                        }
                        mNowScreenInfo = mScreenInfoMap.get(primaryIndex);
                        // The loop steps pixIndex down until the area fits in phoneW x phoneH or
                        // the last step is reached. Example for a 1920x1080 screen and a 1280x720
                        // phone from pixIndex 0: 2560x1440 is clamped to 1920x1080, still over
                        // 921600 pixels; step 1 gives 1920x1080, still over; step 2 gives
                        // 1280x720, which fits.
                        int[] arrayData = getRequestScreenData(mNowScreenInfo);
                        // 判断当前大小是否超过传入的获取
                        while (arrayData[0] * arrayData[1] > mConnection.phoneW * mConnection.phoneH) {
                            movePixIndexToNext();
                            arrayData = getRequestScreenData(mNowScreenInfo);
                            // Stops at the last step even if still too large. pixIndex stays
                            // lowered afterwards and, being static, carries over to later requests
                            // and instances.
                            if (pixIndex == mPixList.size() - 1) {
                                break;
                            }
                        }
                        rfb.writeRequsetScreenData(primaryIndex, arrayData[0], arrayData[1]);
                        break;
                    // Malformed JSON here is logged and skipped instead of ending the session;
                    // unrecognised Action values are ignored.
                    case 120://pc通知手机客户端
                        strData = rfb.readServerConnectMsg();
                        Logger.d(TAG, "NotifyPCUp strData:" + strData);
                        try {
                            jsonObject = new JSONObject(strData);
                            if (jsonObject.has("Action")) {
                                String action = jsonObject.getString("Action");
                                switch (action) {
                                    case "PPTOpen":
                                        if (mCallback != null) {
                                            mCallback.pptStart();
                                        }
                                        break;
                                    case "PPTClose":
                                        if (mCallback != null) {
                                            mCallback.pptEnd();
                                        }
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.d(TAG, "NotifyPCUp Error no Json!");
                        }
                        break;
                    case 72://pc通知手机客户端
                        // Body read and discarded.
                        rfb.readServerConnectMsg();
                        break;
                }
            }
        } catch (Exception e) {
            Logger.e(e, "link bitmap error!");
            throw e;
        }
    }

    /**
     * Reads one rectangle header and either handles a pseudo-encoding itself (last-rect marker,
     * new framebuffer size, cursor shapes, pointer position) or passes the rectangle to the
     * decoder method for its encoding. number is the rectangle's position within the current
     * update.
     */
    private void decoderVNCData(int number) throws Exception {
        rfb.readFramebufferUpdateRectHdr();
        int rx = rfb.updateRectX, ry = rfb.updateRectY;
        int rw = rfb.updateRectW, rh = rfb.updateRectH;
        if (rfb.updateRectEncoding == RfbProto.EncodingLastRect) {
            Logger.v(TAG, "rfb.EncodingLastRect");
            return;
        }
        if (rfb.updateRectEncoding == RfbProto.EncodingNewFBSize) {
            rfb.setFramebufferSize(rw, rh);
            Logger.v(TAG, "rfb.EncodingNewFBSize");
            return;
        }
        if ((rfb.updateRectEncoding == RfbProto.EncodingXCursor) ||
                (rfb.updateRectEncoding == RfbProto.EncodingRichCursor)) {
            Logger.v(TAG, "rfb.EncodingCursor");
            return;
        }

        if (rfb.updateRectEncoding == RfbProto.EncodingPointerPos) {
            // Only the header position is used; sendMetaKey clicks at this point.
            mouseX = rx;
            mouseY = ry;
            Logger.v(TAG, "rfb.EncodingPointerPos");
            return;
        }
        rfb.startTiming();
        if (mDecoder == null) {
            return;
        }
        switch (rfb.updateRectEncoding) {
            case RfbProto.EncodingRaw:
                mDecoder.handleRawRect(rx, ry, rw, rh);
                break;
            case RfbProto.EncodingCopyRect:
                mDecoder.handleCopyRect(rx, ry, rw, rh);
                Logger.v(TAG, "CopyRect is Buggy!");
                break;
            case RfbProto.EncodingRRE:
                mDecoder.handleRRERect(rx, ry, rw, rh);
                break;
            case RfbProto.EncodingCoRRE:
                mDecoder.handleCoRRERect(rx, ry, rw, rh);
                break;
            case RfbProto.EncodingHextile:
                mDecoder.handleHextileRect(rx, ry, rw, rh);
                break;
            case RfbProto.EncodingZRLE:
                mDecoder.handleZRLERect(rx, ry, rw, rh);
                break;

            case RfbProto.EncodingZlib:
                mDecoder.handleZlibRect(rx, ry, rw, rh);
                break;
            case RfbProto.EncodingTight:
                // Tight rectangles carry a first flag and a last flag. With 3 rectangles, index 0
                // gets (true,false), 1 gets (false,false) and 2 gets (false,true); a lone
                // rectangle gets (true,false) because index 0 is checked first.
                if (number == 0) {
                    mDecoder.handleTightRect(rx, ry, rw, rh, true, false);
                } else {
                    if (rfb.updateNRects - 1 == number) {
                        mDecoder.handleTightRect(rx, ry, rw, rh, false, true);
                    } else {
                        mDecoder.handleTightRect(rx, ry, rw, rh, false, false);
                    }
                }
                break;
            default:
                Logger.e(TAG, "Unknown RFB rectangle encoding " + rfb.updateRectEncoding
                        + " (0x" + Integer.toHexString(rfb.updateRectEncoding) + ")");
        }

        rfb.stopTiming();
        return;
    }

    /**
     * Queues a different model to apply after the next FramebufferUpdate; asking for the model
     * already in use leaves the pending one unchanged.
     */
    public void setColorModel(COLORMODEL cm) {
        if ((colorModel == null) || (!colorModel.equals(cm)))
            pendingColorModel = cm;
    }

    public boolean isColorModel(COLORMODEL cm) {
        return colorModel != null && colorModel.equals(cm);
    }

    /**
     * Builds the encoding list in preference order and sends it only when it differs from the last
     * one sent. Without a stream or before normal protocol it does nothing. With autoSelect true
     * it returns early unless preferredEncoding is -1, in which case ZRLE is chosen and sent.
     */
    public void setEncodings(boolean autoSelect) {
        if (rfb == null || !rfb.inNormalProtocol)
            return;
        if (preferredEncoding == -1) {
            preferredEncoding = RfbProto.EncodingZRLE;
        } else {
            if (autoSelect) {
                return;
            }
        }

        // At most 14 entries are written: preferred, CopyRect, up to six standard encodings, two
        // levels, three cursor encodings and LastRect, so 20 slots suffice.
        int[] encodings = new int[20];
        int nEncodings = 0;

        // Example with Tight preferred, CopyRect on, levels 9 and 3 and no cursor updates: Tight,
        // CopyRect, ZRLE, Hextile, Zlib, CoRRE, RRE, CompressLevel0+9, QualityLevel0+3, LastRect,
        // ten entries.
        encodings[nEncodings++] = preferredEncoding;
        if (useCopyRect) {
            encodings[nEncodings++] = RfbProto.EncodingCopyRect;
        }
        if (preferredEncoding != RfbProto.EncodingTight) {
            encodings[nEncodings++] = RfbProto.EncodingTight;
        }
        if (preferredEncoding != RfbProto.EncodingZRLE) {
            encodings[nEncodings++] = RfbProto.EncodingZRLE;
        }
        if (preferredEncoding != RfbProto.EncodingHextile) {
            encodings[nEncodings++] = RfbProto.EncodingHextile;
        }
        if (preferredEncoding != RfbProto.EncodingZlib) {
            encodings[nEncodings++] = RfbProto.EncodingZlib;
        }
        if (preferredEncoding != RfbProto.EncodingCoRRE) {
            encodings[nEncodings++] = RfbProto.EncodingCoRRE;
        }
        if (preferredEncoding != RfbProto.EncodingRRE) {
            encodings[nEncodings++] = RfbProto.EncodingRRE;
        }
        if (compressLevel >= 0 && compressLevel <= 9) {
            encodings[nEncodings++] = RfbProto.EncodingCompressLevel0 + compressLevel;
        }
        if (jpegQuality >= 0 && jpegQuality <= 9) {
            encodings[nEncodings++] = RfbProto.EncodingQualityLevel0 + jpegQuality;
        }
        if (requestCursorUpdates) {
            encodings[nEncodings++] = RfbProto.EncodingXCursor;
            encodings[nEncodings++] = RfbProto.EncodingRichCursor;
            if (!ignoreCursorUpdates) {
                encodings[nEncodings++] = RfbProto.EncodingPointerPos;
            }
        }
        encodings[nEncodings++] = RfbProto.EncodingLastRect;

        // A different length counts as a change at once; otherwise each entry is compared in
        // order.
        boolean encodingsWereChanged = false;
        if (nEncodings != nEncodingsSaved) {
            encodingsWereChanged = true;
        } else {
            for (int i = 0; i < nEncodings; i++) {
                if (encodings[i] != encodingsSaved[i]) {
                    encodingsWereChanged = true;
                }
            }
        }
        if (encodingsWereChanged) {
            try {
                rfb.writeSetEncodings(encodings, nEncodings);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The saved list is updated even when the write throws, so an identical later call
            // sends nothing.
            encodingsSaved = encodings;
            nEncodingsSaved = nEncodings;
        }
    }

    /**
     * A mouse-click key sends a press and then a release at the last server-reported pointer
     * position; any other key sends key down and then key up with the same meta flags.
     */
    public void sendMetaKey(MetaKeyBean keys) {
        if (rfb == null) {
            return;
        }
        if (keys.isMouseClick()) {
            rfb.writePointerEvent(mouseX, mouseY, keys.getMetaFlags(), keys.getMouseButtons());
            rfb.writePointerEvent(mouseX, mouseY, keys.getMetaFlags(), 0);
        } else {
            rfb.writeKeyEvent(keys.getKeySym(), keys.getMetaFlags(), true);
            rfb.writeKeyEvent(keys.getKeySym(), keys.getMetaFlags(), false);
        }
    }

    /**
     * Schedules a task every 50 ms after a 50 ms delay; creates at most one timer until
     * stopBitmapCheckTimer clears it.
     */
    public void startBitmapCheckTimer() {
        if (mBitmapCheckTimer == null) {
            mBitmapCheckTimer = new Timer();
            mBitmapCheckTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long lastBitmapTimeDiff = System.currentTimeMillis() - lastBitmapTime;
                }
            }, 50, 50);
        }
    }

    public void stopBitmapCheckTimer() {
        if (mBitmapCheckTimer != null) {
            mBitmapCheckTimer.cancel();
            mBitmapCheckTimer = null;
        }
    }

    /**
     * Shorter-side pixel steps, largest first; filled in initializeVncCanvas.
     */
    List<Integer> mPixList = new ArrayList<>();

    /**
     * Scales the screen so its shorter side equals the current step (width when square), keeping
     * aspect ratio with integer division and rounding the longer side up to even. Example: a
     * 1080x1920 portrait screen at step 720 gives 720 x 720*1920/1080 = 720x1280.
     */
    private int[] getRequestScreenData(ScreenInfo screenInfo) {
        int[] arrayData = new int[2];
        int screenWidth = screenInfo.getScreenWidth();
        int screenHeight = screenInfo.getScreenHeight();
        // 当前设置最大像素数
        int maxWidXHei = pixIndex < mPixList.size() ? mPixList.get(pixIndex) : mPixList.get(mPixList.size() - 1);
        if (screenWidth > screenHeight) {
            arrayData[0] = maxWidXHei * screenWidth / screenHeight;
            arrayData[1] = maxWidXHei;
            // Odd lengths go up by one: 1360x768 at step 720 gives 720*1360/768 = 1275, sent as
            // 1276.
            if (arrayData[0] % 2 != 0) {
                arrayData[0] += 1;
            }
        } else {
            arrayData[1] = maxWidXHei * screenHeight / screenWidth;
            arrayData[0] = maxWidXHei;
            if (arrayData[1] % 2 != 0) {
                arrayData[1] += 1;
            }
        }

        // Never asks for more pixels than the screen has: a 1280x720 screen at step 1080 gives
        // 1920x1080, above 921600 pixels, so 1280x720 is returned.
        if (arrayData[0] * arrayData[1] > screenWidth * screenHeight) {
            arrayData[0] = screenWidth;
            arrayData[1] = screenHeight;
        }
        return arrayData;
    }

    /**
     * Sets the resolution step for later size calculations; being static it persists across
     * service instances.
     */
    public static void setPixIndex(int index) {
        RfbProtoService.pixIndex = index;
    }

    /**
     * Sends the pending model's format to the server and adopts its bytes per pixel and palette,
     * then clears the pending model. A null pending model throws NullPointerException, so callers
     * depend on one being queued.
     */
    private void setPixelFormat() throws IOException {
        pendingColorModel.setPixelFormat(rfb);
        bytesPerPixel = pendingColorModel.bpp();
        colorPalette = pendingColorModel.palette();
        colorModel = pendingColorModel;
        pendingColorModel = null;
    }

    /**
     * Steps one resolution down and clamps at the last index, so repeated calls stay at 720.
     */
    private void movePixIndexToNext() {
        pixIndex++;
        if (pixIndex > mPixList.size() - 1) {
            pixIndex = mPixList.size() - 1;
        }
    }

    private Timer mHeartBeatTimer;
    /**
     * Sends a heartbeat at once and then every 30000 ms on a Timer thread separate from the read
     * loop; only one timer exists until stopHeartBeatTimer clears it.
     */
    private void startHeartBeatTimer() {
        if (mHeartBeatTimer == null) {
            mHeartBeatTimer = new Timer();
            mHeartBeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (rfb != null) {
                        rfb.sendHeartBeat();
                    }
                }
            }, 0, 30000);
        }
    }

    private void stopHeartBeatTimer() {
        if (mHeartBeatTimer != null) {
            mHeartBeatTimer.cancel();
            mHeartBeatTimer = null;
        }
    }

    private void registerObserver() {
        VNCSocketManager.getInstance().registerObserver(mVNCDataObserver);
    }

    private void unRegisterObserver() {
        VNCSocketManager.getInstance().unRegisterObserver(mVNCDataObserver);
    }

    /**
     * Receives app events keyed by integer type and turns them into messages on the current
     * stream. Pointer, scroll and draw coordinates get the current screen's left and top added.
     * Screen and resolution changes run on named single-thread pools under the service lock;
     * presentation requests run on another pool and send small JSON objects.
     */
    VNCSocketManager.IVNCDataObserver<Object> mVNCDataObserver = new VNCSocketManager.IVNCDataObserver<Object>() {
        @Override
        public void onDataChanged(int type, Object data) {
            switch (type) {
                case 4660: // 请求帧数据
                    if (data instanceof FramebufferRequestData) {
                        FramebufferRequestData requestData = (FramebufferRequestData) data;
                        try {
                            if (rfb != null) rfb.writeFramebufferUpdateRequest(requestData.getX(), requestData.getY(), requestData.getWidth(), requestData.getHeight(), requestData.isIncremental());
                        } catch (IOException e) {

                        }
                    }
                    break;
                case 4663: // 鼠标事件
                    if (data != null && data instanceof PointEvent) {
                        PointEvent pointEvent = (PointEvent) data;
                        if (rfb != null) {
                            // Example: with the current screen at left 1920, top 0, a tap at
                            // 100,50 is sent as 2020,50.
                            int offsetX = 0;
                            int offsetY = 0;
                            if (mNowScreenInfo != null) {
                                offsetX = mNowScreenInfo.getLeft();
                                offsetY = mNowScreenInfo.getTop();
                            }
                            rfb.writePointerEvent(pointEvent.getMouseX() + offsetX,
                                    pointEvent.getMouseY() + offsetY,
                                    pointEvent.getMetaState(),
                                    pointEvent.getPointerMask());
                        }
                    }
                    break;
                case 4662: // 按键事件
                    if (data != null && data instanceof VNCKeyEvent) {
                        VNCKeyEvent keyEvent = (VNCKeyEvent) data;
                        if (rfb != null) {
                            rfb.writeKeyEvent(keyEvent.getKey(), keyEvent.getMetaState(), keyEvent.isDown());
                        }
                    }
                    break;
                case 4664: // 滚动事件
                    if (data != null && data instanceof ScrollEvent) {
                        ScrollEvent scrollEvent = (ScrollEvent) data;
                        if (rfb != null) {
                            int offsetX = 0;
                            int offsetY = 0;
                            if (mNowScreenInfo != null) {
                                offsetX = mNowScreenInfo.getLeft();
                                offsetY = mNowScreenInfo.getTop();
                            }
                            // Mask 8 and 16 are RFB buttons 4 and 5, the wheel buttons; each
                            // scroll is a press followed by a release with mask 0 at the same
                            // point.
                            rfb.writePointerEvent(scrollEvent.getMouseX() + offsetX, scrollEvent.getMouseY() + offsetY, 0, scrollEvent.isMoveDown() ? 8 : 16);
                            rfb.writePointerEvent(scrollEvent.getMouseX() + offsetX, scrollEvent.getMouseY() + offsetY, 0, 0);
                        }
                    }
                    break;
                case 4661: // 发送文字
                    if (data != null && data instanceof String) {
                        String text = (String) data;
                        sendText(text);
                    }
                    break;
                case 4368:
                    if (rfb != null) {
                        // 开始画笔
                        rfb.writeStartDrawPic();
                    }
                    break;
                case 4369:
                    if (rfb != null) {
                        // 停止画笔
                        rfb.writeEndDrawPic();
                    }
                    break;
                case 4372: // 画笔点
                    if (data != null && data instanceof DrawPointEvent) {
                        DrawPointEvent event = (DrawPointEvent) data;
                        if (rfb != null) {
                            int offsetX = 0;
                            int offsetY = 0;
                            if (mNowScreenInfo != null) {
                                offsetX = mNowScreenInfo.getLeft();
                                offsetY = mNowScreenInfo.getTop();
                            }
                            rfb.writeDrawPoint(event.getColor(), event.getSize(), event.getX() + offsetX, event.getY() + offsetY, event.getMouseEvent());
                        }
                    }
                    break;
                case 4370:
                    if (rfb != null) {
                        rfb.writeDrawPro();
                    }
                    break;
                case 4371:
                    if (rfb != null) {
                        rfb.writeDrawNext();
                    }
                    break;
                case 4665: // 切换屏幕
                    // Advances to the next screen in list order, wrapping to the first; one or no
                    // screens does nothing. If the next entry is the same object as the current
                    // screen it returns without sending, after nowIndex has moved. Otherwise it
                    // fits the size to the phone as the type-70 handler does; mNowScreenInfo
                    // changes only when the type-71 reply arrives.
                    ThreadManager.getSinglePool("request_screen_change").execute(() -> {
                        synchronized (RfbProtoService.this) {
                            if (mIndexList == null) {
                                return;
                            }
                            if (mIndexList.size() <= 1) {
                                return;
                            }
                            nowIndex++;
                            if (nowIndex > mIndexList.size() - 1) {
                                nowIndex = 0;
                            }
                            ScreenInfo nextScreenInfo = mScreenInfoMap.get(mIndexList.get(nowIndex));
                            if (mNowScreenInfo == nextScreenInfo) {
                                Logger.d(TAG, "疯狂点击。。。。");
                                return;
                            }
                            int[] xy = getRequestScreenData(nextScreenInfo);
                            // 判断当前大小是否超过传入的获取
                            while (xy[0] * xy[1] > mConnection.phoneW * mConnection.phoneH) {
                                movePixIndexToNext();
                                xy = getRequestScreenData(nextScreenInfo);
                                if (pixIndex == mPixList.size() - 1 ) {
                                    break;
                                }
                            }
                            rfb.writeRequsetScreenData(mIndexList.get(nowIndex), xy[0], xy[1]);
                        }
                    });
                    break;
                case 4673: // 从最高分辨率重新请求
                    // Resets pixIndex to the largest step, re-fits the current list screen to the
                    // phone's pixel budget and requests it again.
                    ThreadManager.getSinglePool("reduce_pix").execute(() -> {
                        synchronized (RfbProtoService.this) {
                            if (mIndexList == null) {
                                return;
                            }
                            pixIndex = 0;
                            ScreenInfo nextScreenInfo = mScreenInfoMap.get(mIndexList.get(nowIndex));
                            int[] xy = getRequestScreenData(nextScreenInfo);
                            // 判断当前大小是否超过传入的获取
                            while (xy[0] * xy[1] > mConnection.phoneW * mConnection.phoneH) {
                                movePixIndexToNext();
                                xy = getRequestScreenData(nextScreenInfo);
                                if (pixIndex == mPixList.size() - 1 ) {
                                    break;
                                }
                            }
                            rfb.writeRequsetScreenData(mIndexList.get(nowIndex), xy[0], xy[1]);
                        }
                    });
                    break;
                case 4672: // 降低分辨率
                    // Forces step 2 (720) without the phone-size loop and re-requests using
                    // mNowScreenInfo's size with the list entry's index.
                    ThreadManager.getSinglePool("reduce_pix").execute(() -> {
                        synchronized (RfbProtoService.this) {
                            if (mIndexList == null || mPixList == null) {
                                return;
                            }
                            pixIndex = 2;
                            Logger.d(TAG,"降低分辨率 pixIndex:" + pixIndex);
                            int[] xy = getRequestScreenData(mNowScreenInfo);
                            rfb.writeRequsetScreenData(mIndexList.get(nowIndex), xy[0], xy[1]);
                        }
                    });
                    break;
                case 4689: // ReqPPTUp
                    // Each presentation request is a JSON object with an action field, sent
                    // through writeJsonMsgToPC from the pool thread.
                    ThreadManager.getSinglePool("SendNotifyPCUP").execute(() -> {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "ReqPPTUp");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (rfb != null) {
                            rfb.writeJsonMsgToPC(jsonObject.toString());
                        }
                    });
                    break;
                case 4690: // ReqPPTDown
                    ThreadManager.getSinglePool("SendNotifyPCUP").execute(() -> {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "ReqPPTDown");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (rfb != null) {
                            rfb.writeJsonMsgToPC(jsonObject.toString());
                        }
                    });
                    break;
                case 4691: // ReqPPTJumpIndex
                    ThreadManager.getSinglePool("SendNotifyPCUP").execute(() -> {
                        JSONObject jsonObject = new JSONObject();
                        int index = 0;
                        // A payload that is not an Integer sends index 0.
                        if (data instanceof Integer) {
                            index = (int) data;
                        }
                        try {
                            jsonObject.put("action", "ReqPPTJumpIndex");
                            jsonObject.put("index", index);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (rfb != null) {
                            rfb.writeJsonMsgToPC(jsonObject.toString());
                        }
                    });
                    break;
                case 4692: // 打开PPT激光笔
                    ThreadManager.getSinglePool("SendNotifyPCUP").execute(() -> {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "ReqPPTLight");
                            jsonObject.put("isOpen", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (rfb != null) {
                            rfb.writeJsonMsgToPC(jsonObject.toString());
                        }
                    });
                    break;
                case 4693: // 关闭PPT激光笔
                    ThreadManager.getSinglePool("SendNotifyPCUP").execute(() -> {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "ReqPPTLight");
                            jsonObject.put("isOpen", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (rfb != null) {
                            rfb.writeJsonMsgToPC(jsonObject.toString());
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Types a string as a key-down and key-up pair per char; an empty or null string, or no
     * stream, sends nothing.
     */
    private void sendText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (rfb == null) {
            return;
        }
        int textLength = text.length();
        for (int i = 0; i < textLength; i++) {
            char c = text.charAt(i);
            int keySymbol = c;
            // For device type 0 the character code is offset by 0x01000000, the X11 keysym range
            // for Unicode characters.
            if (mConnection.deviceType == 0) {
                keySymbol += 0x01000000;
            }
            // Newline is replaced by Enter's keysym from MetaKeyBean, without the offset; any
            // other control character, such as a tab, is skipped.
            if (Character.isISOControl(c)) {
                switch (c) {
                    case '\n':
                        keySymbol = MetaKeyBean.keysByKeyCode.get(KeyEvent.KEYCODE_ENTER).keySym;
                        break;
                    default:
                        continue;
                }
            }
            rfb.writeKeyEvent(keySymbol, 0, true);
            rfb.writeKeyEvent(keySymbol, 0, false);
        }
    }
}
