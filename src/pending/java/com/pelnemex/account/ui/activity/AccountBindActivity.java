/*
 * Screen that links a phone number or an email address to the account whose user id and API token
 * arrive in the launching Intent. The bind_phone extra picks the mode, which decides which inputs
 * are visible and sends both the send-code and submit buttons to the phone or the email variant.
 * Sending a code checks the input, starts a 60-second countdown on the send button, then calls
 * CaptchaLogic. Submitting checks the input again and calls BindLogic; its JSON reply, or the body
 * of a 4xx error, goes through handleBindResponse. A country chosen on the picker screen comes
 * back through an observer that onCreate registers and onDestroy removes, and onDestroy also stops
 * the countdown.
 */
package com.pelnemex.account.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.account.AccountConfig;
import com.pelnemex.account.AccountIds;
import com.pelnemex.account.AccountLayouts;
import com.pelnemex.account.AccountStrings;
import com.pelnemex.account.logic.BindLogic;
import com.pelnemex.account.logic.CaptchaLogic;
import com.pelnemex.account.manager.AccountStateManager;
import com.pelnemex.account.manager.LoginManager;
import com.pelnemex.account.ui.helper.NavigationHelper;
import com.pelnemex.account.ui.helper.StatusBarHelper;
import com.pelnemex.account.ui.holder.ActionBarHolder;
import com.pelnemex.common.MainThreadHelper;
import com.pelnemex.common.ValidatorUtil;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.network.NetworkUtil;
import com.pelnemex.common.util.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class AccountBindActivity extends AppCompatActivity {
    private String TAG = "AccountBindActivity";

    /**
     * Holds this same instance as a Context for the listeners and callbacks; onCreate sets it
     * before any view or listener exists.
     */
    private AccountBindActivity activity;
    /**
     * True selects phone mode; defaults to true, then onCreate overwrites it from the bind_phone
     * extra and the switch methods keep it in step with the visible inputs.
     */
    private boolean bindPhone = true;
    /**
     * userId and apiToken both come from the Intent; the bind methods stop with a toast and send
     * nothing when either is null or empty.
     */
    private String userId;
    private String apiToken;

    private ActionBarHolder bindHolder;
    private TextView titleView;
    private LinearLayout countryLayout;
    private TextView countryText;
    private EditText phoneEdit;
    private LinearLayout phoneLayout;
    private EditText emailEdit;
    private TextView emailErrorView;
    private EditText captchaEdit;
    private TextView captchaErrorView;
    private TextView submitButton;
    private TextView sendButton;

    // Verification code countdown timer
    private static Timer countdownTimer;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goBack();
        }
    };

    /**
     * Opens the country picker with the currently shown code as default_key; this screen updates
     * countryText only through accountObserver, not from an activity result.
     */
    private View.OnClickListener countryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent countryIntent = new Intent(activity, AccountCountryAreaActivity.class);
            countryIntent.putExtra("default_key", countryText.getText());
            NavigationHelper.startActivity(activity, countryIntent);
        }
    };

    /**
     * Both buttons check bindPhone when tapped, so the mode in force at that moment decides which
     * request is made.
     */
    private View.OnClickListener sendCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bindPhone) {
                sendPhoneCaptcha();
            } else {
                sendEmailCaptcha();
            }
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bindPhone) {
                bindByPhone();
            } else {
                bindByEmail();
            }
        }
    };

    private void goBack() {
        NavigationHelper.finish(AccountBindActivity.this);
    }

    /**
     * Shows the string resource as a short toast at the top, pushed down by a quarter of the
     * display height; a 2400-pixel-tall display puts it 600 pixels from the top.
     */
    private void showToast(int stringId) {
        String msgStr = getString(stringId);

        //根据屏幕分辨率来设置toast位置
        int height = getWindowManager().getDefaultDisplay().getHeight();
        Toast toast = Toast.makeText(AccountBindActivity.this, msgStr, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, height / 4);
        toast.show();
    }

    /**
     * Disables the send button and counts its label down from 60s to 0s, once per second, then
     * re-enables it with the get-code label.
     */
    private void startCountdown() {
        sendButton.setEnabled(false);
        sendButton.setText("60s");
        
        // Cancels a timer left from an earlier send so only one countdown drives the label; the
        // field is static, so this also stops a timer started by another instance of this screen.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        
        // The local reference lets the task cancel the exact timer that scheduled it, even after
        // countdownTimer has been replaced or cleared.
        final Timer timer = new Timer();
        countdownTimer = timer;
        TimerTask timerTask = new TimerTask() {
            private int count = 60;
            public void run() {
                // Captured before the decrement so the posted Runnable shows this tick's value,
                // not the value count has when the main thread gets to it.
                final int current = count;
                MainThreadHelper.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        sendButton.setText(current + "s");
                    }
                });
                count--;
                // The first run shows 60s and count drops below zero only after the run that shows
                // 0s, the 61st, about 60 seconds in; then the task and timer stop and the button
                // is restored on the main thread.
                if (count < 0) {
                    this.cancel();
                    timer.cancel();
                    MainThreadHelper.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            sendButton.setEnabled(true);
                            sendButton.setText(AccountStrings.account_get_captcha);
                        }
                    });
                }
            }
        };
        // Zero delay makes the first tick, showing 60s, run at once, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Requires a non-empty, well-formed email and an available network, stopping with a toast at
     * the first failure. Only then does it start the countdown and request a login-type code. The
     * countdown starts before the request and is not reset if the request fails.
     */
    private void sendEmailCaptcha() {
        String email = emailEdit.getText().toString();
        if (TextUtils.isEmpty(email)) {
            showToast(AccountStrings.account_email_empty);
            return;
        }
        if (!ValidatorUtil.isEmail(email)) {
            showToast(AccountStrings.account_email_invalid);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            showToast(AccountStrings.account_network_unavailable);
            return;
        }
        startCountdown();
        CaptchaLogic.sendEmailCaptcha(email, CaptchaLogic.CaptchaType.login, new StringCallback() {
            // Set by validateReponse once a response arrives so onError can tell HTTP 429 from
            // other failures; it stays 0 if validateReponse never ran, which takes the
            // generic-failure path.
            private int statusCode;
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error(e, TAG + " getEmailCaptcha onError: ");
                // A 429 shows the too-frequent message inline under the code field; any other
                // error shows a toast.
                if (statusCode != 429) {
                    ToastUtil.show(activity, AccountStrings.account_request_failed);
                } else {
                    captchaErrorView.setText(AccountStrings.account_captcha_too_frequent);
                    captchaErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.debug(TAG, "getEmailCaptcha response: " + response);

            }

            @Override
            public boolean validateReponse(Response response, int id) {
                // Records the status first, then leaves the library's default check to decide
                // whether onResponse or onError runs.
                statusCode = response.code();
                return super.validateReponse(response, id);
            }
        });
    }

    /**
     * Same checks and flow as sendEmailCaptcha, but validates the phone number and sends the
     * country code shown in countryText with it.
     */
    private void sendPhoneCaptcha() {
        String domainCode = countryText.getText().toString();
        String phoneNum = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            showToast(AccountStrings.account_phone_empty);
            return;
        }
        if (!ValidatorUtil.isPhone(phoneNum)) {
            showToast(AccountStrings.account_phone_invalid);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            showToast(AccountStrings.account_network_unavailable);
            return;
        }
        startCountdown();

        CaptchaLogic.sendPhoneCaptcha(domainCode, phoneNum, CaptchaLogic.CaptchaType.login, new StringCallback() {
            private int statusCode;

            @Override
            public void onError(Call call, Exception e, int id) {
                // Unlike the email variant, the log line includes the recorded status code.
                Logger.error(e, TAG + " getPhoneCaptcha onError: " + statusCode);
                if (statusCode != 429) {
                    ToastUtil.show(activity, AccountStrings.account_request_failed);
                } else {
                    captchaErrorView.setText(AccountStrings.account_captcha_too_frequent);
                    captchaErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.debug(TAG, "getPhoneCaptcha response: " + response);

            }

            @Override
            public boolean validateReponse(Response response, int id) {
                statusCode = response.code();
                return super.validateReponse(response, id);
            }
        });
    }

    /**
     * Finds the title bar and form views and attaches the listeners. It must run after
     * setContentView and before switchToPhoneMode or switchToEmailMode, which use bindHolder,
     * titleView, phoneLayout and the email views found here.
     */
    private void initViews() {
        StatusBarHelper.setStatusBar(AccountBindActivity.this, true);
        // Title bar
        bindHolder = ActionBarHolder.bind(findViewById(AccountIds.title_bar));
        bindHolder.backButton.setOnClickListener(backClickListener);
        bindHolder.titleText.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the action slot's space in the bar.
        bindHolder.actionView.setVisibility(View.INVISIBLE);

        titleView = (TextView) findViewById(AccountIds.tv_bind_title);
        phoneLayout = (LinearLayout) findViewById(AccountIds.ll_phone);
        countryLayout = (LinearLayout) findViewById(AccountIds.ll_country);
        countryText = (TextView) findViewById(AccountIds.tv_country_code);
        phoneEdit = (EditText) findViewById(AccountIds.et_phone);
        emailEdit = (EditText) findViewById(AccountIds.et_email);
        emailErrorView = (TextView) findViewById(AccountIds.tv_email_error);
        captchaEdit = (EditText) findViewById(AccountIds.et_captcha);
        captchaErrorView = (TextView) findViewById(AccountIds.tv_captcha_error);
        sendButton = (TextView) findViewById(AccountIds.tv_send_captcha);
        submitButton = (TextView) findViewById(AccountIds.tv_bind);
        // Error labels start INVISIBLE so they keep their space and showing one later does not
        // shift the layout.
        emailErrorView.setVisibility(View.INVISIBLE);
        captchaErrorView.setVisibility(View.INVISIBLE);

        countryLayout.setOnClickListener(countryClickListener);
        sendButton.setOnClickListener(sendCodeClickListener);
        submitButton.setOnClickListener(submitClickListener);
        
        // Apply custom button background if configured
        int customButtonBackground = AccountConfig.getInstance().getButtonBackground();
        // Zero means no custom background is configured, so the layout's own backgrounds stay.
        if (customButtonBackground != 0) {
            sendButton.setBackgroundResource(customButtonBackground);
            submitButton.setBackgroundResource(customButtonBackground);
        }
    }

    /**
     * Order matters: activity is set before any listener can run, the observer is registered
     * before initViews, and the mode switch needs the views that initViews finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AccountLayouts.activity_account_bind);
        activity = AccountBindActivity.this;

        Intent intent = getIntent();
        bindPhone = intent.getBooleanExtra("bind_phone", true);
        userId = intent.getStringExtra("user_id");
        apiToken = intent.getStringExtra("api_token");

        // Registered on a shared singleton, so onDestroy must remove it or updates keep reaching
        // this finished screen.
        AccountStateManager.getInstance().addObserver(accountObserver);

        initViews();

        if (bindPhone) {
            switchToPhoneMode();
        } else {
            switchToEmailMode();
        }

    }

    @Override
    protected void onDestroy() {
        AccountStateManager.getInstance().deleteObserver(accountObserver);
        // Stops a running countdown so it posts no more label updates to a destroyed screen, and
        // clears the static field.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Casts the notification argument to String and shows it as the country code, so anything
     * notifying AccountStateManager must pass a String or null. The null check covers a
     * notification arriving before initViews has found countryText.
     */
    private Observer accountObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (countryText != null) {
                String countryName = (String) arg;
                countryText.setText(countryName);
            }
        }
    };

    /**
     * Shows the phone row and hides the email field and its error; the code field is left as it is
     * in both modes.
     */
    private void switchToPhoneMode() {
        bindPhone = true;
        bindHolder.titleText.setText(AccountStrings.account_bind_phone_title);
        titleView.setText(AccountStrings.account_bind_phone_tip);
        phoneLayout.setVisibility(View.VISIBLE);
        emailEdit.setVisibility(View.GONE);
        emailErrorView.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of switchToPhoneMode: GONE removes the phone row from the layout entirely, while the
     * email error label only becomes INVISIBLE.
     */
    private void switchToEmailMode() {
        bindPhone = false;
        bindHolder.titleText.setText(AccountStrings.account_bind_email_title);
        titleView.setText(AccountStrings.account_bind_email_tip);
        phoneLayout.setVisibility(View.GONE);
        emailEdit.setVisibility(View.VISIBLE);
        emailErrorView.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks in order that the user id and token exist, the email is non-empty and valid, a code
     * was typed and a network is available, with a toast for the first failure. Then it calls
     * BindLogic with null where the phone variant passes the country code.
     */
    private void bindByEmail() {
        String email = emailEdit.getText().toString();
        String captchaStr = captchaEdit.getText().toString();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(apiToken)) {
            showToast(AccountStrings.account_request_failed);
            return;
        }
        if (TextUtils.isEmpty(email)) {
            showToast(AccountStrings.account_email_empty);
            return;
        }
        if (!ValidatorUtil.isEmail(email)) {
            showToast(AccountStrings.account_email_invalid);
            return;
        }
        if (TextUtils.isEmpty(captchaStr)) {
            showToast(AccountStrings.account_captcha_empty);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            showToast(AccountStrings.account_network_unavailable);
            return;
        }
        BindLogic.bind(userId, apiToken, email, captchaStr, null, new StringCallback() {
            private int statusCode;
            // Kept by validateReponse so onError can read the server's body for a 4xx reply.
            private Response response;

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error(e, TAG + " bindByEmailCaptcha onError: ");
                // A 4xx body goes through handleBindResponse like a success so its JSON status can
                // pick the message. Other failures, including status 0 when validateReponse never
                // ran, get a generic toast. If reading the body throws, msg stays null and
                // handleBindResponse shows request failed.
                if (statusCode >= 400 && statusCode < 500) {
                    String msg = null;
                    try {
                        ResponseBody body = response.body();
                        if (body != null) {
                            msg = body.string();
                        }
                    } catch (Exception e2) {
                        Logger.error(e2, TAG + " bindByEmailCaptcha validateReponse: ");
                    }
                    handleBindResponse(msg,  false);
                } else {
                    showToast(AccountStrings.account_request_failed);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                handleBindResponse(response,false);
            }

            @Override
            public boolean validateReponse(Response response, int id) {
                this.response = response;
                statusCode = response.code();
                return super.validateReponse(response, id);
            }
        });
    }

    /**
     * Same as bindByEmail but sends the phone number and the country code; here the
     * network-unavailable message goes through ToastUtil rather than showToast, so it is not
     * placed at the top.
     */
    private void bindByPhone() {
        String domainCode = countryText.getText().toString();
        String phoneNum = phoneEdit.getText().toString();
        String captchaStr = captchaEdit.getText().toString();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(apiToken)) {
            showToast(AccountStrings.account_request_failed);
            return;
        }
        if (TextUtils.isEmpty(phoneNum)) {
            showToast(AccountStrings.account_phone_empty);
            return;
        }
        if (!ValidatorUtil.isPhone(phoneNum)) {
            showToast(AccountStrings.account_phone_invalid);
            return;
        }
        if (TextUtils.isEmpty(captchaStr)) {
            showToast(AccountStrings.account_captcha_empty);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.show(activity, AccountStrings.account_network_unavailable);
            return;
        }
        BindLogic.bind(userId, apiToken, phoneNum, captchaStr, domainCode, new StringCallback() {
            private int statusCode;
            private Response response;

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error(e,TAG + " bindAccount onError: ");
                if (statusCode >= 400 && statusCode < 500) {
                    String msg = null;
                    try {
                        ResponseBody body = response.body();
                        if (body != null) {
                            msg = body.string();
                        }
                    } catch (Exception e2) {
                        Logger.error(e2, TAG + " bindByPhoneCaptcha validateReponse: ");
                    }
                    handleBindResponse(msg, true);
                } else {
                    showToast(AccountStrings.account_request_failed);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                handleBindResponse(response, true);
            }

            @Override
            public boolean validateReponse(Response response, int id) {
                this.response = response;
                statusCode = response.code();
                return super.validateReponse(response, id);
            }
        });
    }

    /**
     * Parses the reply as JSON and branches on its status string. On 200 it takes the data field
     * as a token, shows success, saves it through LoginManager and closes the screen after 500 ms.
     * Otherwise -204 and -205 show the phone or email error depending on bindByPhone, -206 the
     * account error, and any other status the generic bind failure. A body that is not JSON lands
     * in the catch and shows request failed.
     */
    private void handleBindResponse(String response, boolean bindByPhone) {
        if (TextUtils.isEmpty(response)) {
            showToast(AccountStrings.account_request_failed);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // optString returns an empty string when status is absent, so the switch never sees
            // null and a missing status falls to the default case.
            String status = json.optString("status");
            if ("200".equals(status)) {
                String token = json.optString("data");
                if (token != null) {
                    ToastUtil.showMessage(activity, getString(AccountStrings.account_bind_success));
                    LoginManager.getInstance().saveUserInfo(token);
                    NavigationHelper.finishDelayed(activity, 500);
                }
            } else {
                switch (status) {
                    case "-204":
                        if (bindByPhone) {
                            showToast(AccountStrings.account_bind_phone_error);
                        } else {
                            showToast(AccountStrings.account_bind_email_error);
                        }
                        break;
                    case "-205":
                        if (bindByPhone) {
                            showToast(AccountStrings.account_bind_phone_error);
                        } else {
                            showToast(AccountStrings.account_bind_email_error);
                        }
                        break;
                    case "-206":
                        showToast(AccountStrings.account_bind_account_error);
                        break;
                    default:
                        showToast(AccountStrings.account_bind_failed);
                        break;
                }
            }
        } catch (Exception e) {
            Logger.error(e, TAG + " handleBindResponse: ");
            showToast(AccountStrings.account_request_failed);
        }
    }
}
