/*
 * Shows the Wi-Fi cast search screen. It lists receiver devices found by MirrorCastManager, lets
 * the user pick one to start casting, and offers help and cast-code options when nothing is found.
 * A pull-to-refresh, started automatically once after setup, fills the list from the manager's
 * discovered devices and runs discovery for six seconds. It then shows either the header and
 * bottom bar, or the empty view and, after repeated empty searches on Wi-Fi, a no-device dialog.
 * While the fragment lives, a device listener adds and removes entries on the main thread;
 * initData must create the list before initViewObservable builds the views, and onDestroy stops
 * discovery and unregisters both listeners.
 */
package com.pelnemex.mirror.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.constant.CastConstants;
import com.pelnemex.mirror.databinding.FragmentSearchConnectBinding;
import com.pelnemex.mirror.eventbus.event.CastEvent;
import com.pelnemex.mirror.eventbus.event.WifiStateEvent;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirror.manager.DefaultValues;
import com.pelnemex.mirror.receiver.WifiChangeReceiver;
import com.pelnemex.mirror.ui.activity.ChoiceMirrorActivity;
import com.pelnemex.mirror.ui.activity.ChooseAndroidMirrorActivity;
import com.pelnemex.mirror.ui.activity.GuideActivity;
import com.pelnemex.mirror.ui.activity.HuaWeiFabTipActivity;
import com.pelnemex.mirror.ui.activity.TVChoiceMirrorActivity;
import com.pelnemex.mirror.ui.adapter.DeviceAdapter;
import com.pelnemex.mirror.ui.dialog.NoDeviceFragmentDialog;
import com.pelnemex.mirror.ui.view.SearchRefreshHeader;
import com.pelnemex.mirror.ui.widget.MyLinearLayoutManager;
import com.pelnemex.mirror.util.QrCodeUtil;
import com.pelnemex.mirror.util.DeviceRomUtils;
import com.pelnemex.mirror.util.NetworkNameUtil;
import com.pelnemex.mirror.util.OverlayPermissionUtil;
import com.pelnemex.mirrorcast.api.DeviceBean;
import com.pelnemex.mirrorcast.api.OnDeviceListener;
import com.pelnemex.mirrorcast.screencast.servlet.CastClientRegistry;
import com.pelnemex.wxbehavior.BehaviorTracker;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchConnectFragment extends BaseFragment<FragmentSearchConnectBinding, BaseViewModel> {
    //设备列表
    private List<DeviceBean> devices;
    /**
     * Built in initDeviceList over the devices list, so it stays null until setupViews has run;
     * updateWifiName checks for that.
     */
    private DeviceAdapter deviceAdapter;
    /**
     * Static handler on the main looper, shared by every instance. Device callbacks post their
     * list changes through it, and the no-device dialog is delayed on it.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    private View headerView;
    private View emptyView;

    private TextView tryCodeView;
    private TextView helpView;

    private LinearLayout contentLayout;
    //是否搜索到设备
    private boolean hasDevices = false;
    //是否第一次搜索设备
    private boolean firstSearch = true;
    /**
     * Set at the start of connectDevice, not on every tap; onDeviceClick ignores taps that come
     * less than 2000 ms after it.
     */
    private long lastClickTime = 0;
    /**
     * Holds the name from the last onDeviceConnect and is reset to an empty string on disconnect.
     */
    private String connectedDeviceName;

    //连接投屏码功能
    private SearchCallback codeConnectListener;

    //设备状态改变监听器
    private OnDeviceListener deviceListener = new OnDeviceListener() {
        // Called by MirrorCastManager once a cast link is up; it stores a cast code derived from
        // the device name so other screens can read it from SettingManager.
        @Override
        public void onDeviceConnect(String ipAddress, String deviceName, int deviceType) {
            connectedDeviceName = deviceName;

            String castCode = QrCodeUtil.encodeIpToHex(deviceName);
            SettingManager.getInstance().setCastCode(castCode);

            Logger.e("connect DeviceName:", deviceName);
        }

        @Override
        public void onDeviceDisconnect(String ipAddress, String deviceName, int deviceType, int disconnectCause) {
            // Clears the stored cast code so it does not outlive the connection.
            SettingManager.getInstance().setCastCode("");
            connectedDeviceName = "";
        }


        @Override
        public void onAllDeviceDisconnect() {

        }

        // Names starting with "LetsView" are ignored here, as they are in onDeviceUp, so such
        // devices are never added or removed by these callbacks.
        @Override
        public void onDeviceDown(String deviceName, String ipAddress, int type) {
            if(deviceName.startsWith("LetsView")){
                return;
            }
            // The list and adapter are only changed inside a main-thread runnable, matching the
            // other code that touches them from lifecycle and UI callbacks.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Matches by IP address, not by name. Only the first matching entry is
                    // removed, and the loop breaks right after the remove so iteration does not
                    // continue over the changed list.
                    for (DeviceBean device : devices) {
                        if (device.getIpAddress().equals(ipAddress)) {
                            devices.remove(device);
                            break;
                        }
                    }
                    try {
                        deviceAdapter.notifyDataSetChanged();
                        // When the last device goes away, the list is put back into the same state
                        // that a new pull-to-refresh sets: headerView is removed and the bottom bar
                        // is hidden.
                        if (devices.size() == 0) {
                            deviceAdapter.removeHeaderView(headerView);
                            binding.viewListBottom.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Logger.e("down DeviceName:", deviceName);
        }

        @Override
        public void onDeviceUp(String deviceName, String ipAddress, int type) {
            // A device whose IP is already listed is skipped, so repeated up events for one
            // address leave a single entry.
            if(deviceName.startsWith("LetsView")){
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (DeviceBean device : devices) {
                        if (device.getIpAddress().equals(ipAddress)) {
                            return;
                        }
                    }
                    // The new entry carries only name, IP and type, which is all that
                    // connectDevice and onDeviceClick read.
                    DeviceBean deviceBean = new DeviceBean();
                    deviceBean.setDeviceName(deviceName);
                    deviceBean.setIpAddress(ipAddress);
                    deviceBean.setDeviceType(type);
                    devices.add(deviceBean);
                    try {
                        deviceAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            });
        }
    };

    /**
     * Counts empty Wi-Fi searches in SettingManager until the dialog has been shown once. For
     * example, three empty searches in a row raise the count to 1, 2, then 3, and the third
     * schedules the dialog 500 ms later. A search that finds devices resets the count to 0 in
     * searchDevices.
     */
    private void showNoDeviceDialog(){
        if(!SettingManager.getInstance().isNoDeviceShow()){
            SettingManager.getInstance().setSearchDeviceTime(SettingManager.getInstance().getSearchDeviceTime() + 1);
            // Equality, not a threshold, so the dialog is scheduled only on the call that makes
            // the count exactly 3.
            if (SettingManager.getInstance().getSearchDeviceTime() == 3) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NoDeviceFragmentDialog dialog = new NoDeviceFragmentDialog();
                        dialog.setListener(new NoDeviceFragmentDialog.OnNoDeviceActionListener() {
                            @Override
                            public void onUsbCastClick() {
                                // Posted as sticky events, so a subscriber that registers after
                                // the dialog closes still receives the last CastEvent.
                                EventBus.getDefault().postSticky(new CastEvent(1));
                                dialog.dismiss();
                            }

                            @Override
                            public void onCodeCastClick() {
                                EventBus.getDefault().postSticky(new CastEvent(21));
                                dialog.dismiss();
                            }
                        });
                        try {
                            dialog.show(getChildFragmentManager(), "noDevice");
                            // The shown flag is stored only after show returns, so a failed show
                            // leaves the flag unset.
                            SettingManager.getInstance().setNoDeviceShow(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e, e.getMessage());
                        }
                    }
                }, 500);
            }
        }
    }



    /**
     * Refuses a new connection while CastClientRegistry reports any connected client, then ignores
     * repeated taps, then records the tapped device's system type for tracking before connecting.
     */
    private void onDeviceClick(int position) {
        Logger.d("SearchConnectFragment", "click:" + position);
        //只能连接一台设备
        if (CastClientRegistry.getConnectedClients().size() > 0) {
            Toast.makeText(getActivity(), R.string.only_link_one_device_tips, Toast.LENGTH_LONG).show();
            return;
        }
        // Example: connectDevice ran at t=10000; a tap at t=11500 gives 1500 < 2000 and is
        // dropped, while a tap at t=12100 goes through.
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            return;
        }
        if (devices.get(position) != null) {
            int deviceType = devices.get(position).getDeviceType();
            //上报的操作系统标识
            String systemType;
            // Maps device type codes 0 to 4 to the reported system label; any other code is
            // reported as an empty string but still connects.
            switch (deviceType) {
                case 0:
                    systemType = "Win";
                    break;
                case 1:
                    systemType = "Mac";
                    break;
                case 2:
                    systemType = "iOS";
                    break;
                case 3:
                    systemType = "Android";
                    break;
                case 4:
                    systemType = "TV";
                    break;
                default:
                    systemType = "";
            }
            Map<String ,String> params = new HashMap<>();
            params.put("_systemType_", systemType);
            BehaviorTracker.getInstance().trackEvent("Wifi_SearchCastPage_DeviceSelect_Click",params);
            connectDevice(devices.get(position));
        }
    }

    /**
     * Sends the page-exposure event with "有" when at least one device is listed and "无" otherwise.
     * It is called after the first search ends and on each later resume.
     */
    private void reportExposure() {
        String hasDevice;
        if(devices.size() > 0){
            hasDevice = "有";
        }else{
            hasDevice = "无";
        }
        Map<String ,String> params = new HashMap<>();
        params.put("_deviceStatus_",hasDevice);
        BehaviorTracker.getInstance().trackEvent("Wifi_SearchCastPage_Expose",params);
        Logger.d("SearchConnectFragment", "aliyunlog Wifi_SearchCastPage_Expose:" + hasDevice);
    }

    /**
     * Sets the layout manager, adapter, item animation times, header, empty view, bottom bar and
     * click handlers, then subscribes to device changes. It must run before initPullRefresh, whose
     * refresh uses deviceAdapter and emptyView.
     */
    private void initDeviceList() {
        binding.reDevices.setLayoutManager(new MyLinearLayoutManager(getContext()));
        deviceAdapter = new DeviceAdapter(R.layout.item_device, devices);
        if (binding.reDevices.getItemAnimator() != null) {
            binding.reDevices.getItemAnimator().setAddDuration(500);
            binding.reDevices.getItemAnimator().setRemoveDuration(500);
        }
        binding.reDevices.setAdapter(deviceAdapter);

        // Inflated without a parent; headerView is added to the adapter only after a search finds
        // devices, and emptyView is handed to the adapter just below.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_device_search_head, null);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_device_list_empty, null);
        initNoticeLinks(emptyView);
        tryCodeView = binding.viewListBottom.findViewById(R.id.tv_try_code);
        helpView = emptyView.findViewById(R.id.tv_help);
        contentLayout = binding.viewListBottom.findViewById(R.id.ll_content);
        // The bottom bar's content sits in a row in the CN environment and in a column elsewhere.
        if(LocalEnvUtil.isCN()){
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        }else{
            contentLayout.setOrientation(LinearLayout.VERTICAL);
        }

        // Lets the header and footer stay visible together with the empty view, so the header
        // added after a search is not hidden by it.
        deviceAdapter.setHeaderFooterEmpty(true, true);
        deviceAdapter.setEmptyView(emptyView);
        // The empty view stays hidden until a search window ends, so "no devices" is not shown
        // while scanning is still running.
        emptyView.setVisibility(View.GONE);

        // The bottom bar with the cast-code entry is shown only after a search that finds devices.
        binding.viewListBottom.setVisibility(View.GONE);


        deviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DefaultValues.defaultValue = 0;
                onDeviceClick(position);
            }
        });

        tryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.getInstance().trackEvent("Wifi_SearchCastPage_CodeConnect_Click");
                if (codeConnectListener != null) {
                    // The host screen supplies this callback; if none was set, the tap is only
                    // tracked.
                    codeConnectListener.onCodeConnect();
                }
            }
        });

        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GuideActivity.class);
                intent.putExtra("source", "连接页面");
                startActivity(intent);
            }
        });

        // Registered once per view setup and removed in onDestroy; the listener works on devices
        // and deviceAdapter, so both must exist first.
        MirrorCastManager.getInstance().addDeviceListener(deviceListener);
    }
    /**
     * Turns part of each of the four notice texts in the empty view into a coloured clickable
     * span. The first opens the guide, the fourth posts the same sticky CastEvent(1) as the
     * dialog's USB choice, and the second and third get styling with handlers that do nothing.
     */
    private void initNoticeLinks(View view) {
        TextView noticeTextView = view.findViewById(R.id.tv_mirror_notice_1);
        setLinkText(noticeTextView, getString(R.string.mirror_notice_1_link), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GuideActivity.class);
                intent.putExtra("source", "连接页面");
                startActivity(intent);
            }
        });
        noticeTextView = view.findViewById(R.id.tv_mirror_notice_2);
        setLinkText(noticeTextView, getString(R.string.mirror_notice_2_link), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        noticeTextView = view.findViewById(R.id.tv_mirror_notice_3);
        setLinkText(noticeTextView, getString(R.string.mirror_notice_3_link), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        noticeTextView = view.findViewById(R.id.tv_mirror_notice_4);
        setLinkText(noticeTextView, getString(R.string.mirror_notice_4_link), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new CastEvent(1));
            }
        });
    }

    /**
     * Sets up the refresh header, starts one refresh automatically, and makes each refresh run a
     * device search.
     */
    private void initPullRefresh() {
        SearchRefreshHeader searchRefreshHeader = new SearchRefreshHeader(getContext());
        binding.pullRefresh.setKeepHeaderWhenRefresh(true);
        binding.pullRefresh.setHeaderView(searchRefreshHeader);
        binding.pullRefresh.addPtrUIHandler(searchRefreshHeader);
        binding.pullRefresh.disableWhenHorizontalMove(true);

        // The 200 ms delay lets the layout settle before autoRefresh, which calls onRefreshBegin
        // and so starts the first search without a pull from the user.
        binding.pullRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.pullRefresh.autoRefresh();
            }
        }, 200);

        binding.pullRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View checkContent, View header) {
                // Allows a pull only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, checkContent, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //执行ui操作
                searchDevices();
                // On the first search there is no header or bottom bar to remove yet; on later
                // pulls the result from the earlier search is cleared before the new one ends.
                if (!firstSearch) {
                    hasDevices = false;
                    deviceAdapter.removeHeaderView(headerView);
                    binding.viewListBottom.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * updateWifiName runs before initDeviceList, so it can meet a null adapter and checks for it.
     */
    private void setupViews() {
        updateWifiName();
        initDeviceList();
        initPullRefresh();
    }
    /**
     * Seeds the list from the manager's cached discoveries, hides the empty view and starts
     * discovery. Six seconds later it ends the refresh, stops discovery and shows the result. The
     * header and bottom bar appear only when devices were found; otherwise, on Wi-Fi, the
     * no-device counter advances.
     */
    private void searchDevices() {
        Logger.d("SearchConnectFragment", "searchDevices start");
        if (!firstSearch) {
            BehaviorTracker.getInstance().trackEvent("Wifi_SearchCastPage_SearchAgain_Drag");
        }
        //扫描设备
        refreshDevices();
        // refreshDevices does not notify the adapter itself, so the view is updated here.
        deviceAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        startScan();
        // Created on the calling main thread, so the end-of-search step runs on the main thread
        // without using the static handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.d("SearchConnectFragment", "searchDevices end");
                binding.pullRefresh.refreshComplete();
                stopScan();

                // The first exposure is reported here, once the first search is over; onResume
                // reports later ones only after firstSearch is false.
                if (firstSearch) {
                    reportExposure();
                    firstSearch = false;
                }

                emptyView.setVisibility(View.VISIBLE);
                if (devices.size() > 0) {
                    // A search that finds devices resets the empty-search count, but only while
                    // the dialog has not yet been shown.
                    if(!SettingManager.getInstance().isNoDeviceShow()){
                        SettingManager.getInstance().setSearchDeviceTime(0);
                    }
                    hasDevices = true;
                    deviceAdapter.addHeaderView(headerView);
                    binding.viewListBottom.setVisibility(View.VISIBLE);
                } else {
                    // Empty searches count toward the dialog only while Wi-Fi is connected.
                    if (NetWorkUtil.isWifiConnect(GlobalApplication.getInstance())) {
                        showNoDeviceDialog();
                    }
                }
            }
        }, 6000);
    }

    /**
     * 进行连接，并跳转
     *
     * @param deviceBean
     */
    private void connectDevice(DeviceBean deviceBean) {
        // Recorded before dispatching, so the 2000 ms tap guard covers every branch below,
        // including those that open another screen.
        lastClickTime = System.currentTimeMillis();
        // Type 0 opens the PC Bluetooth guide, 4 the TV mirror choice and 3 the Android mirror
        // choice. Any other type, such as 1 or 2, casts directly to the device's IP.
        if (deviceBean.getDeviceType() == 0) {
            ChoiceMirrorActivity.showPcBluetoothGuide(this, deviceBean.getDeviceName(), deviceBean.getIpAddress());

        } else if (deviceBean.getDeviceType() == 4) {
            TVChoiceMirrorActivity.startChoiceMirror(getActivity(), deviceBean.getDeviceName(), deviceBean.getIpAddress(), deviceBean.getDeviceType());
        } else if (deviceBean.getDeviceType() == 3) {
            ChooseAndroidMirrorActivity.Companion.start(getActivity(), deviceBean.getDeviceName(), deviceBean.getIpAddress());

        } else {
            // On Huawei ROMs a direct cast starts only when the overlay permission is granted;
            // without it, a tip screen is opened with the device's name, IP and type.
            if (DeviceRomUtils.isHuawei()) {
                if (OverlayPermissionUtil.isOverlayOpAllowed(getContext())) {
                    // When the callback runs, it marks Wi-Fi mirroring in SettingManager and
                    // records the cast start in CastConstants.
                    MirrorCastManager.getInstance().castToDevice(deviceBean.getIpAddress(), "", new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean isSucc) {
                            SettingManager.getInstance().wifiMirror = true;
                            CastConstants.markCastStarted();
                            return null;
                        }
                    }, null, true);
                } else {
                    Intent intent = new Intent(getActivity(), HuaWeiFabTipActivity.class);
                    intent.putExtra("deviceName", deviceBean.getDeviceName());
                    intent.putExtra("ipAddress", deviceBean.getIpAddress());
                    intent.putExtra("deviceType", deviceBean.getDeviceType());
                    requireActivity().startActivity(intent);
                }
            } else {
                MirrorCastManager.getInstance().castToDevice(deviceBean.getIpAddress(), "", new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean isSucc) {
                        SettingManager.getInstance().wifiMirror = true;
                        CastConstants.markCastStarted();
                        return null;
                    }
                }, null, true);
            }
        }
    }

    /**
     * 开始设备监听
     */
    private void startScan() {
        // Starts discovery in MirrorCastManager; searchDevices stops it after six seconds, and
        // onDestroy stops it as well.
        Logger.d("SearchConnectFragment", "startMulticastScan");
        MirrorCastManager.getInstance().startDiscovery();
    }

    private void stopScan() {
        Logger.d("SearchConnectFragment", "stopScan");
        MirrorCastManager.getInstance().stopDiscovery();
    }


    /**
     * Used by the host to handle the cast-code tap in the bottom bar; it may be left unset.
     */
    public void setCodeConnectListener(SearchCallback codeConnectListener) {
        this.codeConnectListener = codeConnectListener;
    }

    /**
     * Package-private callback for the cast-code entry.
     */
    interface SearchCallback {
        void onCodeConnect();
    }

    /**
     * Colours and links only the first occurrence of linkText in the view's current text. When
     * linkText is absent, the text is reset without spans but the movement method is still set.
     */
    public void setLinkText(TextView textView, String linkText, final View.OnClickListener onClickListener) {
        String text = textView.getText().toString();
        int index = text.indexOf(linkText);

        SpannableString spannableString = new SpannableString(text);
        // Example: text "Read the guide" and link "guide" give index 9, so both spans cover 9 to
        // 14.
        if (index != -1) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dominantColor)), index, index + linkText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (onClickListener != null) {
                        onClickListener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Keeps the link in the dominant colour with no underline, overriding the
                    // default link style.
                    ds.setColor(getResources().getColor(R.color.dominantColor));
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, index, index + linkText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpan; the white highlight hides
        // the pressed-state background.
        textView.setHighlightColor(Color.WHITE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Runs from setupViews and on every WifiStateEvent. With a network or hotspot it shows the
     * network label, built as clickable text for overseas builds and fixed text otherwise. Without
     * one, it shows the no-Wi-Fi text and empties the list.
     */
    public void updateWifiName() {
        // Returns early when the fragment is detached or the binding is not yet bound, since every
        // branch writes to binding.
        if (getActivity() == null || binding == null) {
            return;
        }

        if ((WifiChangeReceiver.networkReady || NetWorkUtil.isApOn(GlobalApplication.getInstance())) && getActivity() != null) {
            if(AppConfig.distribution().isOverseas()){
                if (getActivity() != null) {
                    // Needed so links inside the text built by NetworkNameUtil respond to taps.
                    binding.tvWifiName.setMovementMethod(
                            LinkMovementMethod.getInstance()
                    );
                    binding.tvWifiName.setText(NetworkNameUtil.buildWifiNameText((AppCompatActivity) getActivity()));
                }
            }else {
                binding.tvWifiName.setText(getString(R.string.key_wifi_network));
            }

        } else {
            binding.tvWifiName.setText(getString(R.string.no_wifi_connect));
            // Null checks cover calls made before initData or initDeviceList have created these.
            if (devices != null) {
                devices.clear();
            }
            if (deviceAdapter != null) {
                deviceAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Creates the device list and fills it from the cache before any view exists; this same list
     * object is later handed to DeviceAdapter.
     */
    @Override
    public void initData() {
        super.initData();
        devices = new ArrayList<>();
        refreshDevices();
    }

    /**
     * Registers the Bluetooth guide result and the EventBus subscriber, then builds the views.
     * onDestroy removes the EventBus registration and the device listener.
     */
    @Override
    public void initViewObservable() {
        super.initViewObservable();
        ChoiceMirrorActivity.registerBluetoothGuideResult(this);
        EventBus.getDefault().register(this);
        setupViews();
    }

    /**
     * Stops discovery and removes both listeners before the base class tears down, so no device
     * callback or Wi-Fi event reaches this fragment afterwards.
     */
    @Override
    public void onDestroy() {
        stopScan();
        MirrorCastManager.getInstance().removeDeviceListener(deviceListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Skips the first resume, whose exposure is reported when the first search finishes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!firstSearch){
            reportExposure();
        }
    }

    /**
     * Delivered on the main thread, as updateWifiName changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiEvent(WifiStateEvent wifiEvent) {
        updateWifiName();
    }

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_search_connect;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    /**
     * Rebuilds the list from MirrorCastManager's discovered devices, skipping null entries and any
     * at the loopback address 127.0.0.1. Callers must notify the adapter afterwards.
     */
    public void refreshDevices() {
        devices.clear();
        for (DeviceBean bean : MirrorCastManager.getInstance().getDiscoveredDevices2()) {
            if(bean == null){
                continue;
            }
            if ("127.0.0.1".equals(bean.getIpAddress())) {
                continue;
            }
            devices.add(bean);
        }
    }
}
