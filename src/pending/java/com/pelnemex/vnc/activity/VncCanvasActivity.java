/*
 * Full-screen activity that shows a remote computer's screen, plays its audio and forwards touch,
 * key and drawing input. bindEventListener starts the audio server, builds an H.264 server on the
 * canvas's SurfaceTexture, fills the ConnectionBean from intent extras, then either opens a
 * VNCSocketClient that asks for a password (deviceType 1) or connects at once through
 * RfbProtoService. vncConnectCallback turns protocol events into canvas updates, status reports
 * and UI changes posted to mHandler. Input events go to inputHandler, and Mac drawing commands are
 * sent as JSON on the DrawPicR pool. exit() and onDestroy tear down the servers, the client and
 * the service.
 */
package com.pelnemex.vnc.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.dialog.SimpleDialog;
import com.pelnemex.mirror.ui.dialog.VipLimitDialog;
import com.pelnemex.mirror.util.QrCodeUtil;
import com.pelnemex.mirrorcast.ConnectParams;
import com.pelnemex.mvpframe.presenter.PresenterActivity;
import com.pelnemex.mvpframe.view.ViewCallback;
import com.pelnemex.vnc.bean.ConnectionBean;
import com.pelnemex.vnc.bean.DeviceInfo;
import com.pelnemex.vnc.control.Panner;
import com.pelnemex.vnc.decode.VNCBitmapDecoder;
import com.pelnemex.vnc.dialog.PasswordDialog;
import com.pelnemex.vnc.gesture.AbstractInputHandler;
import com.pelnemex.vnc.handler.PointMouseInputHandler;
import com.pelnemex.vnc.handler.TouchPadInputHandler;
import com.pelnemex.vnc.mgr.VNCSocketManager;
import com.pelnemex.vnc.procotol.VNCConnectCallback;
import com.pelnemex.vnc.scaling.AbstractScaling;
import com.pelnemex.vnc.service.RfbProtoService;
import com.pelnemex.vnc.socket.AudioSocketServer;
import com.pelnemex.vnc.socket.H264SocketServer;
import com.pelnemex.vnc.view.VNCDelegate;
import com.pelnemex.vnc.view.VncCanvas2;
import com.pelnemex.vnc.webclient.VNCSocketClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGenericMotionListener so linkVNC can register it on vncCanvas2; hover and
 * external-mouse motion then reach the current inputHandler.
 */
public class VncCanvasActivity extends PresenterActivity<VNCDelegate> implements View.OnGenericMotionListener {

    private static final String TAG = "VncCanvasActivity";
    /**
     * Extra keys written by startVNCActivity and read by bindEventListener and startAudioServer.
     */
    private static final String IP_KEY = "ip_key";
    private static final String DEVICE_TYPE_KEY = "device_type_key";
    private static final String PASSWORD_KEY = "password_key";



    /**
     * Only the touchpad id is listed, so getModeIdFromHandler loops once and inputModeHandlers
     * gets length 1.
     */
    private static final int[] inputModeIds = {
            R.id.itemInputTouchpad
    };
    private MenuItem[] inputModeMenuItems;
    private AbstractInputHandler[] inputModeHandlers;
    /**
     * Created in bindEventListener with the canvas's handler.
     */
    public Panner panner;
    /**
     * Button state between trackball ACTION_DOWN and ACTION_UP; trackballMouse passes it to
     * processPointerEvent.
     */
    private boolean trackballButtonDown;
    public AbstractInputHandler inputHandler;
    /**
     * Anchor point for pan(); each delta is anchor minus the current touch position.
     */
    float panTouchX, panTouchY;

    public static final String TOUCHPAD_MODE = "TOUCHPAD_MODE";
    public static final String TOUCH_ZOOM_MODE = "TOUCH_ZOOM_MODE";
    public int mouseMode;
    /**
     * True while remote drawing is active: set by the brush button, cleared by the restore button
     * and by exit(), which sends the end-draw command if it is still set.
     */
    public boolean drawPicMode;

    /**
     * Created on the H264SocketServer pool when a texture becomes available; closed and nulled
     * when the texture is destroyed, in exit() and in onDestroy.
     */
    private H264SocketServer mSocket;

    private int pcScreenWidth;//pc端窗口屏幕宽度
    private int pcScreenHeight;//pc端窗口屏幕高度

