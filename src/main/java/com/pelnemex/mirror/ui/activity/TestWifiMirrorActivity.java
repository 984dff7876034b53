/*
 * Test screen that finds mirror devices on the local network and starts a cast to one of them.
 * onCreate initialises the DeviceSearcher singleton and, if the mirror web service is not yet
 * running, starts it on port 15333 along with the listener service. It then builds the list and
 * registers for device events. Each search press starts two multicast broadcasters and a device
 * search, then stops all of them two seconds later. DEVICE_UP and DEVICE_DOWN events add or remove
 * entries in the devices list on the UI thread; tapping an entry starts a cast to its address on a
 * named pool thread.
 */
package com.pelnemex.mirror.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.discovery.client.DeviceSearcher;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.MirrorManager;
import com.pelnemex.mirror.service.ListenerService;
import com.pelnemex.mirror.util.CommonUtil;
import com.pelnemex.mirrorcast.manager.DeviceEventManager;
import com.pelnemex.mirrorcast.manager.NamedThreadManager;
import com.pelnemex.mirrorcast.screencast.cast.CastClient;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.mirrorcast.multicast.MulticastServer;

import java.util.ArrayList;
import java.util.List;

public class TestWifiMirrorActivity extends AppCompatActivity {
    private Button searchButton;
    private RecyclerView deviceRecycler;
    private DeviceAdapter deviceAdapter;

    /**
     * List handed to the adapter; it is changed only on the UI thread, with the newest device at
     * index 0.
     */
    private List<CastClient.DeviceInfo> devices;
    private DeviceSearcher discoverer;
    /**
     * Broadcasters on ports 4486 and 14486; stopServers sets both back to null after each search.
     */
    private MulticastServer multicastServer;
    private MulticastServer secondaryServer;
    /**
     * The list change and the adapter refresh are both posted to the UI thread.
     */
    private DeviceEventManager.Listener eventListener = new DeviceEventManager.Listener<Object>() {
        @Override
        public void onEvent(String eventName, Object object) {
            CastClient.DeviceInfo deviceInfo = null;
            // A payload that is not a DeviceInfo leaves info null, so up and down events carrying
            // it are ignored.
            if (object instanceof CastClient.DeviceInfo) {
                deviceInfo = (CastClient.DeviceInfo) object;
            }
            final CastClient.DeviceInfo info = deviceInfo;
            switch (eventName) {
                case "DEVICE_UP":
                    if (info == null)
                        break;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // DEVICE_UP adds without checking for an entry of the same name, so a
                            // device reported twice is listed twice.
                            devices.add(0, info);
                            deviceAdapter.notifyDataSetChanged();
                        }
                    });
                    if (deviceInfo != null)
                        Log.e("up DeviceName:", deviceInfo.getDeviceName());
                    break;
                case "DEVICE_DOWN":
                    if (deviceInfo != null)
                        Log.e("Down DeviceName:", deviceInfo.getDeviceName());
                    if (info == null)
                        break;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removes only the first entry whose name matches; breaking right
                            // after remove stops the for-each iterator from advancing over the
                            // changed list, which would throw ConcurrentModificationException.
                            for (CastClient.DeviceInfo item : devices) {
                                if (item.getDeviceName().equals(info.getDeviceName())) {
                                    devices.remove(item);
                                    break;
                                }
                            }
                            deviceAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                // Connection events are received but change nothing on this screen.
                case "DEVICE_CONNECT":
                    break;
                case "DEVICE_DISCONNECT":
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_wifi_mirror);
        discoverer = DeviceSearcher.getInstance();
        discoverer.init(this);

        // Guarded so reopening the screen does not start the web service and listener a second
        // time; the listener service is started only together with the web service.
        if (!MirrorWebService.isStarted()) {
            MirrorWebService.startWebService(GlobalApplication.getInstance(), 15333);
            ListenerService.startListener(GlobalApplication.getInstance());
        }

        initViews();
        // Registered after initViews, so a posted event never finds devices or deviceAdapter still
        // null.
        DeviceEventManager.getInstance().addListener(eventListener);

    }

    private void initViews() {
        searchButton = findViewById(R.id.btn_search);
        deviceRecycler = findViewById(R.id.re_devices);
        devices = new ArrayList<CastClient.DeviceInfo>();
        deviceAdapter = new DeviceAdapter(devices, this);
        deviceRecycler.setLayoutManager(new LinearLayoutManager(this));
        deviceRecycler.setAdapter(deviceAdapter);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchButton.setText("搜索中...");
                startServers();
                // The Handler is created on the UI thread in onClick, so the stop runs there after
                // 2000 ms; a second press inside that window reuses the running servers and queues
                // another stop.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopServers();
                        searchButton.setText("重新搜索");
                    }
                }, 2000);
            }
        });
        deviceAdapter.setOnItemClickListener(new DeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final CastClient.DeviceInfo device) {
                // The cast is started on a named pool thread, not the UI thread; isCasting is set
                // before startCast is called.
                NamedThreadManager.getPool("Mirror_StartCast")
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                MirrorManager.getInstance().isCasting = true;
                                CastClient.startCast(device.getAddress(), CastClient.getCastConfig());
                            }
                        });
            }
        });

    }

    /**
     * Creates each broadcaster only if it is absent, then starts it; the search runs on a new
     * thread, so the click handler returns at once.
     */
    private void startServers() {

        try {
            if (multicastServer == null) {
                multicastServer = new MulticastServer(this, 4486);
            }
            multicastServer.startBroadcast();
            if (secondaryServer == null) {
                secondaryServer = new MulticastServer(this, 14486);
            }
            secondaryServer.startBroadcast();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (discoverer != null)
                        discoverer.search(CommonUtil.getSearchParam(TestWifiMirrorActivity.this));
                }
            }).start();

        } catch (Exception ex) {
            // If the first broadcaster throws, the second broadcaster and the search are skipped;
            // the exception is only logged, and the 2-second stop still runs.
            Logger.printException(ex, "Start MulticastServer exception:");
        }
    }

    /**
     * Nulling each field makes the next startServers build fresh MulticastServer instances; fields
     * that are already null are skipped.
     */
    private void stopServers() {
        if (multicastServer != null) {
            multicastServer.stopBroadcast();
            multicastServer = null;
        }
        if (secondaryServer != null) {
            secondaryServer.stopBroadcast();
            secondaryServer = null;
        }

        if (discoverer != null)
            discoverer.stop();

    }
}
