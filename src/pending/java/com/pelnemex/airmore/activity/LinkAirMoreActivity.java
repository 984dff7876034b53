/*
 * Screen that shows the Wi-Fi name and the connection state reported by EventManager, with
 * disconnect, QR-scan and back actions. bindEventListener makes sure READ_PHONE_STATE is granted,
 * requesting it through PermissionsActivity if needed, and only then runs init. init wires the
 * view callback, shows Wi-Fi info and registers the listeners. It then either shows the connected
 * state, or shows disconnected and starts the web service. EventManager events and Wi-Fi
 * broadcasts refresh the state on the main thread, and EventBus WifiEvents update the Wi-Fi name.
 */
package com.pelnemex.airmore.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.pelnemex.airmore.AirMoreCore;
import com.pelnemex.airmore.iJetty.server.WebService;
import com.pelnemex.airmore.mgr.EventManager;
import com.pelnemex.airmore.view.LinkAirMoreView;
import com.pelnemex.common.Thread.ThreadPool;
import com.pelnemex.common.PermissionUtils;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.network.NetworkUtils;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.eventbus.event.WifiEvent;
import com.pelnemex.mirror.ui.activity.BaseActivity;
import com.pelnemex.mvpframe.view.ExecuteCallback;
import com.pelnemex.permission.ui.PermissionsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LinkAirMoreActivity extends BaseActivity<LinkAirMoreView> {
    /**
     * Set by init; onDestroy unregisters only when it is true, because the listeners are
     * registered only inside init.
     */
    boolean initialized = false;
    String[] permissions =
        new String[] {
            Manifest.permission.READ_PHONE_STATE
        };

    /**
     * Main-thread handler that refreshLinkState posts its view updates to; it handles no messages
     * itself.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * Only the two Wi-Fi actions added in registerListeners reach this receiver; each one rechecks
     * the IP and refreshes the link state.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            Logger.info("wifiReceiver action: " + action + ",\nconnect:"
                + NetworkUtils.isConnected(LinkAirMoreActivity.this.getApplicationContext()));
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) ||
                action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
                onWifiChanged();
                refreshLinkState();
            }
        }
    };
    WifiManager wifiManager;

    /**
     * Each recognised event refreshes the link state through refreshLinkState, which posts to the
     * main handler; SERVER_STARTED also rechecks the IP, and other names are ignored.
     */
    private EventManager.EventListener<Object> eventListener = new EventManager.EventListener<Object>() {
        @Override
        public void onEvent(String msgName, Object obj) {
            Log.d("LinkAirMoreActivity", "msgName:" + msgName);
            if ("AUTH_ACCEPT".equals(msgName)) {
                refreshLinkState();

            } else if ("WIFI_CHANGE".equals(msgName)) {
                refreshLinkState();

            } else if ("SERVER_STARTED".equals(msgName)) {
                refreshLinkState();
                onWifiChanged();
            } else if ("HOTSPOT_STARTED".equals(msgName)) {
                refreshLinkState();
            }
        }
    };

    /**
     * From Android M on, hasNameLimit is true only when ACCESS_FINE_LOCATION is not denied; below
     * M it stays true. When not connected, the no_wifi string is shown instead of an SSID.
     */
    private void refreshWifiInfo(boolean connected){
        if (connected){
            boolean hasNameLimit = true;
            if (PermissionUtils.isAtLeastM()) {
                hasNameLimit = !PermissionUtils.isPermissionDenied(this, Manifest.permission.ACCESS_FINE_LOCATION);
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            // getSSID returns a UTF-8 name wrapped in double quotes, so "Home" with its quotes
            // becomes Home after the replace.
            String wifiName = info.getSSID().replace("\"", "");
            mViewDelegate.showWifi(wifiName, hasNameLimit);
        } else {
            mViewDelegate.showWifi(getString(R.string.no_wifi), true);
        }

    }

    private void exitActivity() {
        finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    private void onWifiChanged() {
        checkIpAddress();
    }

    /**
     * Registers three sources: the EventManager listener, the Wi-Fi receiver, and this activity as
     * the EventBus subscriber for onWifiEvent. unregisterListeners undoes all three.
     */
    private void registerListeners() {
        EventManager.getInstance().register(eventListener);

        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, wifiFilter);//监听wifi是连接状态还是断开状
        EventBus.getDefault().register(this);
    }

    private void checkIpAddress() {
        String ip = NetworkUtils.getIpAddress(this);
        TextUtils.isEmpty(ip);
    }

    private void unregisterListeners() {
        EventManager.getInstance().unregister(eventListener);

        unregisterReceiver(wifiReceiver);
        EventBus.getDefault().unregister(this);

    }

    private void init() {

        initialized = true;
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        EventBus.getDefault();

        mViewDelegate.setCallback(new ExecuteCallback<View>() {
            @Override
            public void execute(View p) {
                switch (p.getId()) {
                    case R.id.disconnect_tv:
                        // The disconnect runs on the thread pool, while the view switches to
                        // disconnected at once without waiting for it.
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                AirMoreCore.getInstance().disconnect();
                            }
                        });

                        mViewDelegate.showDisconnected();

                        break;
                    case R.id.scan_qrcode_tv:
                        Intent intent = new Intent(LinkAirMoreActivity.this, ScanQRCodeForAirmoreActivity.class);
                        // Request code 1 differs from REQUEST_PERMISSION, so onActivityResult
                        // ignores the scanner's result; the link state is updated by the
                        // AUTH_ACCEPT event instead.
                        startActivityForResult(intent, 1);
                        break;
                    case R.id.iv_back:
                        exitActivity();
                        break;
                }
            }
        });
        refreshWifiInfo(NetworkUtils.isConnected(this));
        registerListeners();
        boolean isConnected = EventManager.getInstance().isConnected();

        // When nothing is connected, opening this screen is what starts the web service.
        if (isConnected) {
            mViewDelegate.showConnected();
        }else{
            mViewDelegate.showDisconnected();
            WebService.startWebService(LinkAirMoreActivity.this);
        }
    }

    /**
     * Because it posts to the main-looper handler, this can be called from any thread.
     * mViewDelegate is checked inside the runnable because the runnable runs later.
     */
    public void refreshLinkState(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mViewDelegate != null){
                    boolean isConnected = EventManager.getInstance().isConnected();
                    if (isConnected) {
                        mViewDelegate.showConnected();
                    }else{
                        mViewDelegate.showDisconnected();
                    }
                }
            }
        });
    }



    @Override
    protected void bindEventListener() {
        super.bindEventListener();

        // While READ_PHONE_STATE is missing, init is put off until onActivityResult receives
        // REQUEST_PERMISSION.
        if(PermissionUtils.isPermissionMissing(this, permissions)) {
            PermissionsActivity.startForResult(LinkAirMoreActivity.this, false,REQUEST_PERMISSION, permissions);
        }
        else{
            init();
        }
    }

    @Override
    protected Class<LinkAirMoreView> getDelegateClass() {
        return LinkAirMoreView.class;
    }

    protected final static int REQUEST_PERMISSION = 17;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("requestCode is " + requestCode + "，resultCode is " + resultCode);
        if(requestCode == REQUEST_PERMISSION) {
            // If the permission is still missing after the permission screen, the activity closes
            // instead of running init.
            if(PermissionUtils.isPermissionMissing(this, permissions)) {
                exitActivity();
            }
            else {
                init();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        exitActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any such exception is only printed.
        try {
            if (initialized) {
                unregisterListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * EventBus subscriber registered in registerListeners; it updates only the Wi-Fi name, not the
     * link state.
     */
    @Subscribe
    public void onWifiEvent(WifiEvent wifiEvent){
        Log.d("LinkAirMoreActivity", "onWifiEvent:" + wifiEvent.connected);
        refreshWifiInfo(wifiEvent.connected);
    }

}
