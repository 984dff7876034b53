/*
 * Lets the user type another device's cloud cast code and start casting to it, and also shows the
 * user's own code. The own code comes from AccountSession and is redrawn through accountObserver;
 * MultiCodeView reports when the input is full, which enables the cast button, and when it is
 * complete, which submits the code. submitCode rejects the user's own code, then checkCode sends a
 * "checkCode" action through RtcWebSocketManager and locks the input. The reply arrives as a
 * WebSocketEvent on the main thread: status 205 carries the target status and region, and 106
 * shows the key_cloud_crossBorder_error message. A valid target with a nonzero VIP quota goes
 * through an optional no-Wi-Fi dialog and CloudHintDialog to startCasting, which sends
 * "startShare" and finishes the activity. Outcomes are reported to BehaviorTracker, and the
 * EventBus and account registrations made in initViewObservable are released in onDestroy.
 */
package com.pelnemex.mirror.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.test.internal.runner.junit4.statement.UiThreadStatement;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountSession;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.databinding.FragmentCloudCodeConnectBinding;
import com.pelnemex.mirror.eventbus.event.WebSocketEvent;
import com.pelnemex.mirror.manager.RtcWebSocketManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.activity.CloudNoDurationActivity;
import com.pelnemex.mirror.ui.dialog.CloudHintDialog;
import com.pelnemex.mirror.ui.dialog.NotUseWifiFragmentDialog;
import com.pelnemex.mirror.ui.dialog.ConfirmCallback;
import com.pelnemex.mirror.ui.widget.MultiCodeView;
import com.pelnemex.wxbehavior.BehaviorTracker;
import com.blankj.utilcode.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudCodeConnectFragment extends BaseFragment<FragmentCloudCodeConnectBinding, BaseViewModel> {

    /**
     * True from checkCode until a 205 or 106 reply or a failed send, so repeated submits are ignored
     * meanwhile.
     */
    private boolean connecting;
    //用于延迟隐藏错误提示
    private final Handler handler = new Handler();
    /**
     * Replaced by a new dialog on every successful 205 reply.
     */
    private CloudHintDialog cloudHintDialog;

    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_cloud_code_connect;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();

        EventBus.getDefault().register(this);

        //云投屏码相关
        AccountSession.getInstance().addObserver(accountObserver);
        if (AccountSession.getInstance().getCastCodeInfo() != null) {
            showCloudCode();
        }

        binding.multiCodeView.setListener(new MultiCodeView.CodeCompleteListener() {
            @Override
            public void onCompleteChanged(boolean full) {
                // castButtonEnabled mirrors the button, so the state is rebuilt only when fullness
                // actually changes.
                if (castButtonEnabled != full) {
                    setCastButtonState(full);
                }
            }

            @Override
            public void onComplete() {
                hideKeyboard();
                // Completing the input and pressing the button both go through submitCode, whose
                // connecting guard stops a second send.
                submitCode();
            }
        });

        binding.btnCloudCast.setOnClickListener(v -> {
            hideKeyboard();
            submitCode();
        });
        // The button stays disabled until the code view reports that the input is full.
        setCastButtonState(false);

        //关闭错误码弹窗
        binding.ivClose.setOnClickListener(v -> hideErrorCode());
    }

    private void submitCode() {
        if (!connecting && !TextUtils.isEmpty(getInputCode())) {
            // The user's own code is rejected here, without sending anything to the server.
            if (AccountSession.getInstance().getCastCodeInfo() != null
                    && getInputCode().equals(AccountSession.getInstance().getCastCodeInfo().getCode())) {
                showErrorCode(getString(R.string.errror_cloud_code_mine));
                reportCastFailure("输入自己的投屏码");
                return;
            }

            //投屏请求
            checkCode(getInputCode());
        }
    }

    private void reportCastFailure(String failReason) {
        Map<String, String> map = new HashMap<>();
        map.put("failReason", failReason);
        BehaviorTracker.getInstance().track("AirCastCodePage_CastButton_Click", map);
        Logger.d("CloudCodeConnect", "alliyunlog AirCastCodePage_CastButton_Click:" + failReason);
    }

    /**
     * Fades out only from full opacity, so a call made during a fade does nothing; showErrorCode
     * likewise only starts from alpha 0, so a new error that arrives mid-fade is not shown.
     */
    private void hideErrorCode() {
        if (binding != null && binding.llErrorCode.getAlpha() == 1) {
            ObjectAnimator ani = ObjectAnimator.ofFloat(binding.llErrorCode, "alpha", 1f, 0f);
            ani.setDuration(500);
            ani.start();
        }
    }

    /**
     * Locks the input and shows progress before sending. If trySendAction returns false,
     * everything is unlocked and a socket_disconnect error is shown; otherwise the input stays
     * locked until a 205 or 106 event arrives.
     */
    private void checkCode(String code) {
        connecting = true;
        binding.multiCodeView.setEnabled(false);
        setCastButtonState(false);
        binding.pbCircle.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("target", code);
        boolean rs = RtcWebSocketManager.getInstance().trySendAction("checkCode", map);
        if (!rs) {
            connecting = false;
            binding.pbCircle.setVisibility(View.GONE);
            binding.multiCodeView.setEnabled(true);
            setCastButtonState(true);
            showErrorCode(getString(R.string.socket_disconnect));
            reportCastFailure("与服务器连接丢失");
        }
    }

    boolean castButtonEnabled = false;

    private void setCastButtonState(boolean enable) {
        castButtonEnabled = enable;
        binding.btnCloudCast.setEnabled(enable);
        binding.btnCloudCast.setImageResource(enable ? R.mipmap.cloud_cast_white : R.mipmap.cloud_cast_enable);
        binding.btnCloudCast.setBackgroundResource(enable ? R.drawable.bg_cloud_cast_btn : R.drawable.cast_conn_button_disable_bg);
    }

    private String getInputCode() {
        String code = binding.multiCodeView.getCode();
        Logger.d("CloudCodeConnect", "getCode:" + code);
        return code;
    }

    /**
     * Requires getCastCodeInfo() to be non-null. Inserts a space after every third character
     * except the last, so "123456789" becomes "123 456 789" and "12345678" becomes "123 456 78".
     */
    private  void showCloudCode(){
        String code = AccountSession.getInstance().getCastCodeInfo().getCode();
        StringBuilder cloudCodeString = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            cloudCodeString.append(code.charAt(i));
            if (i != code.length() - 1 && (i + 1) % 3 == 0)
                cloudCodeString.append(" ");
        }
        binding.tvCloudCode.setText(cloudCodeString.toString());
    }
    Observer accountObserver = (observable, data) -> {
        if (binding != null)
            try {
                // Redraws through handler, so the text view is updated on the handler's thread;
                // when the account has no code info, the text is cleared.
                handler.post(() -> {
                    if (AccountSession.getInstance().getCastCodeInfo() != null) {
                        showCloudCode();
                    } else {
                        binding.tvCloudCode.setText("");
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnWebSocketEvent(WebSocketEvent event) {
        // Events that arrive while the fragment is hidden are dropped without touching connecting
        // or the input state.
        if (isHidden()) { return; }
        Logger.e("CloudCodeConnect", "Message: " + event.getMessage() + "Status: " + event.getStatus() + "Data: " + event.getData());
        if (event.getStatus() == 205) {
            // The input is unlocked before the reply is parsed, so every 205 outcome, errors
            // included, leaves the input editable.
            connecting = false;
            binding.pbCircle.setVisibility(View.GONE);
            binding.multiCodeView.setEnabled(true);
            setCastButtonState(true);
            try {
                JSONObject cloudResult = new JSONObject(event.getData());
                // A target_status of "0" or "2" ends with an error, and any other value continues;
                // region is optional and defaults to "".
                String targetStatus = cloudResult.getString("target_status");
                String targetRegion = "";
                if (cloudResult.has("region"))
                    targetRegion = cloudResult.getString("region");

                // Effectively final copy, so the dialog callbacks can capture it.
                String region = targetRegion;

                if ("0".equals(targetStatus)) {//云投屏码错误
                    showErrorCode(getString(R.string.error_cloud_code));
                    reportCastFailure("错误的云投屏码");
                    return;
                } else if ("2".equals(targetStatus)) {//设备正在投屏
                    showErrorCode(getString(R.string.target_casting));
                    reportCastFailure("目标设备正在投屏中");
                    return;
                }

                Logger.e("CloudCodeConnect", event.getData());

                // A NullPointerException from missing VIP info leaves time at 0; only a quota of
                // exactly 0 counts as no duration.
                long time = 0;
                try {
                    time = VipManager.getInstance().getVipInfo().getQuota();
                } catch (NullPointerException exception) {
                }
                if (time == 0) {
                    reportCastFailure("无时长");
                    Intent intent = new Intent(getActivity(), CloudNoDurationActivity.class);
                    // Request code 0; onActivityResult finishes the activity when this screen
                    // returns RESULT_OK.
                    startActivityForResult(intent, 0);
                } else {
                    //无wifi弹窗
                    if (!NetworkUtils.isWifiConnected()) {
                        NotUseWifiFragmentDialog wifiDialog = new NotUseWifiFragmentDialog();
                        // Confirming continues to the hint dialog, while cancelling only reports
                        // the reason and leaves the input as it is.
                        wifiDialog.setCallback(new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                wifiDialog.dismiss();
                                showCloudHintDialog(region);
                            }

                            @Override
                            public void onCancel() {
                                reportCastFailure("无wifi取消投屏");
                            }
                        });
                        wifiDialog.show(getChildFragmentManager(), "notUseWifi");
                    } else {
                        showCloudHintDialog(region);
                    }
                }
            } catch (JSONException e) {
                reportCastFailure("websocket数据出错");
                e.printStackTrace();
            }
        } else if (event.getStatus() == 106) {
            // Status 106 unlocks the input just as 205 does, but it has no payload to parse.
            connecting = false;
            binding.pbCircle.setVisibility(View.GONE);
            binding.multiCodeView.setEnabled(true);
            setCastButtonState(true);
            showErrorCode(getString(R.string.key_cloud_crossBorder_error));
        }
    }

    /**
     * The target is read again from the code view, and the fixed pro_id "114" is sent along with
     * it. sendAction's result is not checked before the activity finishes.
     */
    private void startCasting(){
        //startCasting时，清除cloudCastFlag标志位
        SettingManager.getInstance().cloudCastFlag = false;
        Map<String, String> map = new HashMap<>();
        map.put("target", getInputCode());
        map.put("pro_id", "114");
        // 开启投屏ws
        RtcWebSocketManager.getInstance().sendAction("startShare", map);
        if (getActivity() != null)
            getActivity().finish();
    }
    private void showCloudHintDialog(String sourceCastRegion) {
        cloudHintDialog  = new CloudHintDialog(sourceCastRegion);
        // Continuing starts the cast and then reports an empty reason; both callbacks return null
        // to satisfy the callback's return type.
        cloudHintDialog.setContinueCallback(() -> {
            startCasting();
            reportCastFailure("");
            return null;
        });
        cloudHintDialog.setCancelCallback(() -> {
            reportCastFailure("取消投屏");
            return null;
        });
        cloudHintDialog.show(getChildFragmentManager(), "cloudHint");
        reportCastWarmTips();
    }

    /**
     * Reported every time the hint dialog is shown, always with the fixed source "AirCode".
     */
    private void reportCastWarmTips() {
        Map<String, String> map = new HashMap<>();
        String source="AirCode";

        map.put("source", source);
        BehaviorTracker.getInstance().track("AirWarmTipsPOP_Expose", map);
        Logger.d("CloudCodeConnect", "alliyunlog AirWarmTipsPOP_Expose:" + source);
    }

    /**
     * Fades in over 500 ms and schedules the hide 2000 ms after this call, so the message stays
     * fully visible for about 1.5 s.
     */
    private void showErrorCode(String text) {
        if (binding.llErrorCode.getAlpha() == 0) {
            binding.tvCodeError.setText(text);
            ObjectAnimator ani = ObjectAnimator.ofFloat(binding.llErrorCode, "alpha", 0f, 1f);
            ani.setDuration(500);
            ani.start();
            handler.postDelayed(() -> hideErrorCode(), 2000);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the account observer, hides any error and the keyboard, and unregisters from
        // EventBus before the base class tears down.
        AccountSession.getInstance().deleteObserver(accountObserver);
        hideErrorCode();
        hideKeyboard();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            hideKeyboard();
        }
        super.onHiddenChanged(hidden);
    }


    /**
     * peekDecorView returns null when the window has no decor view yet, in which case nothing
     * happens.
     */
    protected void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // 获取窗口的DecorView
            View view = getActivity().getWindow().peekDecorView();
            if (view != null && imm != null) {
                // 如果键盘处于弹出，则关闭
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request 0 or 1 finishes the host activity; any other result leaves the
        // screen open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (getActivity() != null)
                getActivity().finish();
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (getActivity() != null)
                getActivity().finish();

        }
    }

}
