/*
 * Shows a QR code that encodes this device's model JSON plus service keys, and a label describing
 * the network state. initViewObservable registers with EventBus, fills the label and starts a QR
 * build. Each FlagEvent, delivered on the main thread, repeats both refreshes. The bitmap is built
 * on a short-pool thread and handed to the main looper to be set on the binding. onDestroy
 * unregisters from the bus.
 */
package com.pelnemex.mirror.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.FragmentMyQrcodeBinding;
import com.pelnemex.mirror.eventbus.event.CastEvent;
import com.pelnemex.mirror.eventbus.event.FlagEvent;
import com.pelnemex.mirror.receiver.WifiChangeReceiver;
import com.pelnemex.mirror.util.DeviceNameUtil;
import com.pelnemex.mirror.util.WifiUtils;
import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码面板
 */
public class QrCodeFragment extends BaseFragment<FragmentMyQrcodeBinding, BaseViewModel> {

    //刷新二维码
    void refreshQrCode() {
        //获取二维码数据
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                // This runs on a pool thread, so the fragment may have detached since the task was
                // queued; stop before touching the context.
                if (!isAdded() || getContext() == null) {
                    return;
                }
                DeviceModel dm = DeviceNameUtil.getDeviceModel(getContext());
                JSONObject deviceJson = dm.toJson();
                // A JSONException only loses the remaining extra keys; the QR is still built from
                // whatever deviceJson holds.
                try {
                    deviceJson.put("Key", "OpenService");
                    deviceJson.put("KEY", "StartMirror");
                    deviceJson.put("DeviceName", dm.getDeviceName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Checked again because the fragment can detach while the JSON is built, and
                // getResources below needs it attached.
                if (getContext() == null) {
                    return;
                }
                //生成二维码
                final Bitmap qrCodeBitmap = DeviceNameUtil.createQrCodeBitmap(deviceJson.toString(), 400, 400,
                        BitmapFactory.decodeResource(getResources(), R.mipmap.ic_welcom_logo));
                //切换到UI线程
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A null result from createQrCodeBitmap leaves the previous image
                        // unchanged.
                        if (null == qrCodeBitmap) {
                            return;
                        }
                        // The delayed post runs after the pool work, so the binding may no longer
                        // be available.
                        if (binding != null) {
                            binding.ivQrcode.setImageBitmap(qrCodeBitmap);
                        }
                    }
                }, 50L);
            }
        });
    }


    /**
     * When the network is ready or the hotspot is on, overseas builds show the real Wi-Fi name and
     * other builds show a fixed network string. Otherwise the label shows the no-connection
     * message.
     */
    public void refreshWifiName() {
        if (getActivity() == null || binding == null) {
            return;
        }
        if (WifiChangeReceiver.networkReady || NetWorkUtil.isApOn(GlobalApplication.getContext())) {
            if (AppConfig.distribution().isOverseas()) {
                if (getActivity() != null) {
                    binding.tvWifiName.setText(WifiUtils.getWifiName((AppCompatActivity) getActivity()));
                }
            } else {
                binding.tvWifiName.setText(getString(R.string.key_wifi_network));
            }
        } else {
            binding.tvWifiName.setText(getString(R.string.no_wifi_connect));
        }
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check avoids EventBus throwing on a second registration of the same
            // instance.
            EventBus.getDefault().register(this);
        }
        refreshWifiName();
        refreshQrCode();

        binding.llCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted sticky, so a subscriber that registers later still receives this
                // CastEvent.
                EventBus.getDefault().postSticky(new CastEvent(22));
            }
        });

    }

    @Override
    public void onDestroy() {
        //解除EventBus订阅
        EventBus.getDefault().unregister(this);
        // Pairs with the registration in initViewObservable so FlagEvents stop reaching a
        // destroyed fragment.
        super.onDestroy();
    }

    /**
     * MAIN delivery keeps the binding writes in refreshWifiName on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiEvent(FlagEvent event) {
        refreshWifiName();
        refreshQrCode();
    }

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_my_qrcode;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

}
