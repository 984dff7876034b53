/*
 * Runs a screen where the user types a short cast code. The code is turned into one or more
 * candidate receiver IP addresses, and the screen also shows the phone's own code, built from its
 * local IP. A cast starts from the button or the keyboard search action, goes through startCast,
 * and ends in PcGuideController.handleIps. That controller's listener then updates the shared
 * castIp and isCasting fields, the progress UI and an 8-second timeout. Receiver replies come back
 * through castCallback, while authorization, cast-state and Wi-Fi changes arrive as EventBus
 * events on the main thread. initViewObservable must run before onStop, because it creates
 * castClient and registers what onDestroy removes.
 */
package com.pelnemex.mirror.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.constant.CastConstants;
import com.pelnemex.mirror.databinding.FragmentCodeConnectBinding;
import com.pelnemex.mirror.eventbus.event.CastStateEvent;
import com.pelnemex.mirror.eventbus.event.WifiStateEvent;
import com.pelnemex.mirror.manager.DefaultValues;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.manager.VipStatusManager;
import com.pelnemex.mirror.receiver.WifiChangeReceiver;
import com.pelnemex.mirror.socket.PcGuideController;
import com.pelnemex.mirror.ui.activity.HuaWeiFabTipActivity;
import com.pelnemex.mirror.ui.dialog.CustomDialog;
import com.pelnemex.mirror.util.DeviceRomUtils;
import com.pelnemex.mirror.util.NetworkInfoUtil;
import com.pelnemex.mirror.util.NetworkNameUtil;
import com.pelnemex.mirror.util.OverlayPermissionUtil;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;
import com.pelnemex.mirrorcast.event.AuthorizationResultEvent;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.wxbehavior.BehaviorTracker;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeConnectFragment extends BaseFragment<FragmentCodeConnectBinding, BaseViewModel> implements View.OnClickListener {

    private final String TAG = "CodeConnectFragment";

    /**
     * Main-looper handler that carries the timeout, the error-tip animations and the cast-state
     * work; onStop drops everything still pending on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set to true by startCast and cleared by the first trackCastResult call, so each attempt
     * sends at most one tracking report.
     */
    private boolean connecting = false;
    /**
     * Address of the receiver chosen in the current attempt, empty when none is chosen;
     * castCallback ignores messages from any other address, and cancelCast and the authorization
     * success path send to it.
     */
    private String castIp = "";
    /**
     * Set by onConnectAttempt only when a receiver is chosen, and cleared on scan start, cancel,
     * any authorization event or cast state 3; while it is true the timeout task does nothing.
     */
    private boolean isCasting;

    /**
     * Posted 8000 ms after each connect attempt; it resets the UI, stops the device check, shows
     * the timeout tip and reports failure, but only if nothing is casting and the fragment still
     * has a context.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!isCasting && getContext() != null) {
                resetCastUi();
                Logger.d(TAG, "tipRunnable");
                castClient.cancelDeviceCheck();
                showErrorTip(getResources().getString(R.string.code_connect_out_of_time));

                trackCastResult(-1, false, "连接超时");
            }
        }
    };

    /**
     * Handles JSON messages from the receiver at castIp. For Action "CheckCastReq", Code 0 sends
     * the mirror request on a single named pool thread, fetches VIP status and marks the cast
     * started; Code -1 and -2 show one-button dialogs about VIP limits. Other codes and actions
     * are ignored, and a JSONException is only printed.
     */
    private final CustomMsgCallback castCallback = (ip, msg) -> {
        if (castIp == null || !castIp.equals(ip)) {
            return;
        }
        Logger.d(TAG, "ip:" + castIp + " msg:" + msg);
        try {
            JSONObject message = new JSONObject(msg);
            String action = message.getString("Action");
            if ("CheckCastReq".equals(action)) {
                int code = message.getInt("Code");
                Logger.d(TAG, "code:" + code);
                if (code == 0) {
                    ThreadManager.getSinglePool("Mirror_StartCast").execute(() -> ChannelSocketServlet.sendMessage(castIp, ChannelSocketServlet.getRequestMirrorToPcJson()));
                    Log.d("viviantest", "投屏号码发送信息暂留");
                    VipStatusManager.getInstance().requestVipStatusAsync(castIp);
                    CastConstants.notifyCastStarted();
                } else if (code == -1) {
                    CustomDialog limitDialog = new CustomDialog();
                    limitDialog.setLogoResId(R.mipmap.ic_welcom_logo);
                    limitDialog.setButtonText(getString(R.string.key_iKnow));
                    limitDialog.setTitle(getString(R.string.key_cast_vip_limit));
                    limitDialog.setHint(getString(R.string.key_cast_vip_limit_msg));
                    limitDialog.setClickListener(() -> {
                        limitDialog.dismiss();
                        return null;
                    });
                    limitDialog.show(getParentFragmentManager(), "limitDialog");
                } else if (code == -2) {
                    CustomDialog limitDialog = new CustomDialog();
                    limitDialog.setButtonText(getString(R.string.key_iKnow));
                    limitDialog.setTitle(getString(R.string.key_cast_vip_fullscreen));
                    limitDialog.setClickListener(() -> {
                        limitDialog.dismiss();
                        return null;
                    });
                    limitDialog.show(getParentFragmentManager(), "limitDialog");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    /**
     * Created in initViewObservable; onStop and timeoutTask call it, so they depend on that having
     * run.
     */
    private PcGuideController castClient;

    public CodeConnectFragment() {
    }

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_code_connect;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    private void appendLocalIpPrefix(StringBuilder sb) {
        if (getContext() != null) {
            String ipAddress = NetWorkUtil.getIpAddress(getContext());
            Logger.d(TAG, "ipAddress:" + ipAddress);
            String[] split = ipAddress.split("\\.");
            if (split.length > 2) {
                sb.append(split[0]).append(".").append(split[1]).append(".");
            } else {
                sb.append("192.168.");
            }
        } else {
            sb.append("192.168.");
        }
    }

    /**
     * Acts only while isCasting is true: it clears the flag and sends the cancel JSON to castIp if
     * castIp is set. startCast calls it before clearing castIp, so the previous receiver still
     * gets the message.
     */
    private void cancelCast() {
        if (isCasting) {
            isCasting = false;
            if (!TextUtils.isEmpty(castIp)) {
                MirrorCastManager.getInstance().sendCustomMessageAsync(castIp, ChannelSocketServlet.getCancelMirrorToPcJson());
            }
        }
    }

    /**
     * The early return keeps binding untouched once the fragment is detached, since timeout and
     * callbacks can arrive late.
     */
    private void resetCastUi() {
        if (!isAdded()) {
            return;
        }
        binding.etIpCode.setEnabled(true);
        binding.btnCast.setImageResource(R.drawable.btn_cast_gray);
        binding.pbCircle.setVisibility(View.INVISIBLE);
    }

    private boolean isSameSubnet(String castIp) {
        String phoneIp = NetWorkUtil.getIpAddress(GlobalApplication.getAppContext());
        phoneIp = phoneIp.substring(0, phoneIp.lastIndexOf(".") + 1);
        return castIp.startsWith(phoneIp);
    }

    /**
     * Runs only when alpha is exactly 1, so a tip that is still fading in, or is already hidden,
     * is left as it is.
     */
    private void fadeOutErrorTip() {
        if (binding.llErrorCode.getAlpha() == 1.0f) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(binding.llErrorCode, "alpha", 1.0f, 0.0f);
            animator.setDuration(500);
            animator.start();
        }
    }

    private void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    private void startCast() {
        // Set before the empty-code check so that even that failure is reported once.
        connecting = true;
        DefaultValues.defaultValue = 1;
        hideKeyboard();
        binding.etIpCode.clearFocus();
        if (TextUtils.isEmpty(binding.etIpCode.getText())) {
            trackCastResult(-1, false, "投屏码为空");
            return;
        }
        String code = binding.etIpCode.getText().toString();
        List<String> ipList = new ArrayList<>();
        // A six-character code can be read two ways, as a local-prefix decimal address or as a
        // code that MirrorCastSender resolves, so both are handed over as candidates.
        if (code.length() == 6) {
            ipList.add(parseCodeToIp());
            String commonCastIp = MirrorCastSender.getInstance().getCastIp(code);
            ipList.add(commonCastIp);
        } else if (code.length() == 9) {
            ipList.add(MirrorCastSender.getInstance().getCastIp(code));
        } else {
            // Four- or eight-character hex codes decode straight to an address. Any other length,
            // or bad hex, gives an empty string and lands in the error branch.
            ipList.add(parseCodeToIp());
            if (TextUtils.isEmpty(parseCodeToIp())) {
                //错误的投屏码码
                binding.btnCast.setImageResource(R.drawable.btn_cast_gray);
                binding.pbCircle.setVisibility(View.VISIBLE);
                showErrorTip(getResources().getString(R.string.mirror_error_code));
                trackCastResult(-1, false, "投屏码错误，ip为空");
                // A bare Handler binds to the calling thread's looper, which is the main thread on
                // the click, editor-action and activity-result paths; the progress circle shows
                // for 200 ms and is then removed.
                new Handler().postDelayed(() -> {
                    binding.pbCircle.setVisibility(View.GONE);
                }, 200);
                return;
            }
        }
        // The order matters: the old cast is cancelled while castIp still holds its address, and
        // only then is the field cleared for the new scan.
        cancelCast();
        castIp = "";
        hideAuthTips();
        castClient.handleIps(ipList);
    }


    private String buildLocalCastCode() {
        String hexIp;
        int ind;
        String ip = NetWorkUtil.getIpAddress(getContext());
        if (TextUtils.isEmpty(ip)) {
            WXCastLog.e(TAG, "getLocalCastCode ip is empty");
            ip = NetworkInfoUtil.getLocalIpAddress();
        }
        WXCastLog.d(TAG, "getLocalCastCode ip:" + ip);
        StringBuilder code = new StringBuilder();
        if (ip.startsWith("192.168")) {
            ind = ip.lastIndexOf(".");
            // "192.168." is eight characters, so this substring is exactly the third octet.
            String third = ip.substring(8, ind);
            WXCastLog.d(TAG, "ipThird:" + third);
            String hexThird = Integer.toHexString(Integer.parseInt(third));
            WXCastLog.d(TAG, "hexThird:" + hexThird);
            if (hexThird.length() < 2) {
                code.append("0");
            }
            code.append(hexThird);

            hexIp = Integer.toHexString(Integer.parseInt(ip.substring(ind + 1)));
            if (hexIp.length() < 2) {
                code.append("0");
            }
            code.append(hexIp);
        } else {
            ind = ip.indexOf(".");
            hexIp = Integer.toHexString(Integer.parseInt(ip.substring(0, ind)));
            if (hexIp.length() < 2) {
                code.append("0");
            }
            code.append(hexIp);

            String last = ip.substring(ind + 1);
            ind = last.indexOf(".");
            hexIp = Integer.toHexString(Integer.parseInt(last.substring(0, ind)));
            if (hexIp.length() < 2) {
                code.append("0");
            }
            code.append(hexIp);

            int lastInd = last.lastIndexOf(".");
            hexIp = Integer.toHexString(Integer.parseInt(last.substring(ind + 1, lastInd)));
            if (hexIp.length() < 2) {
                code.append("0");
            }
            code.append(hexIp);

            hexIp = Integer.toHexString(Integer.parseInt(last.substring(lastInd + 1)));
            if (hexIp.length() < 2) {
                code.append("0");
            }
            code.append(hexIp);
        }
        return code.toString();
    }

    /**
     * Returns before wiring anything when there is no context; otherwise it sets up clicks, the
     * editor action, focus tracking, the text watcher and castCallback.
     */
    private void initListeners() {
        if (getContext() == null) {
            return;
        }
        binding.btnCast.setOnClickListener(this);
        binding.ivCloseTips.setOnClickListener(this);
        binding.ivClose.setOnClickListener(this);
        binding.etIpCode.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Uses the same four-character minimum as the button and the text watcher; the key
                // action counts as handled only when it starts a cast or opens the tip screen.
                if (binding.etIpCode.getText().length() >= 4) {
                    if (DeviceRomUtils.isHuaweiRom()) {
                        // On a Huawei ROM without overlay permission, the tip activity is opened
                        // with the parsed address under request 4099, and onActivityResult resumes
                        // startCast on RESULT_OK.
                        if (OverlayPermissionUtil.isOverlayOpAllowed(getContext())) {
                            startCast();
                        } else {
                            Intent intent = new Intent(getContext(), HuaWeiFabTipActivity.class);
                            intent.putExtra("deviceName", "");
                            intent.putExtra("ipAddress", parseCodeToIp());
                            intent.putExtra("deviceType", "");
                            startActivityForResult(intent, 4099);
                        }
                    } else {
                        startCast();
                    }
                    return true;
                }
            }
            return false;
        });

        binding.etIpCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                BehaviorTracker.getInstance().trackEvent("Wifi_PinCodePage_CodeInput_Click");
                Logger.d(TAG, "aliyunlog Wifi_PinCodePage_CodeInput_Click");
            }
        });

        addCodeTextWatcher();
        MirrorCastManager.getInstance().registerCustomMsgCallback2(castCallback);
    }

    /**
     * The new tip is dropped while the error area's alpha is not exactly 0, that is, while another
     * tip is showing or fading. The fade-in takes 500 ms and the fade-out is scheduled 2000 ms
     * later, both on handler, so onStop cancels them.
     */
    private void showErrorTip(String tip) {
        if (binding.llErrorCode.getAlpha() != 0.0f) {
            return;
        }
        handler.post(() -> {
            binding.tvCodeError.setText(tip);
            ObjectAnimator animator = ObjectAnimator.ofFloat(binding.llErrorCode, "alpha", 0.0f, 1.0f);
            animator.setDuration(500);
            animator.start();
        });
        handler.postDelayed(this::fadeOutErrorTip, 2000);
    }

    /**
     * Sends at most one report per attempt. deviceType 0 to 4 maps to a system name, and any other
     * value, such as -1, gives an empty one. isManual is sent as the direct-mode flag:
     * onConnectFailed passes true and every other caller passes false.
     */
    final void trackCastResult(int deviceType, boolean isManual, String reason) {
        if (!connecting) {
            return;
        }
        connecting = false;
        String systemType = "";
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
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("_systemType_", systemType);
        paramsMap.put("_directMode_", String.valueOf(isManual));
        paramsMap.put("_failReason_", reason);
        BehaviorTracker.getInstance().trackEvent("Wifi_PinCodePage_StartButton_Click", paramsMap);
        Logger.d(TAG, "aliyunlog Wifi_PinCodePage_StartButton_Click:" + systemType + ", " + isManual + ", " + reason);
    }

    /**
     * Saves the raw code in SettingManager on every call, even when it is invalid. Eight chars are
     * four hex octets, so "c0a80114" gives 192.168.1.20. Four chars add two hex octets to the
     * local prefix, so "0114" on a 192.168 phone gives 192.168.1.20. Six chars add two three-digit
     * decimals, so "001020" gives the same address. Other lengths and parse errors give an empty
     * string.
     */
    public String parseCodeToIp() {
        String code = binding.etIpCode.getText().toString();
        StringBuilder ip = new StringBuilder();
        SettingManager.getInstance().setCastCode(code);
        if (!TextUtils.isEmpty(code)) {
            try {
                if (code.length() == 8) {
                    String hex1 = code.substring(0, 2);
                    String hex2 = code.substring(2, 4);
                    String hex3 = code.substring(4, 6);
                    String hex4 = code.substring(6, 8);
                    ip.append(Integer.parseInt(hex1, 16)).append(".");
                    ip.append(Integer.parseInt(hex2, 16)).append(".");
                    ip.append(Integer.parseInt(hex3, 16)).append(".");
                    ip.append(Integer.parseInt(hex4, 16));
                    // Only the eight-character form returns here; the four- and six-character
                    // forms fall through to the log below.
                    return ip.toString();
                } else if (code.length() == 4) {
                    appendLocalIpPrefix(ip);
                    String hex1 = code.substring(0, 2);
                    String hex2 = code.substring(2, 4);
                    ip.append(Integer.parseInt(hex1, 16)).append(".");
                    ip.append(Integer.parseInt(hex2, 16));
                } else if (code.length() == 6) {
                    appendLocalIpPrefix(ip);
                    String hex1 = code.substring(0, 3);
                    String hex2 = code.substring(3, 6);
                    ip.append(Integer.parseInt(hex1, 10)).append(".");
                    ip.append(Integer.parseInt(hex2, 10));
                }
            } catch (Exception e) {
                WXCastLog.e(e, "getCode error:");
                ip.setLength(0);
            }
        }
        WXCastLog.d(TAG, "str code:" + ip);
        return ip.toString();
    }

    /**
     * Hides the keyboard using the decor view's window token; it does nothing if there is no
     * activity or the decor view isn't created yet.
     */
    protected void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View decorView = getActivity().getWindow().peekDecorView();
            if (decorView != null) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }

    }

    /**
     * Returns if the tips are already gone. clearAnimation stops a slide-in that is still running,
     * and the view is set to GONE only when the slide-out ends.
     */
    public void hideAuthTips() {
        if (binding.rlAuthTips.getVisibility() == View.GONE) {
            return;
        }
        binding.rlAuthTips.clearAnimation();
        Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_out);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                binding.rlAuthTips.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        binding.rlAuthTips.startAnimation(slideOut);
    }

    /**
     * Any edit hides the progress circle, and the button shows its active image once the code has
     * four or more characters, the same minimum that onClick and the editor action check.
     */
    public void addCodeTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.pbCircle.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 4) {
                    binding.btnCast.setImageResource(R.drawable.btn_cast);
                } else {
                    binding.btnCast.setImageResource(R.drawable.btn_cast_gray);
                }
            }
        };
        binding.etIpCode.addTextChangedListener(textWatcher);
    }

    /**
     * Shows the no-Wi-Fi text when the receiver reports no network and the hotspot is off.
     * Otherwise overseas builds show the network name as linked text and other builds show a fixed
     * label.
     */
    public void updateWifiName() {
        if (getActivity() == null) {
            return;
        }
        if (binding == null) {
            return;
        }
        //网络不可用
        if (!WifiChangeReceiver.networkReady &&
                !NetWorkUtil.isApOn(GlobalApplication.getAppContext())) {
            binding.tvWifiName.setText(getString(R.string.no_wifi_connect));
            return;
        }
        if (AppConfig.distribution().isOverseas()) {
            if (getActivity() != null) {
                //设置连接文字
                binding.tvWifiName.setText(NetworkNameUtil.getWifiNameText((AppCompatActivity) getActivity(), false));
                // LinkMovementMethod is what makes the links in the linked text respond to taps.
                binding.tvWifiName.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            binding.tvWifiName.setText(getString(R.string.key_wifi_network));
        }
    }

    /**
     * The text is always updated, but the slide-in runs only when the tips are not already
     * visible, so a second tip replaces the text without animating again.
     */
    public void showAuthTip(String tip) {
        binding.tvAuthTip.setText(tip);
        if (binding.rlAuthTips.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_in);
        binding.rlAuthTips.setAnimation(slideIn);
        binding.rlAuthTips.setVisibility(View.VISIBLE);
    }

    /**
     * Registers for EventBus first, then builds the controller and its listener, and only then
     * fills the Wi-Fi name and wires the inputs that lead to startCast.
     */
    @Override
    public void initViewObservable() {
        super.initViewObservable();
        EventBus.getDefault().register(this);
        castClient = new PcGuideController(this, new PcGuideController.Listener() {
            @Override
            public void onScanStart() {
                // A new scan forgets the previous receiver and any timeout, and locks the input
                // until resetCastUi runs.
                castIp = "";
                isCasting = false;
                cancelTimeout();
                binding.etIpCode.setEnabled(false);
                binding.pbCircle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onConnectAttempt(String ip, boolean choose) {
                // Only a chosen address is kept. The timeout is restarted on every attempt, so
                // only the latest attempt's 8 seconds count, and a chosen receiver is reported
                // with device type 0.
                castIp = choose ? ip : "";
                isCasting = choose;
                cancelTimeout();
                handler.postDelayed(timeoutTask, 8000);
                if (choose) {
                    trackCastResult(0, false, "请求电脑授权");
                }
            }

            @Override
            public void onConnectFailed(String ip) {
                cancelTimeout();
                resetCastUi();
                // The subnet check picks the message: the same subnet gets the generic failure
                // text, and a different subnet asks the user to check the network.
                boolean sameSubnet = isSameSubnet(ip);
                showErrorTip(getString(sameSubnet ? R.string.cast_screen_failed : R.string.key_check_device_net));
                trackCastResult(-1, true, sameSubnet ? "连接失败" : "不在同一个网络");
            }

            @Override
            public void onSuccess(String ip) {
                // Does the same VIP request and start notice as Code 0 in castCallback, but does
                // not send the mirror request.
                cancelTimeout();
                VipStatusManager.getInstance().requestVipStatusAsync(ip);
                CastConstants.notifyCastStarted();
            }
        });
        updateWifiName();
        initListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4099 comes from the Huawei overlay tip screen, opened by both the button and the
        // keyboard action.
        if (resultCode == Activity.RESULT_OK && requestCode == 4099) {
            startCast();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthorizeEvent(final AuthorizationResultEvent event) {
        // Cleared at once, so a timeout still pending can fire. The rest is posted through a fresh
        // main handler, so onStop's clearing of the field handler does not remove it. Only
        // authType 1 is handled.
        isCasting = false;

        new Handler(Looper.getMainLooper()).post(() -> {
            if (event.getAuthType() == 1) {
                if (event.isSuccess()) {
                    hideAuthTips();
                    // The search-device counter is reset to 0 only when it is 3 or less; larger
                    // values are kept.
                    if (SettingManager.getInstance().getSearchDeviceTime() <= 3) {
                        SettingManager.getInstance().setSearchDeviceTime(0);
                    }
                    // Casts to the castIp that onConnectAttempt chose, with CastResultCallback
                    // holding this fragment.
                    MirrorCastManager.getInstance().castToDevice(castIp, "", null, new CastResultCallback(CodeConnectFragment.this), true);
                } else {
                    resetCastUi();
                    showAuthTip(getString(R.string.pc_auth_refuse));
                    trackCastResult(0, false, "电脑端拒绝，投屏失败");
                }
            }
        });
    }

    /**
     * Static; it touches the fragment's fields only for state 3 and ignores every other state.
     */
    private static void handleCastState(CodeConnectFragment fragment, CastStateEvent castStateEvent) {
        // State 3: the receiver refused to start the cast, so the code entry is ready again.
        if (castStateEvent.getState() == 3) {
            fragment.isCasting = false;
            fragment.resetCastUi();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastStateEvent(CastStateEvent castStateEvent) {
        // Posted through the field handler, so it is dropped if onStop clears that handler before
        // it runs.
        this.handler.post(() -> handleCastState(this, castStateEvent));
    }

    @Override
    public void onClick(View view) {
        // The cast button repeats the editor-action flow with the same four-character minimum; the
        // two close icons hide the auth tips or fade out the error tip.
        switch (view.getId()) {
            case R.id.btn_cast:
                if (binding.etIpCode.getText().length() >= 4) {
                    if (DeviceRomUtils.isHuaweiRom()) {
                        if (OverlayPermissionUtil.isOverlayOpAllowed(getContext())) {
                            startCast();
                        } else {
                            Intent intent = new Intent(getContext(), HuaWeiFabTipActivity.class);
                            intent.putExtra("deviceName", "");
                            intent.putExtra("ipAddress", parseCodeToIp());
                            intent.putExtra("deviceType", "");
                            startActivityForResult(intent, 4099);
                        }
                    } else {
                        startCast();
                    }
                }
                break;
            case R.id.iv_close_tips:
                hideAuthTips();
                break;
            case R.id.iv_close:
                fadeOutErrorTip();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removes castCallback and the EventBus registration set up in initListeners and
        // initViewObservable.
        super.onDestroy();
        MirrorCastManager.getInstance().unregisterCustomMsgCallback(castCallback);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        BehaviorTracker.getInstance().trackEvent("Wifi_PinCodePage_Expose");
        Logger.d(TAG, "aliyunlog Wifi_PinCodePage_Expose");

        // onStop clears any pending fade-out, so a tip that is still visible gets a new one here.
        if (binding.llErrorCode.getAlpha() != 0.0f) {
            handler.postDelayed(this::fadeOutErrorTip, 2000);
        }

        // The own code is rebuilt on every resume; if that fails the error is only logged and the
        // label keeps its old text.
        try {
            binding.tvMyCastCode.setText(buildLocalCastCode());
        } catch (Exception e) {
            WXCastLog.e(e, "getLocalCastCode error");
        }
    }

    @Override
    public void onStop() {
        Logger.d(TAG, "onStop");
        // Stops the device check and resets the UI, then clears all pending handler work,
        // including the timeout, the tip animations and queued cast-state events.
        castClient.cancelDeviceCheck();
        resetCastUi();
        cancelTimeout();
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiEvent(WifiStateEvent wifiStateEvent) {
        // A lost connection unlocks the code input, and the network label is refreshed in either
        // case.
        if (!wifiStateEvent.connected) {
            resetCastUi();
        }
        updateWifiName();
    }
}
