/*
 * Shows a QR code carrying the address of this device's mirror web service, and shows the Wi‑Fi
 * state next to it. bindEventListener registers on EventBus, builds the code and shows the current
 * network. Each Wi‑Fi event refreshes the network display and, on connect, rebuilds the code. The
 * payload is a JSON object of local IP, web service port and device name, encoded to a bitmap on a
 * pool thread and shown on the main thread. A one-minute timer then marks the code invalid;
 * onDestroy cancels the timer and unregisters.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.thread.ThreadPoolManager;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.bean.event.WifiEvent;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.delegate.QRCodeDelegate;
import com.pelnemex.mirror.util.CommonUtil;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.mirrorcast.util.NetworkUtil;
import com.pelnemex.mvpframe.callback.Callback;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 二维码投屏
 */
public class QRCodeActivity extends BaseActivity<QRCodeDelegate> {
    WifiManager wifiManager;
    private final String tag = "QRCodeActivity";
    /**
     * Main-looper handler; every UI update from the pool thread, the timer thread and the EventBus
     * callback is posted through it with a 50 ms delay.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending expiry countdown, or null when none runs; read and written only inside the
     * synchronized start and cancel methods.
     */
    private Timer expiryTimer;

    @Override
    protected Class<QRCodeDelegate> getDelegateClass() {
        return QRCodeDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        Logger.debug(tag, "bindEventListener");
        super.bindEventListener();
        // Registered here and unregistered in onDestroy, so onWifiEvent is delivered only between
        // the two.
        EventBus.getDefault().register(this);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        generateQrCode();

        mViewDelegate.setCallback(new Callback() {
            @Override
            public void execute(Object o) {
                handleClick((View) o);
            }

            public void handleClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_back:
                        finish();
                        break;
                    case R.id.tv_invalid:
                        // Tapping the invalid notice only hides it; it does not rebuild the code
                        // or restart the countdown.
                        mViewDelegate.setInvalidVisibility(View.GONE);
                        break;
                }

            }
        });
        updateWifiState();
    }

    @Subscribe
    public void onWifiEvent(final WifiEvent event) {
        Logger.debug(tag, "onWifiEvent isConnect:" + event.isConnect);
        // The Wi‑Fi read runs on the main thread after the delay; a disconnect only refreshes the
        // network display and leaves the current code on screen.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateWifiState();
                if (event.isConnect) {
                    generateQrCode();
                }
            }
        }, 50);
    }

    private void generateQrCode() {
        Logger.debug(tag, "initData");

        ThreadPoolManager.getDefaultPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Key", "OpenService");
                    jsonObject.put("IP", NetworkUtil.getIpAddress(QRCodeActivity.this));
                    jsonObject.put("PORT", MirrorWebService.port);
                    jsonObject.put("DeviceName", GlobalApplication.deviceName);

                    // Encodes the JSON text, shaped like
                    // {"Key":"OpenService","IP":...,"PORT":...,"DeviceName":...}, into a bitmap
                    // while still off the main thread.
                    final Bitmap qrBitmap = CommonUtil.createQRCode(jsonObject.toString(), 200, 200, 7, getResources().getColor(R.color.textcolor_blue), 32, 2);

                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the update if the delegate is null by the time the post runs.
                            if (mViewDelegate == null) {
                                return;
                            }
                            mViewDelegate.setQRCode(qrBitmap);
                            mViewDelegate.setInvalidVisibility(View.GONE);
                        }
                    }, 50);
                    // Called once the post is queued, not once it has run; if a countdown is
                    // already pending it is kept, so a rebuilt code expires together with the
                    // earlier one.
                    startExpiryTimer();
                } catch (JSONException ex) {
                    Logger.error(tag, "initData() ex" + ex.getMessage());
                }
            }
        });
    }

    /**
     * Synchronized because it runs on a pool thread, while cancelExpiryTimer can run on the
     * timer's own thread or in onDestroy.
     */
    private synchronized void startExpiryTimer() {
        if (expiryTimer == null) {
            expiryTimer = new Timer();
            expiryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mViewDelegate == null) {
                                return;
                            }
                            mViewDelegate.setInvalidVisibility(View.VISIBLE);
                        }
                    }, 50);

                    // Timer allows cancelling from inside its own task; clearing the field lets
                    // the next generateQrCode start a fresh one-minute countdown.
                    cancelExpiryTimer();
                }
            }, 60 * 1000);
        }
    }

    private synchronized void cancelExpiryTimer() {
        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
    }

    private void updateWifiState() {
        if (wifiManager == null) {
            return;
        }
        // Any state other than disabled, such as enabling or unknown, goes on to read the
        // connection info.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            mViewDelegate.setWifiState(false, "");
        } else {
            String ssid = wifiManager.getConnectionInfo().getSSID();
            // getSSID returns the name wrapped in double quotes, so "\"Home\"" becomes "Home"; an
            // empty result leaves the display unchanged.
            ssid = ssid.replace("\"", "");
            if (!TextUtils.isEmpty(ssid)) {
                mViewDelegate.setWifiState(true, ssid);
            }
        }
    }


    @Override
    protected void onDestroy() {
        Logger.debug(tag, "onDestroy");
        super.onDestroy();
        cancelExpiryTimer();
        EventBus.getDefault().unregister(this);
    }
}