    /**
     * Values sent as MacVNCConnectState by sendMacVncConnectState.
     */
    private final int CONNECT_STATE_CONNECTED = 1;
    private final int CONNECT_STATE_CONNECTING = 2;
    private final int CONNECT_STATE_DISCONNECT = 3;
    private final int CONNECT_STATE_CONNECTFAILED = 4;

    private VNCSocketClient mVNCClient;
    /**
     * Port the H.264 server listens on; the audio server in startAudioServer uses 18200.
     */
    private final int VNC_H264_PORT = 18199;

    /**
     * Package-private so CanvasViewCallback can branch on deviceType; null until bindEventListener
     * runs.
     */
    ConnectionBean connection;

    /**
     * Static, so a callback set through setCallback outlives any one activity instance; exit()
     * calls vncClose() on it before closing anything.
     */
    private static VNCCallback callback;

    /**
     * True from onCreate until onDestroy.
     */
    public static boolean isShowingPc=false;

    private AudioSocketServer audioSocketServer;

    /**
     * Created lazily and reused by CanvasViewCallback's brush button.
     */
    VipLimitDialog vipLimitDialog;


    public interface VNCCallback{
        void vncClose();
    }



    /**
     * Runs on background threads from exit() and onDestroy. Errors from closing are only logged,
     * so the pool is still stopped, and a second call finds the field null and only stops the
     * pool.
     */
    private void closeAudioServer() {
        try {
            if (audioSocketServer != null) {
                audioSocketServer.closeServer();
                audioSocketServer.releaseDecode();
                audioSocketServer = null;
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, e.toString());
        }
        ThreadManager.getSinglePool("AudioSocketServer").stop();
    }


    /** Scales a trackball delta non-linearly, keeping its sign. */
    private static int convertTrackballDelta(double delta) {
        // The cast truncates before the sign is applied: 0.5 gives (0.5 × 6.01)^2.5 ≈ 15.65, so
        // 15, and -0.5 gives -15, while 0.1 gives about 0.28, so 0, meaning small deltas vanish.
        return (int) Math.pow(Math.abs(delta) * 6.01, 2.5) * (delta < 0 ? -1 : 1);
    }

    /**
     * Last RTSP description received by linkRTSP; it is only stored here.
     */
    String nowUrl;



