/*
 * Screen where the user types a target address and starts or stops screen mirroring. A button
 * click either disconnects every client in CastClientRegistry or hands the address to
 * linkToDevice. linkToDevice probes the address over HTTP on a background queue: an "ok" reply
 * leads to a DisplayManager connection, and any other outcome treats the address as a CastServlet
 * client or opens a CastSocketTask. authRequested and castIp keep an outstanding PC authorization
 * alive until onAuthorizeEvent or onDestroy finishes it. pendingIp lets the record-permission
 * result (request 4098) repeat the link, and EventBus events switch the UI between ready and
 * disconnect states.
 */
package com.pelnemex.mirror.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.discovery.model.DeviceModel;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.eventbus.event.CastStateEvent;
import com.pelnemex.mirror.eventbus.event.ConnectEvent;
import com.pelnemex.mirror.manager.MirrorManager;
import com.pelnemex.mirror.socket.CastSocketTask;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.dialog.RecordPermissionDialog;
import com.pelnemex.mirror.ui.view.MirrorNumViewDelegate;
import com.pelnemex.mirror.util.DeviceInfoUtil;
import com.pelnemex.mirror.util.DeviceUtil;
import com.pelnemex.mirrorcast.event.AuthorizationResultEvent;
import com.pelnemex.mirrorcast.mgr.ThreadManager;
import com.pelnemex.mirrorcast.screencast.servlet.CastClientRegistry;
import com.pelnemex.mirrorcast.screencast.servlet.CastServlet;
import com.pelnemex.mirrordisplay.client.DisplayClient;
import com.pelnemex.mirrordisplay.manager.DisplayManager;
import com.pelnemex.mvpframe.view.ClickCallback;
import com.pelnemex.permission.ui.PermissionsActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MirrorNumActivity extends BaseActivity<MirrorNumViewDelegate> {

    /**
     * Fetched in bindEventListener; showDisconnectedState and the Enter-key listener check it for
     * null before use.
     */
    InputMethodManager inputMethodManager;
    /**
     * Most recent socket task started for an address not yet known to CastServlet; the previous
     * one is flagged cancelled when replaced, and the current one when the activity is destroyed.
     */
    CastSocketTask connectTask;
    private PermissionTipsDialogFragment permissionTipsDialog;
    /**
     * Set once an authorization message has gone to a PC at version 148 or above; startPendingCast
     * and onAuthorizeEvent clear it.
     */
    private boolean authRequested;
    /**
     * Address of an already registered CastServlet client, set by the link worker;
     * onAuthorizeEvent and startPendingCast send to it.
     */
    private String castIp = "";

    /**
     * Written by the HTTP callbacks and read by the link worker only after requestDone turns true.
     */
    boolean serverReachable = false;
    /**
     * Volatile because the OkHttp callback thread sets it while the link worker thread polls it.
     */
    volatile boolean requestDone = false;
    /**
     * Kept so onActivityResult can repeat linkToDevice with the same address after the permission
     * screen returns.
     */
    private String pendingIp;

    /**
     * Click dispatcher for the delegate's views, installed by init through setCallback.
     */
    ClickCallback<View> clickListener = new ClickCallback<View>() {

        @Override
        public void execute(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    finishWithAnimation();
                    break;
                case R.id.tv_click_screen:
                    hideKeyboard();
                    // With an empty input and no registered clients there is nothing to connect or
                    // disconnect.
                    if (TextUtils.isEmpty(mViewDelegate.getInputView().getText())
                            && CastClientRegistry.getClients().size() == 0) {
                        return;
                    }

                    // Any registered client turns the button into a disconnect action:
                    // disconnectAll runs on a worker thread and the ready-state reset is posted
                    // back through mHandler.
                    if (CastClientRegistry.getClients().size() > 0) {
                        ThreadManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                CastClientRegistry.disconnectAll();
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showReadyState();
                                    }
                                });
                            }
                        });
                        return;
                    }

                    String ip = mViewDelegate.getInputText();
                    Log.d("MirrorNumActivity", "ip:" + ip);
                    // An empty address briefly shows the linking state and a failure toast, then
                    // restores the connect label after 200 ms.
                    if (ip.isEmpty()) {
                        mViewDelegate.setButtonText(getString(R.string.cast_link_button));
                        mViewDelegate.showLinking();
                        Toast toast = Toast.makeText(getApplicationContext(),
                                R.string.cast_screen_failed, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, -815);
                        toast.show();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mViewDelegate.setButtonText(getString(R.string.cast_conn_button));
                                mViewDelegate.resetButton();
                            }
                        }, 200);
                        return;
                    }
                    // startPendingCast runs before castIp is cleared, so an authorization left
                    // over from the previous attempt still goes to the old address.
                    pendingIp = ip;
                    startPendingCast();
                    // Cleared so that only this attempt's worker can set castIp again, and only
                    // for an address CastServlet already knows.
                    castIp = "";
                    linkToDevice(ip);
                    break;
                case R.id.iv_close_tips:
                    mViewDelegate.hideTips();
                    break;
            }
        }
    };

    /**
     * Does nothing unless an authorization is outstanding; it clears the flag and, when castIp is
     * set, sends the local id to that address on the Mirror_StartCast queue.
     */
    private void startPendingCast() {
        if (authRequested) {
            authRequested = false;
            if (!TextUtils.isEmpty(castIp)) {
                ThreadManager.getQueue("Mirror_StartCast").execute(new Runnable() {
                    @Override
                    public void run() {
                        CastServlet.sendMessage(castIp, CastServlet.getLocalId());
                    }
                });
            }
        }
    }

    /**
     * Shows the connected state: keyboard hidden, input disabled, disconnect label, loading
     * hidden; the null guard covers calls from init and EventBus events.
     */
    private void showDisconnectedState() {
        if (mViewDelegate == null || mViewDelegate.getInputView() == null) {
            return;
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(mViewDelegate.getInputView().getWindowToken(), 0);
        }
        mViewDelegate.getInputView().setEnabled(false);
        mViewDelegate.setButtonText(getString(R.string.cast_disconn_button));
        mViewDelegate.resetButton();
        mViewDelegate.hideLoading();
    }

    /**
     * Reverse of showDisconnectedState: input enabled and connect label restored. Unlike that
     * method, it does not hide the loading view.
     */
    private void showReadyState() {
        if (mViewDelegate == null || mViewDelegate.getInputView() == null) {
            return;
        }
        mViewDelegate.getInputView().setEnabled(true);
        mViewDelegate.setButtonText(getString(R.string.cast_conn_button));
        mViewDelegate.resetButton();
    }

    /**
     * The UI switches to linking on the calling thread; the probe and every connection branch run
     * on the StartCastLink queue.
     */
    private void linkToDevice(final String ip) {
        mViewDelegate.setButtonText(getString(R.string.cast_link_button));
        mViewDelegate.showLinking();
        mViewDelegate.hideError();
        mViewDelegate.hideTips();
        ThreadManager.getQueue("StartCastLink").execute(new Runnable() {
            @Override
            public void run() {
                // Reset before each request so the wait loop below blocks until this request's
                // callback has fired.
                requestDone = false;
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append("http://").append(ip).append(":15333/?Key=isTvServiceStart");
                Log.d("MirrorNumActivity", "请求url:" + urlBuilder.toString());

                // The request times out after 3000 ms. parseNetworkResponse turns the body into a
                // Boolean, onResponse copies it into serverReachable, and onError sets it false;
                // both final callbacks then set requestDone.
                OkHttpUtils.get().url(urlBuilder.toString()).build().timeout(3000).execute(new Callback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("MirrorNumActivity", "onError");
                        serverReachable = false;
                        requestDone = true;
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        Log.d("MirrorNumActivity", "onResponse");
                        serverReachable = false;
                        if (response instanceof Boolean) {
                            serverReachable = (boolean) response;
                        }
                        requestDone = true;
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String result = response.body().string();
                        Log.d("MirrorNumActivity", "parseNetworkResponse result:" + result);
                        serverReachable = false;
                        // Only the exact body "ok" counts as reachable; "OK" or "ok\n" both return
                        // false.
                        if ("ok".equals(result)) {
                            serverReachable = true;
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                // Polls every 10 ms until a callback sets requestDone; an interrupt is swallowed
                // and the loop keeps waiting.
                while (!requestDone) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ie) {
                    }
                }

                Log.d("MirrorNumActivity", "请求url:" + urlBuilder.toString());

                // 直接连接后发消息
                if (serverReachable) {
                    // Reachable branch: a client already registered with CastServlet under this
                    // address gets the start-cast message directly.
                    MirrorManager.getInstance().castReady = true;
                    if (CastServlet.getClients().containsKey(ip)) {
                        Logger.d("MirrorNumActivity", "已经连接上直接发消息");
                        CastServlet.CastClient castClient = CastServlet.getClients().get(ip);
                        castClient.sendMessage(CastServlet.getStartCastMessage());
                    } else {
                        // Otherwise a DeviceModel is built for the address with fixed fields; its
                        // port is the same 15333 that was probed.
                        DeviceModel device = new DeviceModel();
                        device.setDeviceType(4);
                        device.setUuid(UUID.randomUUID().toString());
                        device.setIp(ip);
                        device.setConnectType(2);
                        device.setPort(15333);
                        device.setResolution("1920*1080");
                        device.setName("ExampleSoft[Mirror TV]");
                        device.setPlatform("android");

                        // An existing DisplayManager client for this device id receives the local
                        // device JSON with Action MirrorCodeStartCast, and the worker stops. With
                        // no client, connect is called and the same message is sent from
                        // onConnected.
                        if (DisplayManager.getInstance().getClients().containsKey(device.getId())) {
                            DisplayClient displayClient = DisplayManager.getInstance().getClients().get(device.getId());
                            if (displayClient != null) {
                                DeviceModel mirrorCodeDevice = DeviceInfoUtil.getLocalDevice(MirrorNumActivity.this);
                                try {
                                    JSONObject jsonObject = mirrorCodeDevice.toJson();
                                    jsonObject.put("Action", "MirrorCodeStartCast");
                                    displayClient.sendMessage(jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            return;
                        } else {
                            DisplayManager.getInstance().connect(device, new DisplayClient.DisplayClientCallback() {
                                @Override
                                public void onConnected(DisplayClient client) {
                                    DeviceModel mirrorCodeDevice = DeviceInfoUtil.getLocalDevice(MirrorNumActivity.this);
                                    try {
                                        JSONObject jsonObject = mirrorCodeDevice.toJson();
                                        jsonObject.put("Action", "MirrorCodeStartCast");
                                        client.sendMessage(jsonObject.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Closing and connection errors are handled alike: a failure toast
                                // and the ready state are posted to the main thread.
                                @Override
                                public void onConnectClose() {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast toast = Toast.makeText(getApplicationContext(),
                                                    R.string.cast_screen_failed, Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, -815);
                                            toast.show();
                                            showReadyState();
                                        }
                                    });

                                }

                                @Override
                                public void onConnectError() {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast toast = Toast.makeText(getApplicationContext(),
                                                    R.string.cast_screen_failed, Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, -815);
                                            toast.show();
                                            showReadyState();
                                        }
                                    });
                                }
                            });
                        }
                    }
                } else {
                    // Unreachable branch: the address is treated as a PC, either already
                    // registered with CastServlet or reached through a new socket task.
                    if (CastServlet.getClients().containsKey(ip)) {
                        Logger.d("MirrorNumActivity", "已经连接上直接发消息");
                        castIp = ip;

                        CastServlet.CastClient castClient = CastServlet.getClients().get(ip);
                        // Version check example: getVersion() as text is cut to three characters,
                        // so 1485 gives 148 and passes while 1479 gives 147. A value shorter than
                        // three characters throws in substring; the error is logged and the
                        // permission check still runs.
                        try {
                            // PC版本148及以上需先请求授权
                            int version = Integer.valueOf(String.valueOf(castClient.getVersion()).substring(0, 3));
                            // For 148 and above the cast waits for authorization: the tip is
                            // posted, the auth message is sent and the worker returns.
                            // onAuthorizeEvent continues the flow.
                            if (version >= 148) {
                                authRequested = true;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mViewDelegate.showTips(getString(R.string.pc_auth_tips));
                                    }
                                });
                                CastServlet.sendMessage(ip, CastServlet.getAuthMessage());
                                return;
                            }
                        } catch (Exception e) {
                            Logger.e("MirrorNumActivity", "错误的PC版本号");
                        }

                        // 判断录音权限
                        if (DeviceUtil.needsRecordPermission() && PermissionsChecker.lacksPermission(MirrorNumActivity.this,
                                Manifest.permission.RECORD_AUDIO)) {
                            // With record permission required but missing, the main thread shows
                            // either RecordPermissionDialog or the tips dialog plus
                            // PermissionsActivity (request 4098). Either way it marks permission
                            // pending, and the worker returns without casting.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (MirrorManager.getInstance().needsPermissionDialog()) {
                                        new RecordPermissionDialog(getString(R.string.key_permission_record_title),
                                                getString(R.string.key_permission_record_sub_title), null).show(getSupportFragmentManager(), "record");
                                    } else {
                                        permissionTipsDialog = PermissionTipsDialogFragment.Companion.getInstance(
                                                getString(R.string.key_mirror_permission_record_audio),
                                                getString(R.string.key_mirror_permission_record_audio_tip));
                                        permissionTipsDialog.show(getSupportFragmentManager(), "");
                                        PermissionsActivity.start(
                                                MirrorNumActivity.this,
                                                false,
                                                4098,
                                                Manifest.permission.RECORD_AUDIO);
                                    }
                                    MirrorManager.getInstance().setPermissionPending(true);
                                }
                            });
                            return;
                        }

                        // Every gate has passed, so castReady is set and the start-cast message
                        // goes to the registered client.
                        MirrorManager.getInstance().castReady = true;
                        castClient.sendMessage(CastServlet.getStartCastMessage());
                    } else {
                        // For an unknown address, any previous task is flagged cancelled before a
                        // new CastSocketTask starts on its own thread.
                        if (connectTask != null) {
                            connectTask.cancelled = true;
                        }
                        connectTask = new CastSocketTask(ip);
                        new Thread(connectTask).start();
                    }
                }
            }
        });
    }

    /**
     * The transition is overridden right after finish so the screen leaves with the slide
     * animations.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    /**
     * If clients are already registered when the screen opens, it starts in the connected state
     * with the disconnect button.
     */
    private void init() {
        if (CastClientRegistry.getClients().size() > 0) {
            mViewDelegate.showConnected();
            showDisconnectedState();
        }
        mViewDelegate.setCallback(clickListener);
    }

    /**
     * peekDecorView can return null before the window decor exists, so the keyboard is hidden only
     * when a view is available.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        init();
        // Registration is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        // 将投屏码页面的回车隐藏键盘
        mViewDelegate.getInputView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed for both key-down and key-up so it only closes the keyboard;
                // every other key returns false and is processed normally.
                boolean handled = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(mViewDelegate.getInputView().getWindowToken(), 0);
                        }
                        handled = true;
                        break;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the record-permission request repeats the link; it does so whatever resultCode is,
        // using pendingIp.
        if (requestCode == 4098) {
            if (permissionTipsDialog != null && permissionTipsDialog.isVisible()) {
                permissionTipsDialog.dismiss();
            }
            linkToDevice(pendingIp);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthorizeEvent(final AuthorizationResultEvent event) {
        authRequested = false;
        // The event already arrives on the main thread; posting defers the handling to a later
        // loop pass.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only authType 1 is handled. On success the tip is hidden and the record
                // permission is checked again; its result comes back through onActivityResult.
                // Refusal restores the ready state and shows the refusal tip.
                if (event.getAuthType() == 1) {
                    if (event.isSuccess()) {
                        mViewDelegate.hideTips();
                        if (DeviceUtil.needsRecordPermission() && PermissionsChecker.lacksPermission(MirrorNumActivity.this,
                                Manifest.permission.RECORD_AUDIO)) {
                            PermissionsActivity.start(
                                    MirrorNumActivity.this,
                                    false,
                                    4098,
                                    Manifest.permission.RECORD_AUDIO);
                            MirrorManager.getInstance().setPermissionPending(true);
                            return;
                        }
                        // castReady and the start-cast message to castIp run on the
                        // Mirror_StartCast queue, independent of the activity being finished right
                        // after.
                        ThreadManager.getQueue("Mirror_StartCast").execute(new Runnable() {
                            @Override
                            public void run() {
                                MirrorManager.getInstance().castReady = true;
                                CastServlet.sendMessage(castIp, CastServlet.getStartCastMessage());
                            }
                        });
                        MirrorNumActivity.this.finish();
                    } else {
                        showReadyState();
                        mViewDelegate.showTips(getString(R.string.pc_auth_refuse));
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectEvent(ConnectEvent event){
        if (!event.disconnected) {
            showDisconnectedState();
        } else {
            showReadyState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        startPendingCast();
        if (connectTask != null) {
            connectTask.cancelled = true;
        }
    }

    @Override
    protected Class<MirrorNumViewDelegate> getDelegateClass() {
        return MirrorNumViewDelegate.class;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastStateEvent(final CastStateEvent event){
        // Only state 3 restores the ready state; every other state is ignored.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event.getState() == 3) {
                    showReadyState();
                }
            }
        });
    }
}
