/*
 * Keeps one AirplayMirrorLayout view per client ip, plus the last requested mute state for each
 * ip. Layouts are created and removed by runnables posted to the handler the caller passes in,
 * which is the main-looper handler from AirPlayManager. addDevice blocks its caller until the new
 * layout's surface is available or the client leaves AirplayDisplay.idList. The lock object orders
 * add, remove, pause and resume. init supplies the context and AirplayViewCallback used to build
 * layouts and attach or detach their views.
 */
package com.pelnemex.airplay.advanced.receiver;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;

import com.pelnemex.airplay.AirplayDisplay;
import com.pelnemex.airplay.advanced.api.AirplayReceiverAdvanced;
import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback;

import java.util.HashMap;
import java.util.Map;

public class AirplayMirrorManager {

    private final String TAG = "MirrorDisplayManager";

    private Map<String, AirplayMirrorLayout> mDeviceMap = new HashMap<>();
    private TextureView.SurfaceTextureListener mSurfaceTextureCallback;
    private Context mContext;

    /**
     * Last mute state requested per ip, kept even before a layout exists so that addDevice can
     * apply it. removeDevice drops the entry.
     */
    private Map<String, Boolean> audioStatus = new HashMap<>();

    AirplayViewCallback mViewCallback;

    /**
     * While false, a second source is refused once one layout is in the map.
     */
    private boolean canAddDevice = false;

    /**
     * Holder-class singleton: INSTANCE is built when Instance is first loaded, which the JVM does
     * once and thread-safely.
     */
    public static class Instance {
        public static final AirplayMirrorManager INSTANCE = new AirplayMirrorManager();

        private Instance() {
        }
    }

    public AirplayMirrorManager() {

    }

    public static AirplayMirrorManager getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Each removeDevice posts its own 1 ms runnable; the clear is posted after them with the same
     * delay on the same handler, so it runs after the queued removals.
     */
    public void closeDevices(Handler handler) {
        for (String ip : mDeviceMap.keySet()) {
            removeDevice(ip, handler);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDeviceMap.clear();
            }
        }, 1);
    }

    /**
     * Returns the live HashMap itself, so changes made by the posted runnables show up directly to
     * callers.
     */
    public Map<String, AirplayMirrorLayout> getDeviceMap() {
        return mDeviceMap;
    }

    /**
     * 添加投屏
     */
    public synchronized void addDevice(final String ip, final Handler handler) {
        // When multiple sources are not allowed and a layout already exists, the new ip's
        // connection is closed instead. With an empty map the first source is always accepted.
        if (!AirplayReceiverAdvanced.getInstance().isCanAddDevice() && mDeviceMap.size() > 0) {
            AirplayReceiverAdvanced.getInstance().closeAirplayConnection(ip);
            return;
        }
        synchronized (lock) {
            // Reset before posting, so the wait below ends only through a surface callback or a
            // disconnect.
            isOver = false;
            // Layout creation is posted with a 1 ms delay so the view is built on the handler's
            // looper, while this thread stays blocked in the loop below.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    AirplayMirrorLayout airplayMirrorLayout = new AirplayMirrorLayout(mContext, handler, ip);

                    // Applies a mute state set before the layout existed.
                    if (audioStatus.containsKey(ip)) {
                        airplayMirrorLayout.setMuteAudio(audioStatus.get(ip));
                    }
                    airplayMirrorLayout.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                            // Releases the caller waiting in addDevice.
                            isOver = true;
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                            return false;
                        }

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                        }
                    });
                    // The layout enters the map before its view is attached through the callback,
                    // and before the surface can become available.
                    mDeviceMap.put(ip, airplayMirrorLayout);
                    if (mViewCallback != null) {
                        mViewCallback.addView(airplayMirrorLayout, ip);
                    }
                }
            }, 1);


            // 等待画面就绪，或投屏已断开
            while (!isOver && AirplayDisplay.idList.contains(ip)) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ignore) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    public void init(Context context, AirplayViewCallback airplayViewCallback) {
        this.mContext = context;
        this.mViewCallback = airplayViewCallback;
    }

    public boolean isCanAddDevice() {
        return canAddDevice;
    }

    /**
     * Volatile because it is written by the surface callback on the handler thread and read by the
     * polling loop in addDevice.
     */
    public volatile boolean isOver = false;

    /**
     * addDevice holds this for its whole wait, so removeDevice, pause and resume block until a
     * pending add has finished.
     */
    Object lock = new Object();

    public void pause() {
        synchronized (lock) {
            for (AirplayMirrorLayout display : mDeviceMap.values()) {
                display.pause();
            }
        }
    }

    /**
     * Unlike removeDevice, this releases and unmaps the layout at once on the caller's thread,
     * without detaching the view.
     */
    public void releaseDecoder(String ip) {
        if (mDeviceMap.containsKey(ip)) {
            mDeviceMap.get(ip).release();
            mDeviceMap.remove(ip);
        }
    }

    /**
     * Works on the caller's thread rather than the handler. It forgets the context until init
     * supplies a new one, detaches and releases every layout, then empties the map.
     */
    public void removeAllDevices(Handler handler) {

        if (mContext != null) {
            mContext = null;
        }
        for (String ip : mDeviceMap.keySet()) {
            if (mViewCallback != null) {
                mViewCallback.removeView(mDeviceMap.get(ip), ip);
            }
            mDeviceMap.get(ip).release();
        }
        mDeviceMap.clear();
    }

    /**
     * videoQuit runs at once on the caller's thread, while view removal and release are posted to
     * the handler. The posted code reads the map again and checks for null because the entry may
     * already be gone by the time it runs.
     */
    public synchronized void removeDevice(final String ip, Handler handler) {
        synchronized (lock) {
            if (!mDeviceMap.containsKey(ip)) {
                return;
            }
            audioStatus.remove(ip);


            mDeviceMap.get(ip).videoQuit();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    if ((mViewCallback != null)) {
                        Log.e("mViewCallback", "removeView");
                        mViewCallback.removeView(mDeviceMap.get(ip), ip);
                    }
                    if (mDeviceMap.get(ip) != null) {
                        mDeviceMap.get(ip).release();

                        mDeviceMap.remove(ip);
                    }
                }
            }, 1);

        }
    }

    public void resume() {
        synchronized (lock) {
            for (AirplayMirrorLayout display : mDeviceMap.values()) {
                display.resume();
            }
        }

    }

    public void setCanAddDevice(boolean canAddDevice) {
        this.canAddDevice = canAddDevice;
    }

    /**
     * Recorded even when no layout exists yet, so a layout created later starts with this state.
     */
    public void setMuteAudio(String ip, boolean muteAudio) {
        audioStatus.put(ip, muteAudio);
        if (mDeviceMap.containsKey(ip)) {
            mDeviceMap.get(ip).setMuteAudio(muteAudio);
        }
    }

    public void setSurfaceTextureCallback(TextureView.SurfaceTextureListener surfaceTextureCallback) {
        mSurfaceTextureCallback = surfaceTextureCallback;
    }
}
