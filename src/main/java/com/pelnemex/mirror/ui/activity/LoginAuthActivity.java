/*
 * The QR-code confirmation is an OkHttpUtils POST carrying hash_key, product_id and a bearer
 * authorization header. The requesting flag is set before the call and cleared on every exit path,
 * so repeated taps are dropped while a request is pending. The exit paths are missing user info, a
 * missing user, a network error and a response. A custom-message callback is registered in
 * onCreate and removed in onDestroy. onDestroy also resets ScanningLoginActivity.fromCasting. In
 * the cast flow, a success response only shows the loading layout, and the screen closes once a
 * ResScanDialog value of "1" arrives. Otherwise it closes at once.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.safe.MD5;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.bean.User;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.mirror.eventbus.event.ScanLoginEvent;
import com.pelnemex.mirror.manager.MirrorCastManager;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.scan.LoginAuthDelegate;
import com.pelnemex.mirror.util.MainThreadHandler;
import com.pelnemex.mirror.util.StatusBarUtil;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;
import com.pelnemex.mvpframe.view.ViewCallback;
import com.pelnemex.wxbehavior.BehaviorTracker;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a QR-code login on another device. It sends the code's MD5 hash with the current user's
 * token. While ScanningLoginActivity.fromCasting is set, it then waits for a cast message before
 * closing.
 */
public class LoginAuthActivity extends BaseActivity<LoginAuthDelegate> {
    /**
     * Holds the endpoint from the most recent getScanUrl call, which recomputes it each time.
     */
    private String scanUrl;
    /**
     * Set while a scan confirmation is pending. Both confirmLogin and the auth-button click check
     * it.
     */
    private boolean requesting;

    /**
     * Replaced by the "source" intent extra in confirmLogin, and becomes null if that extra is
     * absent.
     */
    private String source = "我的";

    /**
     * One specific common host is mapped to a separate passport host. Any other host gets the path
     * appended, so host "H" yields "H/base/passport/v2/qrcode/scan".
     */
    private String getScanUrl() {
        if (AppConfig.getCommonHost().equals("https://aw.aoscdn.com")) {
            scanUrl = "https://awpp.aoscdn.com/base/passport/v2/qrcode/scan";
        } else {
            scanUrl = AppConfig.getCommonHost() + "/base/passport/v2/qrcode/scan";
        }
        return scanUrl;
    }

    /**
     * Calls finish() only. Every close path of this screen (back key, back icon, cancel, response,
     * cast message) goes through here.
     */
    private void finishWithAnimation() {
        finish();
    }

    public void confirmLogin() {
        if (requesting) {//防止多次请求
            return;
        }
        Intent intent = getIntent();
        // Returns before requesting is set, so a missing intent does not block later attempts.
        if (intent == null) {
            return;
        }

        // Set before the network call so that a second call arriving during the request returns at
        // the first check.
        requesting = true;
        String QRCode = intent.getStringExtra("QRCode");
        source = intent.getStringExtra("source");

        // Only the MD5 hash of the QRCode extra is sent to the server, never the raw code.
        String hash_key = MD5.getMD5(QRCode);

        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo != null) {
            User user = userInfo.getUser();
            // The token becomes the header value "Bearer <token>". The request is sent only if
            // both userInfo and its user are present.
            String author = userInfo.getApi_token();
            if (user != null) {
                OkHttpUtils.post()
                        .url(getScanUrl())
                        .addHeader("authorization", "Bearer " + author)
                        .addParams("hash_key", hash_key)
                        .addParams("product_id", "114")
                        .build().execute(new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("LoginAuthActivity", "onError:" + Thread.currentThread().getName());
                                // Clearing the flag lets the user retry by tapping again. No error
                                // is shown.
                                requesting = false;
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("LoginAuthActivity", "onResponse:" + Thread.currentThread().getName());
                                // The response body is not inspected; any response counts as
                                // success here.
                                requesting = false;
                                // While the static cast flag is set, success only shows the
                                // loading layout, and msgCallback later closes the screen.
                                if (ScanningLoginActivity.fromCasting) {
                                    mViewDelegate.get(R.id.loading_layout).setVisibility(View.VISIBLE);
                                } else {
                                    finishWithAnimation();
                                }
                                // Runs on both branches above, so the success event is logged with
                                // the current source whether the screen closes now or waits.
                                Map<String, String> map = new HashMap<>();
                                map.put("source", source);
                                BehaviorTracker.getInstance().logEvent("Expose_ScanLoginSuccess", map);
                            }
                        });
            } else {
                // Clears the guard when there is no user, so the user can tap again.
                requesting = false;
            }
        } else {
            requesting = false;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the screen, so a ResScanDialog message is caught even
        // if it arrives before the confirm tap.
        MirrorCastManager.getInstance().registerCustomMsgCallback2(msgCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MirrorCastManager.getInstance().unregisterCustomMsgCallback(msgCallback);
        // Resets the static flag so that a later screen is not treated as part of the cast flow.
        ScanningLoginActivity.fromCasting = false;
    }

    /**
     * The message is parsed as JSON before the contains check. Non-JSON text, or a missing
     * ResScanDialog key, throws JSONException, which is printed and leaves the screen open. Only
     * the value "1" triggers the close. That close is posted through MainThreadHandler because it
     * touches views and finishes the activity.
     */
    private final CustomMsgCallback msgCallback = (deviceInfo, msg) -> {
        WXCastLog.d("LoginAuthActivity", "ip:" + deviceInfo + " msg:" + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (msg.contains("ResScanDialog")) {
                String resScanDialog = jsonObject.getString("ResScanDialog");
                WXCastLog.d("LoginAuthActivity", "resScanDialog:" + resScanDialog);
                if (resScanDialog.equals("1")) {
                    MainThreadHandler.getHandler().post(() -> {
                        mViewDelegate.get(R.id.loading_layout).setVisibility(View.GONE);
                        finishWithAnimation();
                        // ScanLoginEvent(true) is posted only in the cast flow, after the loading
                        // layout is hidden and the screen has finished.
                        EventBus.getDefault().post(new ScanLoginEvent(true));
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    /**
     * Routes clicks from the delegate. Back and cancel close the screen without a request, and the
     * auth button starts confirmLogin only when no request is pending.
     */
    ViewCallback viewCallback = new ViewCallback() {

        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finishWithAnimation();
                    break;
                case R.id.btn_login_auth:
                    if (!requesting) {
                        confirmLogin();
                    }
                    break;
                case R.id.tv_login_cancel:
                    finishWithAnimation();
                    break;
            }
        }

        @Override
        public void execute(Object o) {
            // The delegate passes the clicked view as a plain Object, so it is cast back here.
            onViewClick((View) o);
        }
    };

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // Installs the click routing after the base class has bound its own listeners.
        mViewDelegate.setCallback(viewCallback);
    }

    @Override
    protected Class getDelegateClass() {
        return LoginAuthDelegate.class;
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        // If the helper reports that the dark status-bar theme could not be applied, a fixed
        // status-bar colour is set instead.
        boolean success = StatusBarUtil.setStatusBarDarkTheme(this, true);
        if (!success) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }
}
