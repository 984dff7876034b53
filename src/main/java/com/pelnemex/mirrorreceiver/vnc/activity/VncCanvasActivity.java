/*
 * Runs one remote-screen session as a fullscreen activity. It reads the peer address, ports,
 * device type and password from the launch intent, then starts an audio socket server and an H264
 * socket server. The H264 server is bound to the GL view when AppConstants is enabled, or to the
 * TextureView canvas once its SurfaceTexture is ready. The VNC protocol is opened through
 * RfbProtoService. When the device type is 1, a VncSocketClient also gates the protocol start
 * behind a password dialog and carries connection-state and drawing messages as JSON; for other
 * types the drawing actions go out as MessageManager notifications. Protocol callbacks size the
 * canvas and forward work to the canvas frame drawer, while resetSurface fits the remote frame
 * into the display by showMode and mirrorFlip. exit tears everything down off the main thread and
 * finishes the activity.
 */
package com.pelnemex.mirrorreceiver.vnc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirrorreceiver.DrawableResources;
import com.pelnemex.mirrorreceiver.AppConstants;
import com.pelnemex.mirrorreceiver.StringRes;
import com.pelnemex.mirrorreceiver.manager.ReceiverSettingManager;
import com.pelnemex.mirrorreceiver.vnc.bean.DeviceModel;
import com.pelnemex.mirrorreceiver.vnc.bean.VncConnectionBean;
import com.pelnemex.mirrorreceiver.vnc.config.VncConfig;
import com.pelnemex.mirrorreceiver.vnc.control.Panner;
import com.pelnemex.mirrorreceiver.vnc.decode.BitmapDecoder;
import com.pelnemex.mirrorreceiver.vnc.dialog.PasswordDialog2;
import com.pelnemex.mirrorreceiver.vnc.gesture.InputHandler;
import com.pelnemex.mirrorreceiver.vnc.handler.PointMouseInputHandler2;
import com.pelnemex.mirrorreceiver.vnc.handler.TouchPadInputHandler2;
import com.pelnemex.mirrorreceiver.vnc.mgr.FeatureFlags;
import com.pelnemex.mirrorreceiver.vnc.mgr.MessageManager;
import com.pelnemex.mirrorreceiver.vnc.procotol.ConnectionCallback;
import com.pelnemex.mirrorreceiver.vnc.scaling.ScaleController;
import com.pelnemex.mirrorreceiver.vnc.service.RfbProtoService;
import com.pelnemex.mirrorreceiver.vnc.socket.AudioSocketServer2;
import com.pelnemex.mirrorreceiver.vnc.socket.H264SocketServer2;
import com.pelnemex.mirrorreceiver.vnc.utils.DeviceUtil;
import com.pelnemex.mirrorreceiver.vnc.view.VncCanvas2;
import com.pelnemex.mirrorreceiver.vnc.view.VncDelegate;
import com.pelnemex.mirrorreceiver.vnc.view.ViewCallback2;
import com.pelnemex.mirrorreceiver.vnc.webclient.VncSocketClient;

import org.json.JSONException;
import org.json.JSONObject;

import static com.pelnemex.mirrorreceiver.ViewIds.*;

/**
 * Fullscreen receiver screen for a VNC session. Frames go to the GL view through the H264 server
 * when AppConstants is enabled, and to the TextureView canvas otherwise. Audio runs on a
 * separate server, and the same screen holds the drawing and text tools.
 */
