/*
 * Runs account cancellation for the logged-in user. A checkbox must be ticked to enable the cancel
 * button, which asks for confirmation and then calls UnregisterViewModel.unregister with the
 * user's token and id. The view model's state LiveData drives what follows. Status -228 opens a
 * password dialog whose submission repeats the request with that password. Status -205 closes that
 * dialog with an error toast, and any other error shows a generic failure toast. On success the
 * account, VIP info and session are cleared, the RTC socket service stops, a LogoutEvent is posted
 * and the activity finishes with RESULT_OK.
 */
package com.pelnemex.mirror.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.pelnemex.account.viewmodel.UnregisterViewModel;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.AccountSession;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.mirror.databinding.ActivityUnRegisterBinding;
import com.pelnemex.mirror.eventbus.event.LogoutEvent;
import com.pelnemex.mirror.service.RtcSocketService;
import com.pelnemex.mirror.ui.dialog.ConfirmCallback;
import com.pelnemex.mirror.ui.dialog.PasswordInputDialog;
import com.pelnemex.mirror.ui.widget.ConfirmDialog;
import com.pelnemex.mirror.util.ToastUtil;
import com.zhy.http.okhttp.model.State;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;

public class UnRegisterActivity extends BaseActivity<ActivityUnRegisterBinding, BaseViewModel> {

    /**
     * Obtained through ViewModelProvider, so the same instance is returned for this activity
     * across configuration changes.
     */
    private UnregisterViewModel viewModel;

    /**
     * Set when status -228 opens the password dialog, and set back to null on -205 or on success
     * after dismissing it.
     */
    private PasswordInputDialog passwordDialog;


    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // Starts unticked and disabled, so cancellation is only possible after the user ticks the
        // box.
        binding.ivCheck.setSelected(false);
        binding.tvCancelAccount.setEnabled(false);

        viewModel = new ViewModelProvider(this).get(UnregisterViewModel.class);
        binding.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling keeps the button's enabled state equal to the checkbox selection.
                binding.ivCheck.setSelected(!binding.ivCheck.isSelected());
                binding.tvCancelAccount.setEnabled(binding.ivCheck.isSelected());

            }
        });

        binding.tvCancelAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog();

            }
        });

        binding.layoutTitle.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.layoutTitle.tvTitle.setText(R.string.cancel_account_title);

        viewModel.getState().observe(this, new androidx.lifecycle.Observer<State>() {
            @Override
            public void onChanged(State state) {
                handleState(state);
            }

            public void handleState(State state) {
                // Only State.Error is acted on; other states pass through this observer unchanged.
                if (state instanceof State.Error) {
                    switch (((State.Error) state).getStatus()) {
                        case -228://需输入密码
                            // Each -228 status builds a new dialog. Submitting it calls
                            // requestUnregister with the typed password, and the next state
                            // decides whether the dialog closes.
                            passwordDialog = new PasswordInputDialog();
                            passwordDialog.setListener(new PasswordInputDialog.OnPasswordListener() {
                                @Override
                                public void onPasswordSubmitted(String password) {
                                    requestUnregister(password);
                                }
                            });
                            passwordDialog.show(getSupportFragmentManager(), "PasswordInput");
                            break;
                        case -205://密码错误
                            if (passwordDialog != null) {
                                passwordDialog.dismiss();
                                passwordDialog = null;
                            }
                            Toast.makeText(UnRegisterActivity.this, getString(R.string.key_enter_password_error), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(UnRegisterActivity.this, getString(R.string.key_unregister_failed), Toast.LENGTH_SHORT).show();

                            break;
                    }

                }

            }
        });

        viewModel.getUnregisterSucceed().observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ret) {
                handleSuccess(ret);
            }

            public void handleSuccess(Boolean ret) {
                ToastUtil.show(UnRegisterActivity.this, getString(R.string.key_unregister_succeed));
                // The success may follow a password submission, so any open password dialog is
                // closed before leaving.
                if (passwordDialog != null) {
                    passwordDialog.dismiss();
                    passwordDialog = null;
                }
                //注销成功，退出登录状态，登录状态管理销毁
                AccountManager.getInstance().logout();
                VipManager.getInstance().clearVipInfo();
                AccountSession.getInstance().clear();
                RtcSocketService.stop();

                // Posted after the local account state is cleared, so subscribers see a logged-out
                // session.
                EventBus.getDefault().post(new LogoutEvent(0));
                setResult(RESULT_OK);
                finish();
            }
        });


    }


    private void showConfirmDialog() {
        new ConfirmDialog(this, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // The first attempt sends no password; requestUnregister turns null into an empty
                // string.
                requestUnregister(null);
            }

            @Override
            public void onCancel() {

            }
        }).setMessage(getString(R.string.cancel_account_dialog_tip))
                .show();

    }

    /**
     * Does nothing when the user is not logged in or has no user info, so no state change and no
     * toast follow. Example: null becomes "", while "abc" is passed as it is.
     */
    private void requestUnregister(String password) {
        if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getUserInfo() != null) {
            UserInfo info = AccountManager.getInstance().getUserInfo();
            viewModel.unregister(info.getApi_token(), info.getUser().getUser_id(), password == null ? "" : password);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarDark(false);
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_un_register;
    }

    @Override
    public int initVariableId() {
        return 0;
    }
}