    /**
     * Relies on mViewDelegate already being set, since it reaches into vncCanvas2 straight away.
     * The order is: audio server, texture listener, connection setup, then panner, input handler
     * and click callback.
     */
    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        startAudioServer();
        ((VNCDelegate) mViewDelegate).vncCanvas2.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // Set when a texture is destroyed while a server existed, so the next available
            // texture also sends event 4673 after building the new server.
            boolean isNeedReLink = false;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                android.util.Log.d(TAG, "onSurfaceTextureAvailable");
                // The server is built on the single "H264SocketServer" pool, off the main thread,
                // and exit() stops that pool. A new server is created whenever none exists; a
                // destroyed texture closes the previous one.
                ThreadManager.getSinglePool("H264SocketServer").execute(new Runnable() {
                    @Override
                    public void run() {
                        // The null check keeps a second server from being built if an available
                        // callback arrives while one still exists.
                        if (null == mSocket) {
                            // Wrapping the SurfaceTexture in a Surface lets the server render
                            // decoded frames straight onto the TextureView.
                            Surface mSurface = new Surface(surface);
                            mSocket = new H264SocketServer(mSurface, VNC_H264_PORT, new H264SocketServer.H264SocketServerCallback() {
                                @Override
                                public void pixNotSupport() {
                                    VNCSocketManager.getInstance().notifyDataChanged(4672, null);
                                }

                                // Called from the server side with the stream size; the size is
                                // stored first, and the layout change is posted to the main thread
                                // because view layout params may only be touched there.
                                @Override
                                public void resetFormat(int pcScreenWidth, int pcScreenHeight) {
                                    android.util.Log.d(TAG, "resetFormat width:" + pcScreenWidth + "height:" + pcScreenHeight);
                                    VncCanvasActivity.this.pcScreenWidth = pcScreenWidth;
                                    VncCanvasActivity.this.pcScreenHeight = pcScreenHeight;
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            resetSurface();
                                        }
                                    });
                                }
                            });

                            if (isNeedReLink) {
                                VNCSocketManager.getInstance().notifyDataChanged(4673, null);
                            }
                        }
                    }
                });
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                android.util.Log.d(TAG, "onSurfaceTextureDestroyed");
                if (null != mSocket) {
                    mSocket.closeServer();
                    mSocket = null;
                    isNeedReLink = true;
                }
                // Returning false tells TextureView the app, not the view, is responsible for
                // releasing the SurfaceTexture.
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });


        Intent i = getIntent();
        // A fresh ConnectionBean on each bind; its fields come from intent extras and the display
        // metrics.
        connection = new ConnectionBean();

        if (SettingManager.getInstance().isControlPcFirstTips()){
            mViewDelegate.showOrHideMenu(true);
        }else{
            mViewDelegate.showOrHideMenu(false);
        }


        connection.setAddress(i.getStringExtra(IP_KEY));
        // Fixed at the standard VNC port.
        connection.setPort(5900);
        Display currentDisplay = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics counts system bars too, so phoneW and phoneH are the full panel size in
        // pixels.
        currentDisplay.getRealMetrics(dm);

        connection.phoneW = dm.widthPixels;
        connection.phoneH = dm.heightPixels;
        // Defaults to 0 when the extra is missing; only 1 selects the Mac path below.
        connection.deviceType = i.getIntExtra(DEVICE_TYPE_KEY, 0);

        if (connection.deviceType == 1) {
            // The Mac path builds the VNCSocketClient on its own thread. Connecting waits for the
            // client's canLink callback, which opens the password dialog, instead of calling
            // linkVNC here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connection.setPassword(getIntent().getStringExtra(PASSWORD_KEY));
                    ConnectParams connectParams =  new ConnectParams();
                    connectParams.setAddress(connection.getAddress());
                    mVNCClient = new VNCSocketClient(connectParams);
                    mVNCClient.setConnClientCallback(new VNCSocketClient.ConnClientCallback() {
                        @Override
                        public void onConnectClose() {
                            Logger.d(TAG, "VNCClient onConnectClose");
                        }

                        @Override
                        public void onConnectError() {
                            Logger.d(TAG, "VNCClient onConnectError");
                        }

                        @Override
                        public void onConnectSuc(VNCSocketClient client) {
                            Logger.d(TAG, "VNCClient onConnectSuc");
                        }
                    });
                    mVNCClient.setMsgCallback(new VNCSocketClient.MsgCallback() {
                        @Override
                        public void canLink() {
                            Logger.d(TAG, "canLink!");
                            // Safe to call from the client thread because showPasswordDialogToLink
                            // posts its work to mHandler.
                            showPasswordDialogToLink();
                        }

                        @Override
                        public void excessConnect() {
                            Logger.d(TAG, "excessConnect!");
                            mHandler.post(new Runnable() {
                                @Override
                                            public void run() {
                                                Toast.makeText(VncCanvasActivity.this, R.string.toast_device_connected, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                        }

                        @Override
                        public void mirrorOccupy() {
                            Logger.d(TAG, "mirrorOccupy!");
                            mHandler.post(new Runnable() {
                                @Override
                                            public void run() {
                                                Toast.makeText(VncCanvasActivity.this, R.string.toast_device_connected, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                        }
                    });
                }
            }).start();
        } else {
            // Other devices use a fixed password and connect at once.
            connection.setPassword("1234");
            linkVNC();
        }

        panner = new Panner(this, ((VNCDelegate) mViewDelegate).vncCanvas2.handler);
        // The handler is picked from the stored mouse model id; setModes repeats this once the
        // protocol asks.
        inputHandler = getInputHandlerById(SettingManager.getInstance().getMouseModel());
        ((VNCDelegate) mViewDelegate).setCallback(mCallback);
    }

    /**
     * Guards login handling in CanvasViewCallback; cleared there or by VipCheckRunnable.
     */
    boolean isHandleLogin = false;




    /**
     * Builds a nested message, e.g.
     * {"MacVNCConnectStateNotify":{"MacVNCConnectedPhoneName":name,"MacVNCConnectDeviceType":3,"MacVNCConnectState":4,"MacVNCErrorType":3}}
     * after a failed password. It does nothing when mVNCClient is null, as on non-Mac connections
     * or after teardown; JSONException is left to callers, which catch it.
     */
    public void sendMacVncConnectState(String fromDeviceName, int VNCConnectState, int VNCErrorType) throws JSONException {

        if (mVNCClient == null) {
            return;
        }

        JSONObject data = new JSONObject();
        data.put("MacVNCConnectedPhoneName", fromDeviceName);
        data.put("MacVNCConnectDeviceType", 3);
        data.put("MacVNCConnectState", VNCConnectState);
        data.put("MacVNCErrorType", VNCErrorType);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("MacVNCConnectStateNotify", data);
        mVNCClient.sendMsg(jsonObject.toString());
    }





    /**
     * Handed to RfbProtoService in linkVNC. Methods that touch views post to mHandler, and those
     * that reach the canvas check for null first, because the delegate or its bitmap data may not
     * exist yet or any more.
     */
    VNCConnectCallback vncConnectCallback = new VNCConnectCallback() {
        @Override
        public void initBitmapData(int pcWidth, int pcHight) {
            Logger.d(TAG, "initBitmapData " + "pcW :" + pcWidth + "pcH:" + pcHight);
            if ((getVNCCanvas() != null) && connection != null) {
                getVNCCanvas().initBitmapData(connection, pcWidth, pcHight);
            }
        }

        // bitmapData exists only after initBitmapData, so update requests before that are dropped;
        // an IOException is printed and not passed on.
        @Override
        public void writeFullUpdateRequest(boolean incremental) {
            try {
                if ((getVNCCanvas() != null) && (getVNCCanvas().bitmapData != null)) {
                    getVNCCanvas().bitmapData.writeFullUpdateRequest(incremental);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void doneWaiting() {
            if ((getVNCCanvas() != null) && (getVNCCanvas().bitmapData != null)) {
                getVNCCanvas().bitmapData.doneWaiting();
            }
        }

        @Override
        public void syncScroll() {
            if ((getVNCCanvas() != null) && (getVNCCanvas().bitmapData != null)) {
                getVNCCanvas().bitmapData.syncScroll();
            }
        }

        // Returns null when the canvas is gone, so the caller must handle a missing decoder.
        @Override
        public VNCBitmapDecoder initBitmapDecoder() {
            if (getVNCCanvas() != null) {
                return getVNCCanvas().initBitmapDecoder();
            } else {
                return null;
            }
        }

        // Stores the remote screen size and passes it to the H.264 server at once. After 100 ms on
        // the main thread it records the description, calls linkWindowsRTSP and reinitialises
        // bitmap data with the same size; offsetX and offsetY are only logged.
        @Override
        public void linkRTSP(String desc, int offsetX, int offsetY, int sw, int sh) {
            Logger.d(TAG, "linkRTSP url:" + desc + "left:" + offsetX + "top:" + offsetY + "screenWidth:" + sw + "screenHeight:" + sh);
            pcScreenHeight = sh;
            pcScreenWidth = sw;
            // mSocket may still be null if no texture is available yet; then only the fields
            // change, and the server is not told the size here.
            if (mSocket != null) {
                mSocket.setScreenDisplay(pcScreenWidth, pcScreenHeight);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nowUrl = desc;
                    linkWindowsRTSP(desc);
                    if ((getVNCCanvas() != null) && connection != null) {
                        getVNCCanvas().initBitmapData(connection, sw, sh);
                    }
                }
            }, 100);

        }

        // PPT start and end toggle the presentation layout on the main thread, skipping the change
        // if the delegate is gone.
        @Override
        public void pptStart() {

            mHandler.post(new Runnable() {
                              @Override
                              public void run() {
                                  if (mViewDelegate != null){
                                      mViewDelegate.setPPTLayoutShow(true);
                                  }
                              }
                          });
        }

        @Override
        public void pptEnd() {

            mHandler.post(new Runnable() {
                              @Override
                              public void run() {
                                  if (mViewDelegate != null){
                                      mViewDelegate.setPPTLayoutShow(false);
                                  }
                              }
                          });

        }

        // The activity's setModes reads settings and changes the input handler, so it is posted to
        // the main thread.
        @Override
        public void setModes() {

            mHandler.post(new Runnable() {
                              @Override
                              public void run() {
                                  VncCanvasActivity.this.setModes();
                              }
                          });

        }

        // Only the Mac path reports success back, through sendMacVncConnectState.
        @Override
        public void connect_suc() {
            Logger.d(TAG, "linkVNC! connect_suc");
            if (connection.deviceType == 1) {
                DeviceInfo deviceInfo = QrCodeUtil.buildDeviceInfo(GlobalApplication.getContext());
                try {
                    VncCanvasActivity.this.sendMacVncConnectState(deviceInfo.getName(), CONNECT_STATE_CONNECTED, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void connect_fail(int reasonType) {
            Logger.d(TAG, "linkVNC! connect_fail errorCode：" + reasonType);

            // For a non-Mac device any code but 999 shows a toast after 10 ms and exits, so no
            // password retry happens there; the Mac path and 999 fall through to the switch.
            if (connection.deviceType != 1 && 999 != reasonType) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VncCanvasActivity.this, R.string.toast_device_connected, Toast.LENGTH_SHORT).show();
                    }
                }, 10);
                exit();
                return;
            }

            // Failure codes map to reported error types: 1000→4, 1001→3, 1002→2, 1003→5, any
            // other→6; 999 exits without a report.
            switch (reasonType) {
                case 1000: {
                    Logger.d(TAG, "ERROR_CANNOT_CONNECT");
                    DeviceInfo deviceInfo = QrCodeUtil.buildDeviceInfo(GlobalApplication.getContext());
                    try {
                        VncCanvasActivity.this.sendMacVncConnectState(deviceInfo.getName(), CONNECT_STATE_CONNECTFAILED, 4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 1001: {
                    Logger.d(TAG, "ERROR_AUTHOR_FAIL errorTime:" + errorTime);
                    DeviceInfo deviceInfo = QrCodeUtil.buildDeviceInfo(GlobalApplication.getContext());
                    try {
                        VncCanvasActivity.this.sendMacVncConnectState(deviceInfo.getName(), CONNECT_STATE_CONNECTFAILED, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The service is stopped before a retry so linkVNC can start it again with the
                    // new password.
                    RfbProtoService.stopService(VncCanvasActivity.this);
                    errorTime++;
                    mHandler.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          Toast.makeText(VncCanvasActivity.this, R.string.vnc_password_error, Toast.LENGTH_SHORT).show();
                                      }
                                  });
                    // errorTime goes 0→1 and 1→2 with the dialog shown again each time, then 2→3
                    // exits, giving two retries after the first wrong password; the log above
                    // prints the count before it is incremented.
                    if (errorTime < 3) {
                        showPasswordDialogToLink();
                    } else {
                        exit();
                    }
                    break;
                }
                case 1002: {
                    Logger.d(TAG, "ERROR_DEVICE_TOO_MUCH");
                    DeviceInfo deviceInfo = QrCodeUtil.buildDeviceInfo(GlobalApplication.getContext());
                    try {
                        VncCanvasActivity.this.sendMacVncConnectState(deviceInfo.getName(), CONNECT_STATE_CONNECTFAILED, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 1003: {
                    Logger.d(TAG, "ERROR_TIME_OUT");
                    DeviceInfo deviceInfo = QrCodeUtil.buildDeviceInfo(GlobalApplication.getContext());
                    try {
                        VncCanvasActivity.this.sendMacVncConnectState(deviceInfo.getName(), CONNECT_STATE_CONNECTFAILED, 5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 999: {
                    exit();
                    break;
                }
                default: {
                    DeviceInfo deviceInfo = QrCodeUtil.buildDeviceInfo(GlobalApplication.getContext());
                    try {
                        VncCanvasActivity.this.sendMacVncConnectState(deviceInfo.getName(), CONNECT_STATE_CONNECTFAILED, 6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        // One screen or none dims the screen image to alpha 64 of 255 and makes it unclickable;
        // more than one restores full alpha and clicks.
        @Override
        public void screenCount(int count) {
            mHandler.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         if (count <= 1) {
                                             mViewDelegate.getScreenImg().setImageAlpha(64);
                                             mViewDelegate.getScreenImg().setClickable(false);
                                         } else {
                                             mViewDelegate.getScreenImg().setImageAlpha(255);
                                             mViewDelegate.getScreenImg().setClickable(true);
                                         }
                                     }
                                 }, 10);
        }
    };

    private void linkWindowsRTSP(String url) {
       Log.d(TAG, "linkWindowsRTSP url");
       if (mViewDelegate != null){
           VncCanvas2 vncCanvas2 = ((VNCDelegate) mViewDelegate).vncCanvas2;
       }
    }

    /**
     * Used for the first non-Mac connect and after each password entry; each call starts the
     * service with the current connection and registers this activity for generic motion on the
     * canvas.
     */
    private void linkVNC() {
        Logger.d(TAG, "linkVNC! conn" + connection.getAddress() + "/" + connection.getPort() + "/" + connection.deviceType);
        RfbProtoService.startService(this, vncConnectCallback, connection);
        ((VNCDelegate) mViewDelegate).vncCanvas2.setOnGenericMotionListener(this);
    }

    /**
     * Delta is anchor minus current position, truncated to int: anchor (100,100) and touch
     * (80,130) give dx=20, dy=-30.
     */
    private boolean pan(MotionEvent evt) {
        float x = evt.getX(), y = evt.getY();
        int dx = (int) (panTouchX - x);
        int dy = (int) (panTouchY - y);
        return ((VNCDelegate) mViewDelegate).vncCanvas2.pan(dx, dy);
    }

    public ConnectionBean getConnection() {
        return connection;
    }

    /**
     * Built during field initialisation with this activity; handed to the delegate at the end of
     * bindEventListener.
     */
    ViewCallback<View> mCallback = new CanvasViewCallback(this);

    /**
     * Counts authentication failures (code 1001) for this activity instance.
     */
    int errorTime = 0;




    /**
     * Posts with a 10 ms delay on the main looper so it can be called from the client or service
     * threads. A new dialog is built on each call: a password starts linkVNC, while cancelling
     * exits.
     */
    private void showPasswordDialogToLink() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PasswordDialog passwordDialog = new PasswordDialog(VncCanvasActivity.this);
                passwordDialog.setDialogCallback(new PasswordDialog.DialogCallback() {
                    @Override
                    public void enterPassword(String pwdText) {
                        connection.setPassword(pwdText);
                        linkVNC();
                    }

                    @Override
                    public void cancelDialog() {
                        exit();
                    }
                });
                passwordDialog.show();
            }
        },10);

    }

    @Override
    protected Class<VNCDelegate> getDelegateClass() {
        return VNCDelegate.class;
    }

    /**
     * Null-safe accessor used by the protocol callbacks, since the delegate or canvas may be gone.
     */
    public VncCanvas2 getVNCCanvas() {
        if (mViewDelegate != null && ((VNCDelegate) mViewDelegate).vncCanvas2 != null) {
            return ((VNCDelegate) mViewDelegate).vncCanvas2;
        } else {
            return null;
        }
    }





    public boolean isMirrorFlip() {
        return mViewDelegate.isMirrorFlip();
    }

    public VNCDelegate getViewDelegate() {
        return mViewDelegate;
    }



    /**
     * Main-looper handler, created with the activity object, so it exists before bindEventListener
     * and before any background callback posts to it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Allocates inputModeHandlers on first use but returns a new handler on each call: the
     * touchpad id gives TouchPadInputHandler, any other id gives PointMouseInputHandler.
     */
    public AbstractInputHandler getInputHandlerById(int Id) {
        if (inputModeHandlers == null) {
            inputModeHandlers = new AbstractInputHandler[inputModeIds.length];
        }

        if (R.id.itemInputTouchpad == Id) {
            return new TouchPadInputHandler(this);
        } else {
            return new PointMouseInputHandler(this);
        }
    }

    /**
     * Given a handler, this method returns the corresponding view ID for
     * the menu item.
     * @param handler Input handler
     * @return Menu item's view ID
     */
    public int getModeIdFromHandler(AbstractInputHandler handler) {
        for (int id : inputModeIds) {
            if (handler == getInputHandlerById(id)) {
                return id;
            }
        }
        return R.id.itemInputTouchpad;
    }

    /**
     * Reselects the input handler from settings and applies the scaling for connection's scale
     * mode, then forces touchpad input mode and mouse following on the connection.
     */
    public void setModes() {
        Logger.d(TAG, "setModes connection:" + connection);
        Logger.d(TAG, "getInputMode:" + connection.getInputMode());
        AbstractInputHandler handler = getInputHandlerById(SettingManager.getInstance().getMouseModel());
        AbstractScaling.getByScaleType(connection.getScaleMode()).setScaleTypeForActivity(this);
        inputHandler = handler;

        connection.setInputMode(TOUCHPAD_MODE);
        connection.setFollowMouse(true);
    }

    /**
     * Centres the canvas in its RelativeLayout parent; the logged sizes are not applied to the
     * layout params here.
     */
    private void resetSurface() {
        Logger.d(TAG, "resetSurface height:" + pcScreenHeight + "width:" + pcScreenWidth);
        Log.d(TAG, "resetSurface mScreenHeight:" + connection.phoneH + "mScreenWidth:" + connection.phoneW);
        Log.d(TAG, "resetSurfaceLand mMediaFormatWidth:" + pcScreenWidth + "，mMediaFormatHeight:" + pcScreenHeight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((VNCDelegate) mViewDelegate).vncCanvas2.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((VNCDelegate) mViewDelegate).vncCanvas2.setLayoutParams(layoutParams);
    }

    /**
     * Closes the sockets, the audio server and the VNC client, then finishes the activity.
     */
    public void exit() {
        Logger.d(TAG, "exit()");

        // The static callback hears about the close before any socket is closed.
        if (callback != null){
            callback.vncClose();
        }

        // The H.264 server is closed on the calling thread and its pool stopped before the rest of
        // the teardown.
        if (null != mSocket) {
            mSocket.closeServer();
            mSocket = null;
        }

        ThreadManager.getSinglePool("H264SocketServer").stop();

        // The remaining teardown runs on a new thread, in order: audio server, end of drawing
        // mode, Mac client, service, then finish.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Logger.d(TAG, "start close server!");
                closeAudioServer();
                Logger.d(TAG, "over close server!");

                // Ends remote drawing if it is still active; on the Mac path, Action 84 is sent
                // inline rather than through the DrawPicR pool.
                if (drawPicMode) {
                    if (connection.deviceType == 1) {
                        try {
                            if (mVNCClient != null) {
                                JSONObject controlData = new JSONObject();
                                controlData.put("Action", 84);
                                mVNCClient.sendMsg(controlData.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        VNCSocketManager.getInstance().notifyDataChanged(4369, null);
                    }
                    drawPicMode = false;
                }

                if (connection.deviceType == 1) {
                    if (mVNCClient != null) {
                        mVNCClient.close();
                        mVNCClient = null;
                    }
                }
                RfbProtoService.stopService(VncCanvasActivity.this);
                // finish() is skipped when onDestroy has already run.
                if (!isDestroyed()) {
                    android.util.Log.d(TAG, "finish!!!");
                    finish();
                }
            }
        }).start();
    }

    public VNCCallback getCallback() {
        return callback;
    }

    final void showExitDialog() {
        SimpleDialog dialog = new SimpleDialog();
        dialog.setTitleText(getString(R.string.key_ensureTitle));
        dialog.setCancelText(getString(R.string.update_cancel));
        dialog.setConfirmText(getString(R.string.mirror_disconnect));
        // r is the dialog's boolean result; both answers dismiss the dialog, and only true
        // disconnects.
        dialog.setResultListener(r -> {
            boolean exist = (boolean) r;
            if (exist) {
                dialog.dismiss();
                exit();
                // exit() finishes the activity in the background; one second later ExitRunnable
                // shuts down the whole application.
                new Handler(Looper.getMainLooper()).postDelayed(new ExitRunnable(this),1000);
            }else{
                dialog.dismiss();
            }
            return null;
        });
        dialog.show(getSupportFragmentManager(), "showExitDialog");
    }

    /**
     * Builds the audio server on its single pool only if none exists, on port 18200 with the peer
     * IP from the intent.
     */
    private void startAudioServer() {
        // 启动音频传输服务
        ThreadManager.getSinglePool("AudioSocketServer").execute(new Runnable() {
            @Override
            public void run() {
                if (audioSocketServer == null) {
                    audioSocketServer = new AudioSocketServer(18200, getIntent().getStringExtra(IP_KEY));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Menu goes to the default handling, back opens the exit dialog and the volume keys change the
     * music stream with the system UI shown; any other key is only logged and consumed, so
     * key-downs never reach inputHandler, unlike key-ups.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, evt);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        //set sound
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        } else {
            Logger.d(TAG, "onKeyDown keyCode:" + keyCode + "evt:" + evt);
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent evt) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return super.onKeyUp(keyCode, evt);
        }
        // Every key-up except menu is handed to inputHandler.
        return inputHandler.onKeyUp(keyCode, evt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Touches are dropped until bindEventListener has set an input handler.
        if (inputHandler != null) {
            return inputHandler.onTouchEvent(evt);
        } else {
            return false;
        }
    }

    /**
     * Records the trackball button state before delegating, so trackballMouse reads the current
     * value.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent evt) {
        Logger.d(TAG, "onTrackballEvent");
        int action = evt.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                trackballButtonDown = true;
                break;
            case MotionEvent.ACTION_UP:
                trackballButtonDown = false;
                break;
        }

        return inputHandler.onTrackballEvent(evt);
    }

    /**
     * offsetLocation takes offsets, so subtracting the event's own coordinates moves it to an
     * absolute point: mouseX 200 and getX 0.5 give dx 15 and a new x of 215. If the canvas does
     * not consume it, default touch handling runs.
     */
    public boolean trackballMouse(MotionEvent evt) {
        Logger.d(TAG, "trackballMouse");
        int dx = convertTrackballDelta(evt.getX());
        int dy = convertTrackballDelta(evt.getY());
        evt.offsetLocation(((VNCDelegate) mViewDelegate).vncCanvas2.mouseX + dx - evt.getX(),
                ((VNCDelegate) mViewDelegate).vncCanvas2.mouseY + dy - evt.getY());

        if (((VNCDelegate) mViewDelegate).vncCanvas2.processPointerEvent(evt, trackballButtonDown))
        {
            return true;
        }

        return super.onTouchEvent(evt);
    }

    @Override
    public boolean onGenericMotion(View view, MotionEvent event) {
        if (inputHandler != null) {
            return inputHandler.onGenericMotion(event);
        } else {
            return false;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pixel index is reset on each creation before any connection starts.
        RfbProtoService.setPixIndex(0);

        // From Android P on, content may extend into the display cutout along the short edges;
        // older versions use FLAG_FULLSCREEN. Both keep the screen on and hide the status and
        // navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        getWindow().getDecorView();


        ActionBar actionBar = getActionBar();
        if (null != actionBar){
            actionBar.hide();
        }

        // Cleared again in onDestroy.
        isShowingPc = true;
        SettingManager.getInstance().controllingPc = true;
    }

    /**
     * Repeats exit()'s teardown without drawing-mode handling or finish().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.d(TAG, "onDestroy");

        isShowingPc = false;
        SettingManager.getInstance().controllingPc = false;

        if (null != mSocket) {
            mSocket.closeServer();
            mSocket = null;
        }
        ThreadManager.getSinglePool("H264SocketServer").stop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                closeAudioServer();
                // The client is moved to a local and the field nulled before closing it, so other
                // code sees null instead of a closing client.
                VNCSocketClient client = mVNCClient;
                mVNCClient = null;
                if (client != null) {
                    client.close();
                }
                RfbProtoService.stopService(VncCanvasActivity.this);
            }
        }).start();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
     */
    public static void startVNCActivity(Context context, String ipAddr, int deviceType, String pwd) {
        Intent intent = new Intent(context, VncCanvasActivity.class);
        intent.putExtra(IP_KEY, ipAddr);
        intent.putExtra(DEVICE_TYPE_KEY, deviceType);
        intent.putExtra(PASSWORD_KEY, pwd);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Time of the last screen-switch event, read and updated by CanvasViewCallback's one-second
     * throttle.
     */
    long time = 0;

    public static void setCallback(VNCCallback callback) {
        VncCanvasActivity.callback = callback;
    }

    /**
     * Drawing messages to the Mac all go through the "DrawPicR" pool as JSON with an Action code
     * (83 here) and are dropped when no client exists.
     */
    public void writeDrawNextToMac() {
        ThreadManager.getSinglePool("DrawPicR").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVNCClient != null) {
                        JSONObject controlData = new JSONObject();
                        controlData.put("Action", 83);
                        mVNCClient.sendMsg(controlData.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends Action 82 for undo through the same pool.
     */
    public void writeDrawProToMac() {
        ThreadManager.getSinglePool("DrawPicR").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVNCClient != null) {
                        JSONObject controlData = new JSONObject();
                        controlData.put("Action", 82);
                        mVNCClient.sendMsg(controlData.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends Action 80 when drawing mode starts.
     */
    public void writeStartDrawPicToMac() {
        ThreadManager.getSinglePool("DrawPicR").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVNCClient != null) {
                        JSONObject controlData = new JSONObject();
                        controlData.put("Action", 80);
                        mVNCClient.sendMsg(controlData.toString());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends Action 84 when drawing mode ends, the same code exit() sends.
     */
    public void writeEndDrawPicToMac() {
        ThreadManager.getSinglePool("DrawPicR").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVNCClient != null) {
                        JSONObject controlData = new JSONObject();
                        controlData.put("Action", 84);
                        mVNCClient.sendMsg(controlData.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends one stroke point as {"Action":81,"RequestData":{"x","y","mouseEvent","color","size"}};
     * nothing is sent when the client is null.
     */
    public void writeDrawPointToMac(final String colorStr, final int penSize, final int x, final int y, final int mouseEvent) {
        ThreadManager.getSinglePool("DrawPicR").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mVNCClient != null) {

                        JSONObject data = new JSONObject();
                        data.put("x", x);
                        data.put("y", y);
                        data.put("mouseEvent", mouseEvent);
                        data.put("color", colorStr);
                        data.put("size", penSize);

                        JSONObject controlData = new JSONObject();
                        controlData.put("Action", 81);
                        controlData.put("RequestData", data);

                        String msgSend =controlData.toString();
                        mVNCClient.sendMsg(msgSend);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