public class VncCanvasActivity extends AppCompatActivity implements View.OnGenericMotionListener {
    /**
     * Holds a single id, 1. getInputHandlerById sizes inputModeHandlers by its length, and
     * getModeIdFromHandler loops over it.
     */
    private static final int[] inputModeIds = {1};
    public static final String TOUCH_ZOOM_MODE = "TOUCH_ZOOM_MODE";
    /**
     * setModes writes this value into the connection as its input mode after every scale change.
     */
    public static final String TOUCHPAD_MODE = "TOUCHPAD_MODE";
    private static final String TAG = "VncCanvasActivity";
    /**
     * These are the intent extra keys. startVNCActivity writes all of them except CENTER_KEY, and
     * bindEventListener reads all of them, falling back to VNC_PORT, VNC_H264_PORT, 0 or false
     * when an extra is absent.
     */
    public static final String IP_KEY = "ip_key";
    public static final String DEVICE_TYPE_KEY = "device_type_key";
    public static final String PASSWORD_KEY = "password_key";
    public static final String VNC_PORT_KEY = "vncPort";
    public static final String H264_PORT = "h264Port";
    public static final String CENTER_KEY = "center";
    /**
     * This is static, so it must be set through setVncCallback before the activity is started.
     * exit reports the peer ip to it, and onDestroy sets it back to null, so each session needs it
     * set again.
     */
    private static VncExitCallback vncCallback;
    /**
     * These values are sent as MacVNCConnectState by sendMacVncConnectState. In the shown code
     * only CONNECTED, from connect_suc, and CONNECTFAILED, from connect_fail, are ever sent.
     */
    private final int CONNECT_STATE_CONNECTED = 1;
    private final int CONNECT_STATE_CONNECTING = 2;
    private final int CONNECT_STATE_DISCONNECT = 3;
    private final int CONNECT_STATE_CONNECTFAILED = 4;
    /**
     * iv_brush sets this to true, and rl_restore or exit clear it. While it is true, exit first
     * sends the end-of-drawing message, either to the web client or as notification 4369, before
     * clearing it.
     */
    public boolean drawPicMode;
    public int mouseMode;
    /**
     * Created in onCreate before bindEventListener runs. Most methods here dereference it without
     * a check, so it must exist before any callback or click arrives.
     */
    public VncDelegate mViewDelegate;
    public String ip;
    public InputHandler inputHandler;
    /**
     * The H264 server. It is created on the "H264SocketServer" pool thread, set to null by
     * stopH264Server, and read on the main thread by onPause and onResume, which check for null
     * first.
     */
    public H264SocketServer2 mSocket;
    public static final int SHOW_MODE_SUIT = 0;
    public static final int SHOW_MODE_FILL = 1;
    public static final int SHOW_MODE_EQUAL_FILL = 2;
    /**
     * Built in bindEventListener with the canvas uiHandler, after the connection has been started.
     */
    public Panner panner;
    /**
     * This is the default H264 port when the intent has no H264_PORT. The audio server listens on
     * the port after h264Port, so 28199 gives audio on 28200.
     */
    private final int VNC_H264_PORT = 28199;
    private final int VNC_PORT = 6900;
    /**
     * True between a trackball ACTION_DOWN and the following ACTION_UP. trackballMouse passes it
     * to dispatchTouch as the button state.
     */
    private boolean trackballButtonDown;
    private InputHandler[] inputModeHandlers;
    private MenuItem[] inputModeMenuItems;
    private VncConnectionBean connection;
    /**
     * Holds one of SHOW_MODE_SUIT, SHOW_MODE_FILL or SHOW_MODE_EQUAL_FILL. setShowMode changes it
     * and immediately re-runs resetSurface.
     */
    private int showMode = SHOW_MODE_SUIT;
    private int h264Port;
    private AudioSocketServer2 audioSocketServer;
    /**
     * Read from CENTER_KEY and false by default. When it is true, the suit-mode and fill-mode
     * layouts clear the CENTER_IN_PARENT and ALIGN_PARENT_LEFT rule slots and re-add
     * CENTER_IN_PARENT.
     */
    private boolean bCenter;
    /**
     * The remote frame size, written by linkRTSP and by the H264 resetFormat callbacks, which may
     * run on worker threads. While either value is still 0, resetSurface and resetGlSurface skip
     * all sizing.
     */
    private int pcScreenHeight;
    private int pcScreenWidth;
    /**
     * When this is true, the horizontal scale is negated in the suit and equal-fill layouts.
     * fillScreen resets scale to 1 and does not read it.
     */
    private boolean mirrorFlip = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. Every runnable posted through it, such as toasts, dialogs,
     * resetSurface and setModes, therefore runs on the UI thread.
     */
    Handler mHandler = new Handler() {
    };
    /**
     * This is only created when displayMode is 1, in startVncWebClient. Each write method and
     * sendMacVncConnectState returns early while it is null, so in other modes those calls do
     * nothing.
     */
    VncSocketClient mVNCClient;
    String nowUrl;
    /**
     * Counts password failures reported as error 1001. The count rises before it is tested: the
     * first and second failures reopen the password dialog, and the third reaches errorTime 3 and
     * calls exit.
     */
    int errorTime = 0;
    /**
     * vnc连接的回调
     */
    ConnectionCallback vncConnectCallback = new ConnectionCallback() {

        // Each frameDrawer forwarder returns quietly while the canvas or its frameDrawer is not
        // built yet, so early protocol events are dropped rather than failing.
        @Override
        public void doneWaiting() {
            if (getVNCCanvas() == null || getVNCCanvas().frameDrawer == null) {
                return;
            }
            getVNCCanvas().frameDrawer.doneWaiting();
        }

        @Override
        public void connect_suc() {
            // The success state is only reported in displayMode 1, because sendMacVncConnectState
            // needs the web client. Error type 0 accompanies the connected state, and the
            // JSONException it declares is caught and printed.
            Logger.d(TAG, "linkVNC! connect_suc");
            if (connection.displayMode == 1) {
                DeviceModel deviceModel = DeviceUtil.getDeviceModel(getBaseContext());
                try {
                    sendMacVncConnectState(deviceModel.getName(), CONNECT_STATE_CONNECTED, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void connect_fail(int errorCode) {
            // In displayMode 1, or for error 999 in any mode, the error is reported to the web
            // client and handled by code. In every other case a toast is shown and the activity
            // exits.
            Logger.d(TAG, "linkVNC! connect_fail errorCode：" + errorCode);
            if (connection.displayMode == 1 || 999 == errorCode
            ) {
                // Each error code maps to a reported error type: 1000 gives 4, 1002 gives 2, 1003
                // gives 5, 1001 gives 3, and any other code gives 6. Code 999 sends nothing and
                // only exits.
                switch (errorCode) {
                    case 1000:
                        Logger.d(TAG, "ERROR_CANNOT_CONNECT");
                        DeviceModel deviceModel = DeviceUtil.getDeviceModel(VncCanvasActivity.this);
                        try {
                            sendMacVncConnectState(deviceModel.getName(), CONNECT_STATE_CONNECTFAILED, 4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1002:
                        Logger.d(TAG, "ERROR_DEVICE_TOO_MUCH");
                        DeviceModel deviceModela = DeviceUtil.getDeviceModel(VncCanvasActivity.this);
                        try {
                            sendMacVncConnectState(deviceModela.getName(), CONNECT_STATE_CONNECTFAILED, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1003:
                        Logger.d(TAG, "ERROR_TIME_OUT");
                        DeviceModel deviceModelb = DeviceUtil.getDeviceModel(VncCanvasActivity.this);
                        try {
                            sendMacVncConnectState(deviceModelb.getName(), CONNECT_STATE_CONNECTFAILED, 5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1001:
                        Logger.d(TAG, "ERROR_AUTHOR_FAIL errorTime:" + errorTime);
                        DeviceModel deviceModelc = DeviceUtil.getDeviceModel(VncCanvasActivity.this);
                        try {
                            sendMacVncConnectState(deviceModelc.getName(), CONNECT_STATE_CONNECTFAILED, 3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The service is stopped before retrying, because a password entered in
                        // the dialog calls linkVNC and so RfbProtoService.start again with the new
                        // password.
                        RfbProtoService.stop(VncCanvasActivity.this);
                        errorTime++;
                        // The toast goes through mHandler so that it is shown on the main thread,
                        // whichever thread delivered this callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VncCanvasActivity.this, StringRes.vnc_password_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Trace: after the first failure errorTime is 1 and the dialog opens;
                        // after the second it is 2 and the dialog opens again; after the third it
                        // is 3, which is not below 3, so exit runs.
                        if (errorTime < 3) {
                            showPasswordDialogToLink();
                        } else {
                            exit();
                        }
                        break;
                    case 999:
                        exit();
                        break;
                    default:
                        DeviceModel deviceModelf = DeviceUtil.getDeviceModel(VncCanvasActivity.this);
                        try {
                            sendMacVncConnectState(deviceModelf.getName(), CONNECT_STATE_CONNECTFAILED, 6);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            } else {
                // exit is called at once, while the toast is queued 10 ms later on the main
                // thread.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VncCanvasActivity.this, StringRes.toast_device_connected, Toast.LENGTH_SHORT).show();
                    }
                }, 10);
                exit();
            }
        }

        @Override
        public void initBitmapData(int pcW, int pcH) {
            Logger.d(TAG, "initBitmapData pcW :" + pcW + "pcH:" + pcH);
            // The canvas is set up from the remote frame size that the protocol reports. This is
            // skipped if the canvas or the connection is missing.
            if (getVNCCanvas() != null && connection != null) {
                getVNCCanvas().setup(connection, pcW, pcH);
            }
        }

        @Override
        public BitmapDecoder initBitmapDecoder() {
            // Returns null when there is no canvas yet, and the protocol side receives that null
            // as the decoder.
            if (getVNCCanvas() != null) {
                return getVNCCanvas().createDecoder();
            }
            return null;
        }

        @Override
        public void linkRTSP(final String url, final int left, final int top, final int screenWidth, final int screenHeight) {
            Logger.d(TAG, "linkRTSP url:" + url + "left:" + left + "top:" + top + "screenWidth:" + screenWidth + "screenHeight:" + screenHeight);
            // The remote size is stored immediately, so that a later resetSurface sees it even
            // before the deferred setup below has run.
            pcScreenHeight = screenHeight;
            pcScreenWidth = screenWidth;
            if (mSocket != null) {
                // The H264 server is given a fixed 1920 by 1080 video size. The screenWidth and
                // screenHeight arguments only reach the pcScreen fields and the canvas setup.
                mSocket.setVideoSize(1920, 1080);
            }
            // The rest is deferred by 100 ms onto the main thread, where nowUrl is recorded and
            // the canvas is set up with the reported screen size.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    nowUrl = url;
                    linkWindowsRTSP(url);
                    if (getVNCCanvas() != null && connection != null) {
                        getVNCCanvas().setup(connection, screenWidth, screenHeight);
                    }
                }
            }, 100);
        }

        @Override
        public void writeFullUpdateRequest(boolean incremental) {
            try {
                if (getVNCCanvas() == null || getVNCCanvas().frameDrawer == null) {
                    return;
                }
                // Any exception thrown while requesting the update is printed and swallowed, so a
                // failed request never propagates back into the protocol code.
                getVNCCanvas().frameDrawer.writeFullUpdateRequest(incremental);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void syncScroll() {
            if (getVNCCanvas() == null || getVNCCanvas().frameDrawer == null) {
                return;
            }
            getVNCCanvas().frameDrawer.syncScroll();
        }

        @Override
        public void pptStart() {

        }

        @Override
        public void pptEnd() {

        }

        @Override
        public void screenCount(final int count) {
            // Runs on the main thread 10 ms later. With one screen or fewer, the screen-switch
            // image is dimmed to alpha 64 of 255 and made unclickable, which matches its initial
            // state from onCreate. With more screens it gets full alpha and becomes clickable.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (count <= 1) {
                        mViewDelegate.getScreenImage().setImageAlpha(64);
                        mViewDelegate.getScreenImage().setClickable(false);
                    } else {
                        mViewDelegate.getScreenImage().setImageAlpha(255);
                        mViewDelegate.getScreenImage().setClickable(true);
                    }
                }
            }, 10);
        }

        @Override
        public void setModes() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The call must be qualified: an unqualified setModes() inside this anonymous
                    // class would resolve to the callback's own setModes and recurse instead of
                    // reaching the activity.
                    VncCanvasActivity.this.setModes();
                }
            });
        }
    };

    public VncCanvasActivity() {
    }

    /**
     * Static setter, because the callback has to be registered before the activity instance
     * exists.
     */
    public static void setVncCallback(VncExitCallback vncExitCallback) {
        vncCallback = vncExitCallback;
    }

    /**
     * Synchronized on the activity because it is called both from the thread in exit and from the
     * thread in onSurfaceTextureDestroyed. Closing the server and setting mSocket to null then
     * happen as one step.
     */
    private synchronized void stopH264Server() {
        if (mSocket != null) {
            mSocket.closeServer();
            mSocket = null;
        }
        // Work is cancelled on the same "H264SocketServer" pool that startH264Server and the
        // surface listener use to create mSocket.
        ThreadManager.getSinglePool("H264SocketServer").cancelAll();
    }

    /**
     * GL mode. The server is built on the pool thread and bound to glSurfaceView. On a format
     * change it records the new remote size and posts resetSurface to the main thread. An
     * unsupported pixel format is reported as notification 4672.
     */
    private void startH264Server() {

        ThreadManager.getSinglePool("H264SocketServer").execute(new Runnable() {
            @Override
            public void run() {
                mSocket = new H264SocketServer2(mViewDelegate.glSurfaceView, h264Port, new H264SocketServer2.FormatCallback() {
                    @Override
                    public void resetFormat(final int w, final int h) {
                        pcScreenHeight = h;
                        pcScreenWidth = w;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                resetSurface();
                            }
                        });
                    }

                    @Override
                    public void pixNotSupport() {
                        MessageManager.getInstance().notifyListeners(4672, null);
                    }
                });
            }
        });
    }

    private void startVncWebClient() {
        // The client is built on a plain new thread from connection's address. bindEventListener
        // therefore sets the address before calling this method.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceModel deviceModel = new DeviceModel();
                deviceModel.setIp(connection.getAddress());
                mVNCClient = new VncSocketClient(deviceModel);
                mVNCClient.setConnectCallback(new VncSocketClient.ConnectCallback() {
                    @Override
                    public void onConnected(VncSocketClient client) {
                        Logger.d(TAG, "VNCClient onConnectSuc");
                    }

                    @Override
                    public void onConnectClose() {
                        Logger.d(TAG, "VNCClient onConnectClose");
                        // A closed or failed web connection ends the whole session through exit,
                        // called from the client's thread.
                        exit();
                    }

                    @Override
                    public void onConnectError() {
                        Logger.d(TAG, "VNCClient onConnectError");
                        exit();
                    }
                });
                mVNCClient.setAuthCallback(new VncSocketClient.AuthorityCallback() {
                    @Override
                    public void canLink() {
                        Logger.d(TAG, "canLink!");
                        // In displayMode 1 the VNC protocol is not started directly. It waits for
                        // this callback, and then for a password from the dialog, which calls
                        // linkVNC.
                        showPasswordDialogToLink();
                    }

                    @Override
                    public void excessConnect() {
                        Logger.d(TAG, "excessConnect!");
                        // When the peer reports too many connections or an occupied mirror, the
                        // same toast is shown and the activity exits, both on the main thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VncCanvasActivity.this, StringRes.toast_device_connected, Toast.LENGTH_SHORT).show();
                                exit();
                            }
                        });
                    }

                    @Override
                    public void mirrorOccupy() {
                        Logger.d(TAG, "mirrorOccupy!");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VncCanvasActivity.this, StringRes.toast_device_connected, Toast.LENGTH_SHORT).show();
                                exit();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * TextureView mode. The H264 server is created only once the canvas texture exists, and torn
     * down when that texture is destroyed, so the decoder always owns a live Surface.
     */
    private void setupSurfaceTextureListener() {
        mViewDelegate.vncCanvas.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // This is per-listener state. surfaceDestroyed marks that a texture has been destroyed
            // at least once, and currentSurface is the Surface wrapping the live texture, which is
            // released on destroy.
            boolean surfaceDestroyed = false;
            Surface currentSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                final Surface surface = new Surface(surfaceTexture);
                currentSurface = surface;
                Log.d(TAG, "onSurfaceTextureAvailable");
                ThreadManager.getSinglePool("H264SocketServer").execute(new Runnable() {
                    @Override
                    public void run() {
                        // A server that is already running is kept. After a destroy,
                        // stopH264Server has set mSocket to null, so the next available texture
                        // gets a fresh server bound to the new Surface.
                        if (mSocket == null) {
                            mSocket = new H264SocketServer2(surface, h264Port, new H264SocketServer2.FormatCallback() {
                                @Override
                                public void resetFormat(final int w, final int h) {
                                    Log.e("decodeScreen", w + "  " + h);
                                    pcScreenHeight = h;
                                    pcScreenWidth = w;
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            resetSurface();
                                        }
                                    });
                                }

                                @Override
                                public void pixNotSupport() {
                                    MessageManager.getInstance().notifyListeners(4672, null);
                                }
                            });
                            // A true value means this texture replaces one destroyed earlier, so
                            // notification 4673 is sent after the new server is built.
                            if (surfaceDestroyed) {
                                MessageManager.getInstance().notifyListeners(4673, null);
                            }
                        }
                    }
                });
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                Log.d(TAG, "onSurfaceTextureDestroyed");
                // The Surface and texture are captured before currentSurface is cleared, because
                // the release happens later on another thread.
                final Surface oldSurface = currentSurface;
                currentSurface = null;
                final SurfaceTexture oldTexture = surfaceTexture;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The server is stopped before the Surface and texture are released, so
                        // its decoder is not left writing into a released Surface.
                        stopH264Server();
                        surfaceDestroyed = true;
                        if (oldSurface != null) {
                            oldSurface.release();
                        }
                        oldTexture.release();
                    }
                }).start();
                // Returning false tells the TextureView not to release the SurfaceTexture itself,
                // since the thread above releases it after the server has stopped.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    /**
     * GL-mode sizing. The remote frame is fitted inside the display while its aspect ratio is
     * kept, and then the GL view's layout is set according to showMode.
     */
    private void resetGlSurface() {
        Logger.d(TAG, "resetGlSurface height:" + pcScreenHeight + "width:" + pcScreenWidth);
        // connection.encodingType holds the real display height and zoomLevel the real width, both
        // stored by bindEventListener.
        int mScreenHeight = connection.encodingType, mScreenWidth = connection.zoomLevel;
        Log.d(TAG, "resetGlSurface mScreenHeight:" + mScreenHeight + "mScreenWidth:" + mScreenWidth);
        // Nothing is sized until a positive remote size has arrived from linkRTSP or resetFormat.
        if (pcScreenWidth <= 0 || pcScreenHeight <= 0) {
            return;
        }
        if (showMode == SHOW_MODE_FILL) {
            fillScreen();
            return;
        }
        float bitmapWidth = 1.0f * pcScreenWidth, bitmapHeight = 1.0f * pcScreenHeight;
        float screenRatio = 1.0f * mScreenHeight / mScreenWidth;
        float scale, dw, dh;
        float bitmapRatio = 1.0f * bitmapHeight / bitmapWidth;
        float equalFillScale = 1.0f;
        // When the remote frame is relatively taller than the display, the fit uses the full
        // height. Example: remote 1920x1080 on a 2400x1080 display gives bitmapRatio 0.5625 and
        // screenRatio 0.45, so dw is 1920, dh is 1080 and scale is 1.25. Otherwise the fit uses
        // the full width: on a 1080x2400 display dw is 1080, dh is 607.5 and scale is about 3.95.
        if (bitmapRatio > screenRatio) {
            dw = mScreenHeight / bitmapRatio;
            dh = mScreenHeight;
            scale = 1.0f * mScreenWidth / dw;
        } else {
            dw = mScreenWidth;
            dh = bitmapRatio * dw;
            scale = 1.0f * mScreenHeight / dh;
        }
        RelativeLayout.LayoutParams glSurfaceLayoutParams = null;
        if (mViewDelegate.glSurfaceView != null) {
            glSurfaceLayoutParams = (RelativeLayout.LayoutParams) mViewDelegate.glSurfaceView.getLayoutParams();
        }
        if (glSurfaceLayoutParams != null) {
            glSurfaceLayoutParams.height = (int) dh;
            glSurfaceLayoutParams.width = (int) dw;
            // Equal fill makes the GL view match its parent and passes the height and width
            // stretch ratios to setScale. For the 2400x1080 example these are 1.0 and 1.25.
            // Mirroring negates the first argument.
            if (showMode == SHOW_MODE_EQUAL_FILL) {
                glSurfaceLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                glSurfaceLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                glSurfaceLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                if (mirrorFlip) {
                    // Here -1 * mScreenHeight is integer arithmetic before the float division, so
                    // 1080 becomes -1080 and dividing by dh 1080 gives -1.0.
                    mViewDelegate.glSurfaceView.setScale(-1 * mScreenHeight / dh, 1.0f * mScreenWidth / dw);
                } else {
                    mViewDelegate.glSurfaceView.setScale(1.0f * mScreenHeight / dh, 1.0f * mScreenWidth / dw);
                }
                // In this method equalFillScale is only logged. The canvas scaling that uses it is
                // in resetSurface.
                equalFillScale = scale;
            } else {
                // Suit mode keeps the fitted dw by dh size. The rule slots are cleared to 0 before
                // CENTER_IN_PARENT is added, so an earlier left alignment does not remain.
                if (bCenter) {
                    glSurfaceLayoutParams.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
                    glSurfaceLayoutParams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
                    glSurfaceLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
                if (mirrorFlip) {
                    mViewDelegate.glSurfaceView.setScale(-1, 1);
                } else {
                    mViewDelegate.glSurfaceView.setScale(1, 1);
                }
            }
            Log.d(TAG, "equalFillScale " + equalFillScale);
            mViewDelegate.glSurfaceView.setLayoutParams(glSurfaceLayoutParams);
        }
    }

    /**
     * Fill mode stretches whichever view is active, the GL view or the canvas, to MATCH_PARENT in
     * both directions. Scale is reset to 1, which also drops any equal-fill scale or mirror sign
     * left by an earlier layout.
     */
    private void fillScreen() {
        if (AppConstants.getInstance().isEnabled()) {
            RelativeLayout.LayoutParams glSurfaceLayoutParams = (RelativeLayout.LayoutParams) mViewDelegate.glSurfaceView.getLayoutParams();
            glSurfaceLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            glSurfaceLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (bCenter) {
                glSurfaceLayoutParams.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
                glSurfaceLayoutParams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
                glSurfaceLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            mViewDelegate.glSurfaceView.setScale(1, 1);
            mViewDelegate.glSurfaceView.setLayoutParams(glSurfaceLayoutParams);
        } else {
            RelativeLayout.LayoutParams glSurfaceLayoutParams = (RelativeLayout.LayoutParams) mViewDelegate.vncCanvas.getLayoutParams();
            glSurfaceLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            glSurfaceLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (bCenter) {
                glSurfaceLayoutParams.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
                glSurfaceLayoutParams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
                glSurfaceLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            mViewDelegate.vncCanvas.setScaleX(1);
            mViewDelegate.vncCanvas.setScaleY(1);
            mViewDelegate.vncCanvas.setLayoutParams(glSurfaceLayoutParams);
        }
    }

    /**
     * Closes the server, releases its audio and sets the field to null, then cancels work on the
     * "AudioSocketServer" pool. Any exception is printed, so teardown in exit continues.
     */
    private void closeAudioServer() {
        try {
            if (audioSocketServer != null) {
                audioSocketServer.closeServer();
                audioSocketServer.releaseAudio();
                audioSocketServer = null;
            }
            ThreadManager.getSinglePool("AudioSocketServer").cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-linear trackball acceleration: the magnitude is (|delta| * 6.01) raised to 2.5 and
     * truncated, then the sign is restored. For example, 0.5 gives about 15.6, so 15, and -0.5
     * gives -15. A value of 0.1 gives about 0.28, so 0, which means very small moves produce no
     * motion.
     */
    private static int convertTrackballDelta(double delta) {
        int val = (int) Math.pow(Math.abs(delta) * 6.01d, 2.5);
        if (delta < 0.0d) {
            return -val;
        }
        return val;
    }

    /**
     * 建立VNC连接
     */
    private void linkVNC() {
        // Requires address, port and password to be set on connection first. After the service is
        // started with vncConnectCallback, mouse and hover events from the canvas are routed to
        // onGenericMotion.
        Logger.d(TAG, "linkVNC! conn" + connection.getAddress() + "/" + connection.getPort() + "/" + connection.displayMode);
        RfbProtoService.start(VncCanvasActivity.this, vncConnectCallback, connection);
        mViewDelegate.vncCanvas.setOnGenericMotionListener(this);
    }

    private void linkWindowsRTSP(String url) {
        Log.d(TAG, "linkWindowsRTSP url");
        if (mViewDelegate != null) {
            VncCanvas2 vncCanvas = mViewDelegate.vncCanvas;
        }
    }

    /***
     * 显示输入连接密码的对话框
     */
    private void showPasswordDialogToLink() {
        // The dialog is posted to the main thread 10 ms later, so this can be called from the web
        // client thread or a protocol callback. Entering a password stores it and calls linkVNC
        // again; cancelling ends the session.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PasswordDialog2 passwordDialog = new PasswordDialog2(VncCanvasActivity.this);
                passwordDialog.setListener(new PasswordDialog2.PasswordListener() {
                    @Override
                    public void enterPassword(String password) {
                        connection.setPassword(password);
                        linkVNC();
                    }

                    @Override
                    public void cancelDialog() {
                        exit();
                    }
                });
                passwordDialog.show();
            }
        }, 10);
    }

    private void startAudioServer() {
        // The server is created on its pool thread, on port h264Port + 1 and for the intent's IP.
        // The null check keeps an existing server in place if this runs twice.
        ThreadManager.getSinglePool("AudioSocketServer").execute(new Runnable() {
            @Override
            public void run() {
                if (audioSocketServer == null) {
                    audioSocketServer = new AudioSocketServer2(h264Port + 1, getIntent().getStringExtra(IP_KEY));
                }
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity. CENTER_KEY is not put
     * here, so sessions started this way have bCenter false.
     */
    public static void startVNCActivity(Context context, String ip,
                                        int deviceType, String password, int vncPort, int h264Port) {
        Intent intent = new Intent(context, VncCanvasActivity.class);
        intent.putExtra(IP_KEY, ip);
        intent.putExtra(DEVICE_TYPE_KEY, deviceType);
        intent.putExtra(PASSWORD_KEY, password);
        intent.putExtra(VNC_PORT_KEY, vncPort);
        intent.putExtra(H264_PORT, h264Port);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected void bindEventListener() {
        Intent i = getIntent();
        // The ports must be read before any server starts, because startAudioServer and the H264
        // paths both read h264Port on their pool threads.
        h264Port = i.getIntExtra(H264_PORT, VNC_H264_PORT);
        bCenter = i.getBooleanExtra(CENTER_KEY, false);
        connection = new VncConnectionBean();
        ip = i.getStringExtra(IP_KEY);
        startAudioServer();
        // Only one view is shown at a time. GL mode starts the server at once, while canvas mode
        // waits for the TextureView texture through the listener.
        if (AppConstants.getInstance().isEnabled()) {
            mViewDelegate.glSurfaceView.setVisibility(View.VISIBLE);
            mViewDelegate.vncCanvas.setVisibility(View.INVISIBLE);
            startH264Server();
        } else {
            mViewDelegate.glSurfaceView.setVisibility(View.GONE);
            mViewDelegate.vncCanvas.setVisibility(View.VISIBLE);
            setupSurfaceTextureListener();
        }
        // The saved first-tips setting decides whether the control menu starts expanded.
        if (ReceiverSettingManager.getInstance().isControlPcFirstTips()) {
            mViewDelegate.animateVncMenu(true);
        } else {
            mViewDelegate.animateVncMenu(false);
        }
        connection.setAddress(i.getStringExtra(IP_KEY));
        connection.setPort(i.getIntExtra(VNC_PORT_KEY, VNC_PORT));
        // getRealMetrics gives the full physical display size without subtracting system bars. The
        // width goes into zoomLevel and the height into encodingType, and both resize methods use
        // them as the display size.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        connection.zoomLevel = realMetrics.widthPixels;
        connection.encodingType = realMetrics.heightPixels;
        connection.displayMode = i.getIntExtra(DEVICE_TYPE_KEY, 0);
        // Device type 1 takes its password from the intent and waits for the web client's canLink
        // before linking. Any other type uses a fixed password literal and starts the protocol
        // immediately.
        if (connection.displayMode == 1) {
            connection.setPassword(getIntent().getStringExtra(PASSWORD_KEY));
            startVncWebClient();
        } else {
            connection.setPassword("1234");
            linkVNC();
        }
        panner = new Panner(this, mViewDelegate.vncCanvas.uiHandler);
        // A saved mouse model of 0 selects the touchpad handler, and any other value selects the
        // point-mouse handler. setModes later replaces this handler.
        inputHandler = getInputHandlerById(ReceiverSettingManager.getInstance().getMouseModel());
        mViewDelegate.setOwner(mCallback);
    }

    /**
     * Can be reached from the back key, the exit button, protocol errors and the web client's
     * callbacks, so it may run more than once. Teardown runs on a new thread so that socket closes
     * do not block the main thread.
     */
    public void exit() {
        Logger.d(TAG, "exit()");
        if (vncCallback != null) {
            vncCallback.onExit(ip);
        }
        FeatureFlags.getInstance().setActive(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "start close server!");
                // Order of teardown: the protocol service first, then the H264 server, then audio.
                // Any open drawing session is ended after that.
                RfbProtoService.stop(VncCanvasActivity.this);
                stopH264Server();
                closeAudioServer();
                Logger.d(TAG, "over close server!");
                if (drawPicMode) {
                    if (connection.displayMode == 1) {
                        writeEndDrawPicToMac();
                    } else {
                        MessageManager.getInstance().notifyListeners(4369, null);
                    }
                    drawPicMode = false;
                }
                // The end-drawing message and the disconnect are both submitted to the "DrawPicR"
                // pool, with the end message queued first. The client is set to null there so
                // later write calls return early.
                if (connection.displayMode == 1) {
                    ThreadManager.getSinglePool("DrawPicR").execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mVNCClient != null) {
                                mVNCClient.disconnect();
                                mVNCClient = null;
                            }
                        }
                    });
                }
            }
        }).start();
        // The isDestroyed check stops repeated exit calls from calling finish on an activity that
        // is already destroyed.
        if (!isDestroyed()) {
            Log.d(TAG, "finish!!!");
            finish();
        }
    }

    public VncConnectionBean getConnection() {
        return connection;
    }

    /**
     * A new handler instance is built on every call. Id 0 gives the touchpad handler and any other
     * id gives the point-mouse handler.
     */
    public InputHandler getInputHandlerById(int id) {
        if (inputModeHandlers == null) {
            inputModeHandlers = new InputHandler[inputModeIds.length];
        }
        switch (id) {
            case 0:
                Log.d(TAG, "getInputHandlerById MOUSE");
                return new TouchPadInputHandler2(this);
            default:
                Log.d(TAG, "getInputHandlerById PointMouse");
                return new PointMouseInputHandler2(this);
        }
    }

    public int getModeIdFromHandler(InputHandler handler) {
        for (int id : inputModeIds) {
            if (handler == getInputHandlerById(id)) {
                return id;
            }
        }
        return 1;
    }

    /**
     * Null-safe accessor used by every protocol callback. It returns null before onCreate has
     * built the delegate or if the delegate has no canvas.
     */
    public VncCanvas2 getVNCCanvas() {
        if (mViewDelegate != null && mViewDelegate.vncCanvas != null) {
            return mViewDelegate.vncCanvas;
        }
        return null;
    }

    public VncDelegate getViewDelegate() {
        return mViewDelegate;
    }

    public boolean isMirrorFlip() {
        return mirrorFlip;
    }

    /**
     * Stores the flag and immediately re-runs the layout so the new sign is applied.
     */
    public void mirrorFlip(boolean flip) {
        mirrorFlip = flip;
        resetSurface();
    }

    public void onCreate(Bundle save) {
        // The window flags are set before super.onCreate and setContentView. On Android P and
        // later the short-edges cutout mode lets the content extend into a display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide nav bar
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // Marks the feature active for the session's lifetime; exit sets it back to false.
        FeatureFlags.getInstance().setActive(true);
        super.onCreate(save);
        mViewDelegate = new VncDelegate();
        mViewDelegate.createView(LayoutInflater.from(this), null, save);
        setContentView(mViewDelegate.getContentView());
        mViewDelegate.onViewReady();
        // The screen-switch image starts dimmed and unclickable until screenCount reports more
        // than one screen.
        mViewDelegate.getScreenImage().setImageAlpha(64);
        mViewDelegate.getScreenImage().setClickable(false);
        // Runs last because it needs the delegate's views, which are glSurfaceView, vncCanvas and
        // the menus.
        bindEventListener();
    }

    protected void onDestroy() {
        Log.e("VNC", "onDestroy");
        // The static callback is dropped so that it does not outlive this activity.
        vncCallback = null;
        super.onDestroy();
    }

    public boolean onGenericMotion(View view, MotionEvent e) {
        // Receives events from the canvas listener that linkVNC registers. The event is ignored
        // until an input handler exists.
        if (inputHandler != null) {
            return inputHandler.onGenericMotion(e);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, evt);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the open text input bar. Only when the bar is not shown does it
            // end the session.
            if (getViewDelegate().sendWordsLayout.getVisibility() == View.VISIBLE) {
                getViewDelegate().sendWordsLayout.setVisibility(View.GONE);
                return true;
            }
            exit();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // The volume keys adjust the music stream with the system volume UI and are consumed,
            // so they never reach the input handler.
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            return true;
        } else {
            return super.onKeyDown(keyCode, evt);
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent evt) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return super.onKeyUp(keyCode, evt);
        }
        // Every key except menu goes to the input handler, which bindEventListener sets during
        // onCreate.
        return inputHandler.onKeyUp(keyCode, evt);
    }

    @Override
    protected void onPause() {
        // Decoding pauses and audio is muted while the activity is not visible. onResume reverses
        // both, and each checks for a missing server.
        if (mSocket != null) {
            mSocket.pauseDecoders();
        }
        if (audioSocketServer != null) {
            audioSocketServer.muteAudio();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mSocket != null) {
            mSocket.resumeDecoders();
        }
        if (audioSocketServer != null) {
            audioSocketServer.unmuteAudio();
        }
        super.onResume();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Touches are handed to the current input handler, which setModes may swap at runtime.
        if (inputHandler != null) {
            Log.d(TAG, "onTouchEvent");
            return inputHandler.onTouchEvent(event);
        }
        return false;
    }

    public boolean onTrackballEvent(MotionEvent evt) {
        Log.d(TAG, "onTrackballEvent");
        // The button state is recorded before forwarding, so trackballMouse can report whether the
        // trackball is pressed.
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                trackballButtonDown = true;
                break;
            case MotionEvent.ACTION_UP:
                trackballButtonDown = false;
                break;
        }
        return inputHandler.onTrackballEvent(evt);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The same window flags as onCreate are reapplied whenever focus returns, because the
        // system clears flags such as HIDE_NAVIGATION after user interaction or when another
        // window takes focus.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide nav bar
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    protected void resetSurface() {
        // In GL mode the GL view is resized first, and then the canvas sizing below still runs.
        // adjustMousePointer is called on every exit path of this method.
        if (AppConstants.getInstance().isEnabled()) {
            resetGlSurface();
        }
        Logger.d(TAG, "resetSurface height:" + pcScreenHeight + "width:" + pcScreenWidth);

        int mScreenHeight = connection.encodingType, mScreenWidth = connection.zoomLevel;
        Log.d(TAG, "resetSurface mScreenHeight:" + mScreenHeight + "mScreenWidth:" + mScreenWidth);
        // Without a remote size the layout is left unchanged and only the pointer is realigned.
        if (pcScreenWidth <= 0 || pcScreenHeight <= 0) {
            mViewDelegate.adjustMousePointer();
            return;
        }
        if (showMode == SHOW_MODE_FILL) {
            fillScreen();
            mViewDelegate.adjustMousePointer();
            return;
        }
        float bitmapWidth = 1.0f * pcScreenWidth, bitmapHeight = 1.0f * pcScreenHeight;
        float screenRatio = 1.0f * mScreenHeight / mScreenWidth;
        float scale, dw, dh;
        float bitmapRatio = 1.0f * bitmapHeight / bitmapWidth;
        float equalFillScale = 1.0f;
        // This is the same aspect-ratio fit as resetGlSurface: full height when the remote frame
        // is relatively taller than the display, full width otherwise.
        if (bitmapRatio > screenRatio) {
            dw = mScreenHeight / bitmapRatio;
            dh = mScreenHeight;
            scale = 1.0f * mScreenWidth / dw;
        } else {
            dw = mScreenWidth;
            dh = bitmapRatio * dw;
            scale = 1.0f * mScreenHeight / dh;
        }
        RelativeLayout.LayoutParams canvasLayoutParams = null;
        if (mViewDelegate.vncCanvas != null) {
            canvasLayoutParams = (RelativeLayout.LayoutParams) mViewDelegate.vncCanvas.getLayoutParams();
        }
        if (canvasLayoutParams != null) {
            canvasLayoutParams.height = (int) dh;
            canvasLayoutParams.width = (int) dw;
            // Unlike the GL view, the canvas keeps its fitted dw by dh size, is centered and is
            // then scaled up by scale. In the 2400x1080 example the 1920x1080 canvas is scaled by
            // 1.25 in both directions and so covers the display. In suit mode equalFillScale stays
            // at 1.
            if (showMode == SHOW_MODE_EQUAL_FILL) {
                canvasLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                equalFillScale = scale;
            } else {
                if (bCenter) {
                    canvasLayoutParams.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
                    canvasLayoutParams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
                    canvasLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
            }
            mViewDelegate.vncCanvas.setLayoutParams(canvasLayoutParams);
            // Mirroring negates only the X scale, after the layout parameters have been applied.
            if (mirrorFlip) {
                mViewDelegate.vncCanvas.setScaleX(-1 * equalFillScale);
            } else {
                mViewDelegate.vncCanvas.setScaleX(equalFillScale);
            }
            mViewDelegate.vncCanvas.setScaleY(equalFillScale);
        }
        mViewDelegate.adjustMousePointer();
    }

    /**
     * Builds {"MacVNCConnectStateNotify":{name, device type 3, state, error type}} and sends it
     * through the web client. It returns without sending when there is no client, which is always
     * the case outside displayMode 1.
     */
    public void sendMacVncConnectState(String name, int state, int type) throws JSONException {
        if (mVNCClient == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("MacVNCConnectedPhoneName", name);
        jsonObject.put("MacVNCConnectDeviceType", 3);
        jsonObject.put("MacVNCConnectState", state);
        jsonObject.put("MacVNCErrorType", type);

        JSONObject jdata = new JSONObject();
        jdata.put("MacVNCConnectStateNotify", jsonObject);
        mVNCClient.sendMessage(jdata.toString());
    }

    /**
     * 建立连接后应用设定的各个参数(InputMode, ScaleMode, ...)
     */
    public void setModes() {
        Logger.d(TAG, "setModes connection:" + connection);
        Logger.d(TAG, "getInputMode:" + connection.getInputMode());

        // The handler is built first but assigned only after the scale controller for the
        // connection's scale mode has been applied to this activity.
        InputHandler inputHandler = getInputHandlerById(ReceiverSettingManager.getInstance().getMouseModel());
        ScaleController scaleController = ScaleController.fromMode(connection.getScaleMode());
        scaleController.apply(this);
        this.inputHandler = inputHandler;

        // After every call the connection's input mode is TOUCHPAD_MODE with follow-mouse on,
        // whatever it was before.
        connection.setInputMode(TOUCHPAD_MODE);
        connection.setFollowMouse(true);
    }

    /**
     * 显示模式 0.适应屏幕 1.填充屏幕 2.等比例铺满
     *
     * @param model 显示类型
     */
    public void setShowMode(int model) {
        // The argument is expected to be one of the SHOW_MODE_* values. Any other value falls
        // through to the suit layout, because only FILL and EQUAL_FILL are tested.
        Log.d(TAG, "showMode:" + model);
        this.showMode = model;
        resetSurface();
    }

    public boolean trackballMouse(MotionEvent evt) {
        Logger.d(TAG, "trackballMouse");
        int dx = convertTrackballDelta(evt.getX());
        int dy = convertTrackballDelta(evt.getY());
        float oldX = evt.getX();
        float oldY = evt.getY();
        // offsetLocation adds to the current position, so subtracting oldX and oldY moves the
        // event to the canvas mouse position plus the accelerated delta. Example: mouseX 100 and
        // getX 0.5 give dx 15, so the new x is 115.
        evt.offsetLocation(mViewDelegate.vncCanvas.mouseX + ((float) dx) - oldX, mViewDelegate.vncCanvas.mouseY + ((float) dy) - oldY);
        if (mViewDelegate.vncCanvas.dispatchTouch(evt, trackballButtonDown)) {
            return true;
        }
        // If the canvas does not consume the event, the activity's default touch handling receives
        // it.
        return super.onTouchEvent(evt);
    }

    public void writeDrawNextToMac() {
        // Sends {"Action":83} on the "DrawPicR" pool. The forward button uses it in displayMode 1,
        // and it is dropped when there is no client.
        ThreadManager.getSinglePool("DrawPicR").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVNCClient == null) {
                        return;
                    }
                    JSONObject jData = new JSONObject();
                    jData.put("Action", 83);
                    mVNCClient.sendMessage(jData.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void writeDrawPointToMac(final String penColor, final int penSize, final int x, final int y, final int mouseEvent) {
        // Sends {"Action":81,"RequestData":{x, y, mouseEvent, color, size}} on the "DrawPicR"
        // pool, so points are submitted in call order behind any earlier draw messages.
        ThreadManager.getSinglePool("DrawPicR").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVNCClient == null) {
                        return;
                    }
                    JSONObject jData = new JSONObject();
                    jData.put("x", x);
                    jData.put("y", y);
                    jData.put("mouseEvent", mouseEvent);
                    jData.put("color", penColor);
                    jData.put("size", penSize);
                    JSONObject jRequestData = new JSONObject();
                    jRequestData.put("Action", 81);
                    jRequestData.put("RequestData", jData);
                    String message = jRequestData.toString();
                    mVNCClient.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void writeDrawProToMac() {
        // Sends {"Action":82}. The back button uses it in displayMode 1, where other modes post
        // notification 4370 instead.
        ThreadManager.getSinglePool("DrawPicR").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVNCClient == null) {
                        return;
                    }
                    JSONObject jData = new JSONObject();
                    jData.put("Action", 82);
                    mVNCClient.sendMessage(jData.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void writeEndDrawPicToMac() {
        // Sends {"Action":84}. It is used by the restore button and by exit while drawPicMode is
        // set.
        ThreadManager.getSinglePool("DrawPicR").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVNCClient == null) {
                        return;
                    }
                    JSONObject jData = new JSONObject();
                    jData.put("Action", 84);
                    mVNCClient.sendMessage(jData.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void writeStartDrawPicToMac() {
        // Sends {"Action":80}. The brush button uses it in displayMode 1, where other modes post
        // notification 4368 instead.
        ThreadManager.getSinglePool("DrawPicR").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVNCClient == null) {
                        return;
                    }
                    JSONObject jData = new JSONObject();
                    jData.put("Action", 80);
                    mVNCClient.sendMessage(jData.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives the session's peer ip when exit runs.
     */
    public interface VncExitCallback {
        void onExit(String ip);
    }

    /**
     * The delegate receives this through setOwner in bindEventListener. execute casts its argument
     * to View and handles it as a click.
     */
    ViewCallback2 mCallback = new ViewCallback2() {

        public void onViewClick(View view) {
            int id = view.getId();
            // A click outside the keyboard / send buttons only closes the open text input bar
            if (id == iv_key_board || id == tv_send || mViewDelegate.sendWordsLayout.getVisibility() != View.VISIBLE) {
                // Throttled by time to at most one switch request per 1000 ms. Since time starts
                // at 0, the first click always sends 4665; a second click 500 ms later is ignored,
                // and one 1200 ms after the first is sent.
                if (id == iv_screen) {
                    if (System.currentTimeMillis() - time > 1000) {
                        MessageManager.getInstance().notifyListeners(4665, null);
                        time = System.currentTimeMillis();
                    }
                    return;
                } else if (id == cscv_color) {
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.colorView.setSelected(!mViewDelegate.colorView.isSelected());
                    mViewDelegate.setColorMenuVisible(mViewDelegate.colorView.isSelected());
                    mViewDelegate.animatePenTypeMenu(false);
                    return;
                } else if (id == cscv_size) {
                    mViewDelegate.sizeView.setSelected(!mViewDelegate.sizeView.isSelected());
                    mViewDelegate.setSizeMenuVisible(mViewDelegate.sizeView.isSelected());
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.animatePenTypeMenu(false);
                    return;
                } else if (id == rl_pen) {
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.penImage.setSelected(!mViewDelegate.penImage.isSelected());
                    mViewDelegate.penLayout.setSelected(!mViewDelegate.penLayout.isSelected());
                    mViewDelegate.animatePenTypeMenu(mViewDelegate.penLayout.isSelected());
                    mViewDelegate.updatePenTypeSelection();
                    return;
                } else if (id == iv_pen_type_pen) {
                    mViewDelegate.penType = 6;
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.animatePenTypeMenu(false);
                    mViewDelegate.penLayout.setSelected(false);
                    mViewDelegate.penImage.setImageResource(DrawableResources.draw_pen_type_pen_selector);
                    mViewDelegate.updatePenTypeSelection();
                    return;
                } else if (id == iv_pen_type_pencil) {
                    mViewDelegate.penType = 11;
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.animatePenTypeMenu(false);
                    mViewDelegate.penLayout.setSelected(false);
                    mViewDelegate.penImage.setImageResource(DrawableResources.draw_pen_type_pencil_selector);
                    mViewDelegate.updatePenTypeSelection();
                    return;
                } else if (id == iv_pen_type_water_pen) {
                    mViewDelegate.penType = 10;
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.animatePenTypeMenu(false);
                    mViewDelegate.penLayout.setSelected(false);
                    mViewDelegate.penImage.setImageResource(DrawableResources.draw_pen_type_water_pen_selector);
                    mViewDelegate.updatePenTypeSelection();
                    return;
                } else if (id == rl_size_small) {
                    // The size buttons store the values 2, 3 and 4 in penSize and close all menus.
                    mViewDelegate.penSize = 2;
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.animatePenTypeMenu(false);
                    mViewDelegate.sizeView.setSelected(false);
                    mViewDelegate.updatePenSizeSelection();
                    return;
                } else if (id == rl_size_middle) {
                    mViewDelegate.penSize = 3;
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.animatePenTypeMenu(false);
                    mViewDelegate.sizeView.setSelected(false);
                    mViewDelegate.updatePenSizeSelection();
                    return;
                } else if (id == rl_size_big) {
                    mViewDelegate.penSize = 4;
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.animatePenTypeMenu(false);
                    mViewDelegate.sizeView.setSelected(false);
                    mViewDelegate.updatePenSizeSelection();
                    return;
                } else if (id == cscv_red) {
                    // Each color button stores its VncConfig color, closes all menus, and
                    // refreshes both the color and the size selection.
                    mViewDelegate.penColor = VncConfig.redColor;
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.animatePenTypeMenu(false);
                    mViewDelegate.colorView.setSelected(false);
                    mViewDelegate.updatePenColorSelection();
                    mViewDelegate.updatePenSizeSelection();
                    return;
                } else if (id == cscv_yellow) {
                    mViewDelegate.penColor = VncConfig.yellowColor;
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.animatePenTypeMenu(false);
                    mViewDelegate.colorView.setSelected(false);
                    mViewDelegate.updatePenColorSelection();
                    mViewDelegate.updatePenSizeSelection();
                    return;
                } else if (id == cscv_blue) {
                    mViewDelegate.penColor = VncConfig.blueColor;
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.animatePenTypeMenu(false);
                    mViewDelegate.colorView.setSelected(false);
                    mViewDelegate.updatePenColorSelection();
                    mViewDelegate.updatePenSizeSelection();
                    return;
                } else if (id == cscv_green) {
                    mViewDelegate.penColor = VncConfig.greenColor;
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.animatePenTypeMenu(false);
                    mViewDelegate.colorView.setSelected(false);
                    mViewDelegate.updatePenColorSelection();
                    mViewDelegate.updatePenSizeSelection();
                    return;
                } else if (id == cscv_purple) {
                    mViewDelegate.penColor = VncConfig.purpleColor;
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.animatePenTypeMenu(false);
                    mViewDelegate.colorView.setSelected(false);
                    mViewDelegate.updatePenColorSelection();
                    mViewDelegate.updatePenSizeSelection();
                    return;
                } else if (id == cscv_black) {
                    mViewDelegate.penColor = VncConfig.blackColor;
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.animatePenTypeMenu(false);
                    mViewDelegate.colorView.setSelected(false);
                    mViewDelegate.updatePenColorSelection();
                    mViewDelegate.updatePenSizeSelection();
                    return;
                } else if (id == cscv_white) {
                    mViewDelegate.penColor = VncConfig.whiteColor;
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.animatePenTypeMenu(false);
                    mViewDelegate.colorView.setSelected(false);
                    mViewDelegate.updatePenColorSelection();
                    mViewDelegate.updatePenSizeSelection();
                    return;
                } else if (id == rl_back) {
                    if (connection.displayMode == 1) {
                        writeDrawProToMac();
                    } else {
                        MessageManager.getInstance().notifyListeners(4370, null);
                    }
                    // The counters are changed here after the undo is sent, and
                    // updateUndoRedoButtons refreshes the buttons from them.
                    mViewDelegate.undoCount--;
                    mViewDelegate.redoCount++;
                    mViewDelegate.updateUndoRedoButtons();
                    return;
                } else if (id == rl_forward) {
                    if (connection.displayMode == 1) {
                        writeDrawNextToMac();
                    } else {
                        MessageManager.getInstance().notifyListeners(4371, null);
                    }
                    mViewDelegate.redoCount--;
                    mViewDelegate.undoCount++;
                    mViewDelegate.updateUndoRedoButtons();
                    return;
                } else if (id == rl_restore) {
                    mViewDelegate.setColorMenuVisible(false);
                    mViewDelegate.setSizeMenuVisible(false);
                    mViewDelegate.animatePenTypeMenu(false);
                    mViewDelegate.animateDrawMenu(false);
                    if (connection.displayMode == 1) {
                        writeEndDrawPicToMac();
                    } else {
                        MessageManager.getInstance().notifyListeners(4369, null);
                    }
                    drawPicMode = false;
                    return;
                } else if (id == iv_show_menu) {
                    mViewDelegate.animateVncMenu(true);
                    return;
                } else if (id == iv_hide_menu) {
                    mViewDelegate.animateVncMenu(false);
                    return;
                } else if (id == iv_brush) {
                    // Starting a drawing session resets both counters to 0 and announces the start
                    // before the drawing menu opens.
                    drawPicMode = true;
                    mViewDelegate.redoCount = 0;
                    mViewDelegate.undoCount = 0;
                    if (connection.displayMode == 1) {
                        writeStartDrawPicToMac();
                    } else {
                        MessageManager.getInstance().notifyListeners(4368, null);
                    }
                    mViewDelegate.animateDrawMenu(true);
                    return;
                } else if (id == iv_key_board) {
                    mViewDelegate.setSendWordsVisible(!mViewDelegate.isSendWordsShown());
                    return;
                } else if (id == iv_help) {
                    mViewDelegate.setTipsVisible(true);
                    return;
                } else if (id == iv_exit) {
                    exit();
                    return;
                } else if (id == tv_i_know) {
                    mViewDelegate.setTipsVisible(false);
                    return;
                } else if (id == tv_send) {
                    // The typed text is posted as notification 4661, and the field is cleared
                    // afterwards.
                    MessageManager.getInstance().notifyListeners(4661, mViewDelegate.sendEditText.getText().toString());
                    mViewDelegate.sendEditText.getText().clear();
                    return;
                } else {
                    return;
                }
            }
            // Reached only while the text bar is visible and the click was on neither the keyboard
            // nor the send button. It hides the soft keyboard and the bar.
            mViewDelegate.toggleSoftInput(false);
            mViewDelegate.sendWordsLayout.setVisibility(View.GONE);
        }

        @Override
        public void execute(Object view) {
            onViewClick((View) view);
        }
    };
    /**
     * Time of the last accepted screen-switch click, in milliseconds since the epoch.
     */
    long time = 0;
    float panTouchX, panTouchY;
}
