/*
 * Screen that sets a new password for the account whose user id, API token and nickname arrive in
 * the launching Intent. The submit button and the send, done or Enter key on the confirm field
 * both run submitChange. It checks the two entries, shows problems inline under each field and
 * calls PasswordLogic.changePassword. handleChangeResponse reads the JSON reply: on status 200 it
 * stores the returned data through TokenManager and closes the screen after 500 ms, and it maps
 * other known statuses to inline errors or toasts.
 */
package com.pelnemex.account.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.account.AccountConfig;
import com.pelnemex.account.AccountIds;
import com.pelnemex.account.AccountLayouts;
import com.pelnemex.account.AccountStrings;
import com.pelnemex.account.logic.PasswordLogic;
import com.pelnemex.account.manager.TokenManager;
import com.pelnemex.account.ui.helper.NavigationHelper;
import com.pelnemex.account.ui.helper.StatusBarHelper;
import com.pelnemex.account.ui.holder.ActionBarHolder;
import com.pelnemex.common.network.NetworkUtil;
import com.pelnemex.common.util.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class AccountChangePwdActivity extends AppCompatActivity {

    private AccountChangePwdActivity activity;

    private ActionBarHolder bindHolder;
    private TextView titleView;
    /**
     * Shown in the tv_nickname view; onCreate reads it from the nick_name extra before initViews
     * uses it.
     */
    private String nickName;
    private String userId;
    private String apiToken;

    private EditText newPasswordEdit;
    private TextView newPasswordErrorView;
    private EditText confirmPasswordEdit;
    private TextView confirmPasswordErrorView;

    private TextView submitButton;


    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goBack();
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitChange();
        }
    };

    private void goBack() {
        NavigationHelper.finish(AccountChangePwdActivity.this);
    }

    /**
     * The system back action goes through NavigationHelper, the same path as the title bar's back
     * button.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    private void initViews() {
        StatusBarHelper.setStatusBar(AccountChangePwdActivity.this, true);
        // Title bar
        bindHolder = ActionBarHolder.bind(findViewById(AccountIds.title_bar));
        bindHolder.backButton.setOnClickListener(backClickListener);
        bindHolder.titleText.setText(AccountStrings.account_change_pwd_title);
        bindHolder.titleText.setVisibility(View.VISIBLE);
        bindHolder.actionView.setVisibility(View.INVISIBLE);

        // Form
        titleView = findViewById(AccountIds.tv_nickname);
        newPasswordEdit = findViewById(AccountIds.et_new_password);
        newPasswordErrorView = findViewById(AccountIds.tv_new_password_error);
        confirmPasswordEdit = findViewById(AccountIds.et_confirm_password);
        confirmPasswordErrorView = findViewById(AccountIds.tv_confirm_password_error);
        submitButton = findViewById(AccountIds.tv_change_pwd);

        newPasswordErrorView.setVisibility(View.INVISIBLE);
        confirmPasswordErrorView.setVisibility(View.INVISIBLE);

        // Relies on onCreate having read nickName from the Intent before calling initViews.
        titleView.setText(nickName);
        submitButton.setOnClickListener(submitClickListener);
        confirmPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on IME send or done, or on a hardware Enter key-down only, so one Enter
                // press submits once. Returning false leaves the editor's default action handling
                // in place.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    submitChange();
                }
                return false;
            }
        });
        
        // Apply custom button background if configured
        int customButtonBackground = AccountConfig.getInstance().getButtonBackground();
        // Zero means no custom background is configured, so the layout's own background stays.
        if (customButtonBackground != 0) {
            submitButton.setBackgroundResource(customButtonBackground);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AccountLayouts.activity_account_change_pwd);
        activity = AccountChangePwdActivity.this;

        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        apiToken = intent.getStringExtra("api_token");
        nickName = intent.getStringExtra("nick_name");

        initViews();
    }

    /**
     * Checks in this order and stops at the first failure: user id and token present (toast), new
     * password non-empty and at least 6 characters, confirm non-empty, both entries equal, network
     * available. Each passing check hides its own error label, so a corrected mistake clears on
     * the next submit. For example, a 5-character entry such as abc12 stops at the length check
     * with the too-short message.
     */
    private void submitChange() {
        String newPasswordStr = newPasswordEdit.getText().toString();
        String confirmPasswordStr = confirmPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(apiToken)) {
            ToastUtil.show(AccountChangePwdActivity.this, AccountStrings.account_request_failed);
            return;
        }
        if (TextUtils.isEmpty(newPasswordStr)) {
            newPasswordErrorView.setText(AccountStrings.account_password_empty);
            newPasswordErrorView.setVisibility(View.VISIBLE);
            return;
        } else {
            newPasswordErrorView.setVisibility(View.INVISIBLE);
        }

        if (newPasswordStr.length() < 6){
            newPasswordErrorView.setText(getString(AccountStrings.account_password_too_short));
            newPasswordErrorView.setVisibility(View.VISIBLE);
            return;
        }else {
            newPasswordErrorView.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(confirmPasswordStr)){
            confirmPasswordErrorView.setText(AccountStrings.account_password_empty);
            confirmPasswordErrorView.setVisibility(View.VISIBLE);
            return;
        }else {
            confirmPasswordErrorView.setVisibility(View.INVISIBLE);
        }

        if (!newPasswordStr.equals(confirmPasswordStr)){
            confirmPasswordErrorView.setText(AccountStrings.account_password_not_match);
            confirmPasswordErrorView.setVisibility(View.VISIBLE);
            confirmPasswordErrorView.setText(AccountStrings.account_password_not_match);
            confirmPasswordErrorView.setVisibility(View.VISIBLE);
            return;
        }else {
            // Both labels are cleared because a -214 reply from the server marks the new-password
            // field as well.
            newPasswordErrorView.setVisibility(View.INVISIBLE);
            confirmPasswordErrorView.setVisibility(View.INVISIBLE);
        }

        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.show(AccountChangePwdActivity.this, AccountStrings.account_network_unavailable);
            return;
        }
        // Sends both entries even though they have already been checked equal.
        PasswordLogic.changePassword(userId, apiToken, newPasswordStr, confirmPasswordStr,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(AccountChangePwdActivity.this, AccountStrings.account_request_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                handleChangeResponse(response);
            }
        });
    }

    /**
     * An empty reply and a body that is not JSON both show the request-failed toast.
     */
    private void handleChangeResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            ToastUtil.show(AccountChangePwdActivity.this, AccountStrings.account_request_failed);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // optString returns an empty string for a missing status, so the switch never sees
            // null and such a reply takes the default case.
            String status = json.optString("status");
            if ("200".equals(status)) {
                String token = json.optString("data");
                if (token != null) {
                    ToastUtil.show(AccountChangePwdActivity.this, AccountStrings.account_change_pwd_success);
                    TokenManager.getInstance().saveUserInfo(token);
                    NavigationHelper.finishDelayed(AccountChangePwdActivity.this, 500);
                }
            } else {
                switch (status) {
                    // -214 marks both fields with the mismatch message; -202 and -216 show their
                    // own toasts, and any other status shows the generic failure.
                    case "-214":
                        newPasswordErrorView.setText(AccountStrings.account_password_not_match);
                        newPasswordErrorView.setVisibility(View.VISIBLE);
                        confirmPasswordErrorView.setText(AccountStrings.account_password_not_match);
                        confirmPasswordErrorView.setVisibility(View.VISIBLE);
                        break;
                    case "-202":
                        ToastUtil.show(AccountChangePwdActivity.this, AccountStrings.account_change_pwd_error);
                        break;
                    case "-216":
                        ToastUtil.show(AccountChangePwdActivity.this, AccountStrings.account_change_pwd_refused);
                        break;
                    default:
                        ToastUtil.show(AccountChangePwdActivity.this, AccountStrings.account_request_failed);
                        break;
                }
            }
        } catch (Exception e) {
            ToastUtil.show(AccountChangePwdActivity.this, AccountStrings.account_request_failed);
        }
    }

}
