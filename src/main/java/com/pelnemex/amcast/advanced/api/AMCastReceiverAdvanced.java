/*
 * Wraps CastReceiverApi as one shared receiver object. startService starts the receiver and
 * installs stream and audio handlers that forward events to the client's ReceiverCallback;
 * stopService releases the receiver and clears that callback. Video flows from
 * onResolutionChanged, which creates or restarts a per-ip AndroidMirrorLayout, to onVideoFrame,
 * which feeds that layout and may also pass raw or decoded frames to the client. Audio handlers
 * create, feed and remove per-ip WxAACDecoder instances in AndroidAudioManager. Device up and down
 * events from DataChangeManager reach the static device callbacks on the main thread.
 */
package com.pelnemex.amcast.advanced.api;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelnemex.amcast.advanced.api.callback.ConnectionCallback;
import com.pelnemex.amcast.advanced.api.callback.DeviceCallback;
import com.pelnemex.amcast.advanced.api.callback.ReceiverCallback;
import com.pelnemex.amcast.advanced.api.callback.ReceiverCallbackAdapter;
import com.pelnemex.amcast.advanced.receiver.AndroidAirplayDisplay;
import com.pelnemex.amcast.advanced.receiver.AndroidAudioManager;
import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;
import com.pelnemex.amcast.advanced.receiver.H264DecoderManager;
import com.pelnemex.amcast.advanced.receiver.MirrorDisplayManager;
import com.pelnemex.amcast.advanced.receiver.bean.DeviceInfo2;
import com.pelnemex.amcastreceiver.ReceiverApplication;
import com.pelnemex.amcastreceiver.api.CastReceiverApi;
import com.pelnemex.amcastreceiver.api.callback.CastCallback2;
import com.pelnemex.amcastreceiver.api.callback.SuccessListener;
import com.pelnemex.amcastreceiver.client.ChannelSocketClient;
import com.pelnemex.amcastreceiver.client.DeviceClient;
import com.pelnemex.amcastreceiver.helper.PullMirrorHelper;
import com.pelnemex.amcastreceiver.logic.PushReceiverLogic;
import com.pelnemex.amcastreceiver.manager.CastDeviceManager;
import com.pelnemex.amcastreceiver.manager.DataChangeManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager2;
import com.pelnemex.amcastreceiver.manager.MirrorSettingManager;
import com.pelnemex.amcastreceiver.manager.SignalChannelManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.decoder.audio.WxAACDecoder;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AMCastReceiverAdvanced
{
    int port = 25332;
    /**
     * Client callback set by startService and cleared by stopService; every forwarding path checks
     * it for null first.
     */
    private ReceiverCallback castCallback;
    /**
     * Static, so it is shared by every use of the class; when it is null, device up and down
     * events are dropped.
     */
    private static List<DeviceCallback> deviceCallbacks;
    private List customMsgList;
    /**
     * Read at each audio event: when false, no decoder is created, removed by onAudioStop or fed,
     * although onAudioStart still removes an existing one.
     */
    private boolean audioEnabled = true;
    /**
     * When false, onResolutionChanged skips the activity wait and the layout work, and frames are
     * not fed to layouts.
     */
    private boolean videoEnabled = true;
    /**
     * H264 hands frames straight to onVideoData; any other value sends them through
     * H264DecoderManager, whose decoder is started per ip in onResolutionChanged.
     */
    private VideoDataFormat codec = VideoDataFormat.H264;
    private DisplayMode displayMode = DisplayMode.SHOW_FIRST;
    /**
     * Raw video and audio reach the client only when this flag and
     * CastReceiverApi.isDataCallbackSupported() are both true.
     */
    private boolean dataCallbackEnabled = false;
    private static volatile AMCastReceiverAdvanced instance;
    private static Application application;
    /**
     * Serializes onResolutionChanged with onAudioData, so audio data for every ip waits while a
     * resolution change is handled, including its activity wait.
     */
    final Object lock = new Object();

    /**
     * Polls every 100 ms until the display reports an activity or no cast devices, mirror displays
     * or device clients remain. An interrupt is printed and the loop goes on with the interrupt
     * status cleared.
     */
    private void waitActivityInit() 
    {
        while (AndroidAirplayDisplay.getInstance().getActivity() == null && PushReceiverLogic.getInstance().getCastDeviceCount() + MirrorDisplayManager2.getInstance().getDisplayCount() + CastDeviceManager.getInstance().getDeviceClients().size() > 0) 
        {
            StringBuilder sb = new StringBuilder("waitActivityInit: ");
            sb.append(AndroidAirplayDisplay.getInstance().getActivity() == null);
            Log.d("AMCastReceiverAdvanced", sb.toString());
            Log.d("AMCastReceiverAdvanced", "waitActivityInit: " + (PushReceiverLogic.getInstance().getCastDeviceCount() + CastDeviceManager.getInstance().getDeviceClients().size()));
            try 
            {
                Thread.sleep(100L);
            } 
            catch (InterruptedException e) 
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns DataChangeManager events into device callbacks on the main thread: DEVICE_UP maps to
     * onDeviceAdded and DEVICE_DOWN to onDeviceRemoved, while any other key, or data that is not a
     * ChannelSocketClient, has no effect.
     */
    private final DataChangeManager.DataChangeListener deviceListener = new DataChangeManager.DataChangeListener() 
    {
        @Override
        public void onDataChanged(String key, Object data) 
        {
            // Final so the posted Runnable can read it; null when the event data is of another
            // type.
            final ChannelSocketClient channelSocketClient;
            if (data instanceof ChannelSocketClient) 
            {
                channelSocketClient = (ChannelSocketClient) data;
            }
            else 
            {
                channelSocketClient = null;
            }
            // Posting to the main looper means the device callbacks run on the UI thread after
            // onDataChanged has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() 
            {
                @Override
                public void run() 
                {
                    // 0 for up, 1 for down and -1 for any other key; -1 passes both branches below
                    // without effect.
                    byte change;
                    if (key.equals("DEVICE_UP")) 
                    {
                        change = 0;
                    }
                    else if (key.equals("DEVICE_DOWN")) 
                    {
                        change = 1;
                    }
                    else 
                    {
                        change = -1;
                    }
                    if (change != 0) 
                    {
                        if (change == 1) 
                        {
                            if (channelSocketClient == null) 
                            {
                                return;
                            }
                            if (AMCastReceiverAdvanced.deviceCallbacks != null) 
                            {
                                for (DeviceCallback deviceCallback : AMCastReceiverAdvanced.deviceCallbacks) 
                                {
                                    // Each callback gets its own DeviceInfo2 built from the
                                    // client's device name, ip and type.
                                    deviceCallback.onDeviceRemoved(new DeviceInfo2(
                                            channelSocketClient.getDevice().getName(),
                                            channelSocketClient.getDevice().getIp(),
                                            channelSocketClient.getDevice().getDeviceType()
                                    ));
                                }
                            }
                        }
                    } 
                    else 
                    {
                        if (channelSocketClient == null) 
                        {
                            return;
                        }
                        if (AMCastReceiverAdvanced.deviceCallbacks != null) 
                        {
                            for (DeviceCallback deviceCallback : AMCastReceiverAdvanced.deviceCallbacks) 
                            {
                                deviceCallback.onDeviceAdded(new DeviceInfo2(
                                        channelSocketClient.getDevice().getName(),
                                        channelSocketClient.getDevice().getIp(),
                                        channelSocketClient.getDevice().getDeviceType()
                                ));
                            }
                        }
                    }
                }
            });
        }
    };

    private AMCastReceiverAdvanced() {  }

    /**
     * Double-checked locking; instance is volatile, so a thread that sees it non-null also sees it
     * fully constructed.
     */
    public static AMCastReceiverAdvanced getInstance() 
    {
        if (instance == null) {
            synchronized (AMCastReceiverAdvanced.class) {
                if (instance == null) 
                {
                    instance = new AMCastReceiverAdvanced();
                }
            }
        }
        return instance;
    }


    public static void init(Application application, String token, String token2, String str, SuccessListener successListener) 
    {
        AMCastReceiverAdvanced.application = application;
        CastReceiverApi.init(application, token, token2, str, successListener);
    }

    /**
     * Registers the device listener, starts the receiver, then installs the stream and audio
     * callbacks. When primaryPort and secondaryPort are both 0 the plain start is used; any other pair
     * goes to startServiceWithSize.
     */
    public void startService(int primaryPort, int secondaryPort, int port, ReceiverCallback receiverCallback) 
    {
        WXCastLog.d("AMCastReceiverAdvanced", "startAMCastService ");
        this.castCallback = receiverCallback;
        DataChangeManager.getInstance().addListener(this.deviceListener);
        if (primaryPort == 0 && secondaryPort == 0) 
        {
            CastReceiverApi.getInstance().startService(port);
        } 
        else 
        {
            CastReceiverApi.getInstance().startServiceWithSize(primaryPort, secondaryPort, port);
        }
        // The client callback is read from the field at each event rather than captured, so once
        // stopService nulls it these forwards are skipped.
        CastReceiverApi.getInstance().setReceiverCallback(new com.pelnemex.amcastreceiver.api.callback.ReceiverCallback() 
        {
            @Override
            public void onStreamStart(String ip) 
            {
                if (AMCastReceiverAdvanced.this.castCallback != null) 
                {
                    WXCastLog.d("AMCastReceiverAdvanced", "mAMCastCallback != null onCastStart" + ip);
                    AMCastReceiverAdvanced.this.castCallback.onCastStart(ip);
                }
            }

            @Override
            public void onStreamStop(String ip) 
            {
                if (AMCastReceiverAdvanced.this.castCallback != null) 
                {
                    WXCastLog.d("AMCastReceiverAdvanced", "mAMCastCallback != null onAuth" + ip);
                    AMCastReceiverAdvanced.this.castCallback.onAuth(ip);
                }
            }

            @Override
            public void onStreamClosed(String ip, int errorCode, String message) 
            {
                WXCastLog.d("AMCastReceiverAdvanced", "onStop " + ip + " closeCode:" + errorCode + " msg:" + message);
                // The decoder for this ip is stopped before the client is told, and the layout and
                // display entries are removed after. The errorCode argument is the close code
                // passed to onCastStop.
                H264DecoderManager.getInstance().stopDecoder(ip);
                if (AMCastReceiverAdvanced.this.castCallback != null) 
                {
                    AMCastReceiverAdvanced.this.castCallback.onCastStop(ip, errorCode);
                }
                MirrorDisplayManager.getInstance().removeDevice(ip, errorCode, message);
                MirrorDisplayManager2.getInstance().removeDisplay(ip);
            }

            @Override
            public void onResolutionChanged(final String ip, int width, int height, int encodeType) 
            {
                synchronized (lock) 
                {
                    if (AMCastReceiverAdvanced.this.videoEnabled) 
                    {
                        WXCastLog.d("AMCastReceiverAdvanced", "waitActivityInit ");
                        AMCastReceiverAdvanced.this.waitActivityInit();
                        // If all four counts are zero after the wait, no session remains, and the
                        // method returns before it creates a layout, notifies the client or starts
                        // a decoder.
                        if (PushReceiverLogic.getInstance().getCastDeviceCount() + com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().getClientCount() + SignalChannelManager.getInstance().getChannels().size() + MirrorDisplayManager2.getInstance().getDisplayCount() == 0) 
                        {
                            return;
                        }
                        // The first resolution for an ip creates its layout and starts video at
                        // that size; later changes only restart the existing layout with the new
                        // size.
                        if (!MirrorDisplayManager.getInstance().getLayouts().containsKey(ip)) 
                        {
                            WXCastLog.d("AMCastReceiverAdvanced", "not containsKey " + ip);
                            MirrorDisplayManager.getInstance().addDevice(ip, width, height);
                            // Logs true when addDevice left no layout for the ip, in which case
                            // requireNonNull below throws NullPointerException instead of starting
                            // video.
                            WXCastLog.d("AMCastReceiverAdvanced", "getDevice:" + (MirrorDisplayManager.getInstance().getLayouts().get(ip) == null) + " ip:" + ip);
                            AndroidMirrorLayout androidMirrorLayout = (AndroidMirrorLayout) MirrorDisplayManager.getInstance().getLayouts().get(ip);
                            Objects.requireNonNull(androidMirrorLayout);
                            androidMirrorLayout.startVideo(width, height, encodeType, new AirplayDecoderCallback() 
                            {
                                @Override
                                public void onRenderError() {}

                                @Override
                                public void resetFormat(int width, int height) {}
                            });
                        } 
                        else 
                        {
                            WXCastLog.d("AMCastReceiverAdvanced", "formatChange " + ip + " width:" + width + " height:" + height);
                            AndroidMirrorLayout androidMirrorLayout = (AndroidMirrorLayout) MirrorDisplayManager.getInstance().getLayouts().get(ip);
                            Objects.requireNonNull(androidMirrorLayout);
                            androidMirrorLayout.restartVideo(width, height);
                        }
                    }
                    // Reported whether or not video is enabled, as long as the early return above
                    // was not taken.
                    if (AMCastReceiverAdvanced.this.castCallback != null) 
                    {
                        AMCastReceiverAdvanced.this.castCallback.onVideoSizeChanged(width, height, ip);
                    }
                    // The decoder is given the receiverCallback passed to startService, not the
                    // castCallback field that stopService later nulls.
                    if (CastReceiverApi.isDataCallbackSupported() && AMCastReceiverAdvanced.this.dataCallbackEnabled && AMCastReceiverAdvanced.this.codec != VideoDataFormat.H264) 
                    {
                        H264DecoderManager.getInstance().startDecoder(ip, width, height, AMCastReceiverAdvanced.this.codec, receiverCallback);
                    }
                }
            }

            @Override
            public void onVideoFrame(byte[] data, String ip) 
            {
                // Frames are cloned before being handed on, so the callback or decoder gets its
                // own copy, separate from the data fed to the layout below.
                if (CastReceiverApi.isDataCallbackSupported() && AMCastReceiverAdvanced.this.dataCallbackEnabled) 
                {
                    // With H264 the client gets the frame undecoded; with any other codec the
                    // frame is decoded for the ip, but only while a client callback is set.
                    if (AMCastReceiverAdvanced.this.codec == VideoDataFormat.H264) 
                    {
                        if (AMCastReceiverAdvanced.this.castCallback != null) 
                        {
                            AMCastReceiverAdvanced.this.castCallback.onVideoData(data.clone(), ip);
                        }
                    } 
                    else if (AMCastReceiverAdvanced.this.castCallback != null) 
                    {
                        H264DecoderManager.getInstance().decodeFrame(ip, data.clone());
                    }
                }
                // The layout exists only after onResolutionChanged has run for this ip, so frames
                // that arrive before that are not displayed.
                if (AMCastReceiverAdvanced.this.videoEnabled && MirrorDisplayManager.getInstance().getLayouts().containsKey(ip)) 
                {
                    ((AndroidMirrorLayout) MirrorDisplayManager.getInstance().getLayouts().get(ip)).feedFrame(data, data.length);
                }
            }

            @Override
            public void onReceiveCustomMsg(String ip, String msg) 
            {
                if (AMCastReceiverAdvanced.this.customMsgList != null) 
                {
                    for (Object proxy : AMCastReceiverAdvanced.this.customMsgList) 
                    {
                        // Any non-null entry is not of the expected listener type
                        if (proxy != null) 
                        {
                            throw new ClassCastException();
                        }
                    }
                }
                if (AMCastReceiverAdvanced.this.castCallback != null) 
                {
                    AMCastReceiverAdvanced.this.castCallback.onCustomMessage(msg, ip);
                }
            }
        });
        // onAudioStart and onAudioStop manage per-ip WxAACDecoder instances in
        // AndroidAudioManager, and onAudioData feeds them.
        CastReceiverApi.getInstance().setCastCallback(new CastCallback2() 
        {
            @Override
            public void onAudioStart(String ip) 
            {
                // A decoder left from an earlier start for the same ip is removed first, so each
                // audio start gets a new one.
                if (AndroidAudioManager.getInstance().getDecoders().containsKey(ip)) 
                {
                    AndroidAudioManager.getInstance().removeDevice(ip);
                }
                if (AMCastReceiverAdvanced.this.audioEnabled) 
                {
                    AndroidDeviceModel deviceModel = CastDeviceManager.getInstance().getDeviceModel(ip);
                    // Device type 0 takes addDeviceWithOption(ip, true); an ip with no model, or
                    // any other type, takes the plain addDevice.
                    if (deviceModel == null || deviceModel.getDeviceType() != 0) 
                    {
                        AndroidAudioManager.getInstance().addDevice(ip);
                    } 
                    else 
                    {
                        AndroidAudioManager.getInstance().addDeviceWithOption(ip, true);
                    }
                }
            }

            @Override
            public void onAudioStop(String ip) 
            {
                if (AMCastReceiverAdvanced.this.audioEnabled) 
                {
                    AndroidAudioManager.getInstance().removeDevice(ip);
                }
            }

            @Override
            public void onAudioEvent(String ip, String event) 
            {
            }

            @Override
            public void onAudioData(byte[] data, String ip) 
            {
                if (data == null) 
                {
                    return;
                }
                synchronized (lock) 
                {
                    // The client gets a clone, while the decoder below gets the original array.
                    if (CastReceiverApi.isDataCallbackSupported() && AMCastReceiverAdvanced.this.dataCallbackEnabled && AMCastReceiverAdvanced.this.castCallback != null) 
                    {
                        AMCastReceiverAdvanced.this.castCallback.onAudioData(data.clone(), ip);
                    }
                    // Data for an ip without a decoder, such as before onAudioStart or after
                    // onAudioStop, is dropped.
                    if (AMCastReceiverAdvanced.this.audioEnabled && AndroidAudioManager.getInstance().getDecoders().containsKey(ip)) 
                    {
                        ((WxAACDecoder) AndroidAudioManager.getInstance().getDecoders().get(ip)).putData(data, data.length);
                    }
                }
            }
        });
    }

    /**
     * Releases the receiver before clearing the callback. The listener is removed only when it is
     * registered, so a second call, or a call before startService, removes nothing.
     */
    public void stopService() 
    {
        CastReceiverApi.getInstance().release();
        this.castCallback = null;
        if (DataChangeManager.getInstance().hasListener(this.deviceListener)) 
        {
            DataChangeManager.getInstance().removeListener(this.deviceListener);
        }
    }

    public void closeAllConnect() 
    {
        WXCastLog.d("AMCastReceiverAdvanced", "主动调用 closeAllConnect ");
        CastReceiverApi.getInstance().closeConnect("");
    }

    public void closeConnect(String ip) 
    {
        WXCastLog.d("AMCastReceiverAdvanced", "主动调用 closeConnect " + ip);
        CastReceiverApi.getInstance().closeConnect(ip);
    }

    /**
     * Uses the amcastreceiver MirrorDisplayManager, a different class from the imported advanced
     * receiver MirrorDisplayManager that holds the layouts.
     */
    public void setDeviceVolume(int volume, String ip) 
    {
        com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().sendControlAction(volume, ip);
    }

    /**
     * Matches setInputMode: setInputMode(2) turns soft decoding on and makes this return 2, while
     * setInputMode(0), or any other value, turns it off and makes this return 1.
     */
    public int getConnectionMode()
    {
        if (MirrorSettingManager.getInstance().isSoftDecodeEnabled()) 
        {
            return 2;
        }
        return 1;
    }

    /**
     * Lists only clients that exist and report isConnected, as DeviceInfo2 entries of name, ip and
     * type, in the map's key iteration order.
     */
    public List getDeviceList() 
    {
        List devices = new ArrayList();
        Map<String, ChannelSocketClient> deviceClients = CastDeviceManager.getInstance().getDeviceClients();
        Iterator<String> it = deviceClients.keySet().iterator();
        while (it.hasNext()) 
        {
            String ip = it.next();
            ChannelSocketClient channelSocketClient = deviceClients.get(ip);
            if (channelSocketClient != null && channelSocketClient.isConnected()) 
            {
                AndroidDeviceModel device = channelSocketClient.getDevice();
                devices.add(new DeviceInfo2(device.getName(), device.getIp(), device.getDeviceType()));
            }
        }
        return devices;
    }

    public DisplayMode getDisplayMode() 
    {
        return displayMode;
    }

    /**
     * Attaches the activity and the callback adapter to the shared AndroidAirplayDisplay, whose
     * getActivity is what waitActivityInit polls.
     */
    public void initPlayer(Activity activity, ReceiverCallbackAdapter receiverCallbackAdapter)
    {
        WXCastLog.d("AMCastReceiverAdvanced", "initPlayer");
        AndroidAirplayDisplay.getInstance().attach(activity);
        AndroidAirplayDisplay.getInstance().registerCallback(receiverCallbackAdapter);
    }

    /**
     * Does nothing unless a display client exists for the ip; otherwise the client is looked up
     * again on the short pool and sent the request bytes, encoded with the platform default
     * charset.
     */
    public void recast(final String ip) 
    {
        if (com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().getDisplayClients().get(ip) != null) 
        {
            ThreadPoolManager.getShortPool().execute(new Runnable() 
            {
                @Override
                public void run() 
                {
                    DeviceClient deviceClient = com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().getDisplayClients().get(ip);
                    deviceClient.sendData("cmd_Recast_req".getBytes());
                }
            });
        }
    }

    public void pausePlayer() 
    {
        AndroidAirplayDisplay.getInstance().onConfigurationChanged();
    }

    public void resumePlayer() 
    {
        AndroidAirplayDisplay.getInstance().detach();
    }

    /**
     * Runs on the requestCast pool. A device model and channel client are created only for an ip
     * not yet known; a connection error reaches the callback as onDisconnected, success as
     * onConnected, and a close is not reported. The display client is added in every case.
     */
    public void requestCast(final String ip, final int port, final ConnectionCallback connectionCallback) 
    {
        ThreadPoolManager.getPool("requestCast").execute(new Runnable() 
        {
            @Override
            public void run() 
            {
                if (!CastDeviceManager.getInstance().getDeviceClients().containsKey(ip)) 
                {
                    AndroidDeviceModel androidDeviceModel = new AndroidDeviceModel();
                    androidDeviceModel.setIp(ip);
                    androidDeviceModel.setPort(port);
                    CastDeviceManager.getInstance().addDevice(androidDeviceModel, new ChannelSocketClient.ConnectionListener() 
                    {
                        @Override
                        public void onConnectError() 
                        {
                            if (connectionCallback != null) 
                            {
                                connectionCallback.onDisconnected();
                            }
                        }

                        @Override
                        public void onConnectClose() {}

                        @Override
                        public void onConnected(ChannelSocketClient channelSocketClient) 
                        {
                            if (connectionCallback != null) 
                            {
                                connectionCallback.onConnected();
                            }
                        }
                    });
                }
                com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().addDisplayClient(ip, port, false);
            }
        });
    }

    public void sendCustomMsg(String ip, String msg) 
    {
        CastReceiverApi.getInstance().sendClientMessage(ip, msg);
    }

    public void setPlayerParam(int mode) 
    {
        ReceiverApplication.getInstance().setUiMode(mode);
    }

    public void setPlayerLimits(long timeoutMillis, long intervalMillis) 
    {
        ReceiverApplication.getInstance().setTimeoutMillis(timeoutMillis);
        ReceiverApplication.getInstance().setIntervalMillis(intervalMillis);
    }

    /**
     * The same status sets the stream quality for the ip and is sent with the start-cast message.
     */
    public void setDeviceStatus(String ip, int status) 
    {
        PushReceiverLogic.getInstance().setStreamQuality(ip, status);
        PullMirrorHelper.getInstance().sendStartCastMessage(ip, status);
    }

    public void setInputMode(int mode) 
    {
        if (mode == 2) 
        {
            MirrorSettingManager.getInstance().setSoftDecodeEnabled(true);
        } 
        else 
        {
            MirrorSettingManager.getInstance().setSoftDecodeEnabled(false);
        }
    }
}
