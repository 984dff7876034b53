/*
 * Shows a connection QR code and the Wi-Fi status for this device. bindEventListener registers for
 * EventBus and sets wifiManager before refreshWifiState needs it, then starts both jobs. The QR
 * code is built on a pool thread and handed back through handler on the main looper.
 * WifiStateEvents refresh the status and, on connect, rebuild the code.
 */
package com.pelnemex.mirror.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.eventbus.event.WifiStateEvent;
import com.pelnemex.mirror.ui.view.MyQRCodeFragmentDelegate;
import com.pelnemex.mirror.util.NetworkNameUtil;
import com.pelnemex.mirror.util.QrCodeUtil;
import com.pelnemex.mirrorcast.ConnectParams;
import com.pelnemex.mvpframe.presenter.PresenterFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQRCodeFragment extends PresenterFragment<MyQRCodeFragmentDelegate> {

    WifiManager wifiManager;

    /**
     * Main-looper handler through which background results and event reactions reach the view
     * delegate.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
    };
    private final String tag = "MyQRCodeFragment";


    @Override
    protected Class getDelegateClass() {
        return MyQRCodeFragmentDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        EventBus.getDefault().register(this);
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        initData();
        refreshWifiState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新wifi连接状态
     */
    private void refreshWifiState() {
        // Disabled Wi-Fi shows the off state with an empty name. Otherwise the generic network
        // label is used, replaced on overseas builds by NetworkNameUtil's name when an activity is
        // attached. An empty name leaves the view unchanged.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            mViewDelegate.changeWifiModel(false, "");
        } else {
            String ssid = getString(R.string.key_wifi_network);
            if (AppConfig.distribution().isOverseas() && getActivity() != null) {
                ssid = NetworkNameUtil.getNetworkName((AppCompatActivity) getActivity()).toString();
            }
            if (!TextUtils.isEmpty(ssid)) {
                mViewDelegate.changeWifiModel(true, ssid);
            }
        }
    }

    private void initData() {
        Logger.d(tag, "initData");
        final Context context = getContext();
        // When detached no code is generated. The application context is what the background task
        // uses for cast info and resources.
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                ConnectParams connectInfo = QrCodeUtil.buildCastInfo(appContext);
                JSONObject json = connectInfo.toJsonObject();
                // Three keys are added to the connection JSON. A JSONException is only printed,
                // and the code is still drawn from whatever was added.
                try {
                    json.put("Key", "OpenService");
                    json.put("KEY", "StartMirror");
                    json.put("DeviceName", connectInfo.getDeviceName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The code is drawn at 200x200 with the app logo. Posting back keeps delegate
                // access on the main thread, and the checks skip a null bitmap or a missing
                // delegate.
                Bitmap qrBitmap = QrCodeUtil.createQrBitmapWithLogo(json.toString(), 200, 200, BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_welcom_logo));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != qrBitmap && mViewDelegate != null) {
                            mViewDelegate.setImageBitmap(qrBitmap);
                        }
                    }
                }, 50);
            }
        });
    }

    @Subscribe
    public void onWifiEvent(WifiStateEvent event) {
        Logger.d(tag, "onWifiEvent isConnect:" + event.isConnect);
        // Work runs on the main looper 50 ms after delivery. A disconnect only refreshes the
        // status, while a connect also regenerates the QR code.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshWifiState();
                if (event.isConnect) {
                    initData();
                }
            }
        }, 50);
    }
}
