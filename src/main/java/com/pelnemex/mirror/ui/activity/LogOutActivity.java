/*
 * Settings screen with two account actions: logging out and cancelling the account. Logout runs
 * only after the user confirms in a dialog. It then clears the account, VIP and session state,
 * disconnects the RTC socket, lowers a 1440 cast width to 720, posts a LogoutEvent, sets the
 * cloud-cast safe-tips flag to true and closes. Cancelling the account opens UnRegisterActivity
 * with request code 1, and a RESULT_OK reply closes this screen as well.
 */
package com.pelnemex.mirror.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.AccountSession;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.databinding.ActivityLogoutBinding;
import com.pelnemex.mirror.eventbus.event.LogoutEvent;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.service.RtcSocketService;
import com.pelnemex.mirror.ui.base.BaseViewBindingActivity;
import com.pelnemex.mirror.ui.dialog.ConfirmCallback;
import com.pelnemex.mirror.ui.widget.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 退出登录界面
 */
public class LogOutActivity extends BaseViewBindingActivity<ActivityLogoutBinding> {

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // The cancel-account row is hidden whenever LocalEnvUtil.isCN() is false, so that entry
        // point is reachable only in that environment.
        if (!LocalEnvUtil.isCN()) {
            binding.rlCancelAccount.setVisibility(View.GONE);
        }
        binding.layoutTitle.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.layoutTitle.tvTitle.setText(getResources().getString(R.string.menu_setting));

        binding.tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is cleared until onConfirm runs, and onCancel is empty, so dismissing
                // the dialog leaves the user logged in.
                new ConfirmDialog(LogOutActivity.this, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Account, VIP and session data are cleared before the LogoutEvent is
                        // posted, so subscribers that react to the event already find the
                        // logged-out state.
                        AccountManager.getInstance().logout();
                        VipManager.getInstance().clearVipInfo();
                        AccountSession.getInstance().clear();

                        RtcSocketService.disconnect();

                        // Only an exact width of 1440 is changed, to 720; any other stored width,
                        // for example 1080, is kept as it is.
                        if (SettingManager.getInstance().getCastWidth() == 1440) {
                            SettingManager.getInstance().setCastWidth(720);
                        }

                        // The 0 passed to LogoutEvent is handed on unchanged to the event's
                        // subscribers.
                        EventBus.getDefault().post(new LogoutEvent(0));
                        SettingManager.getInstance().setShowCloudCastSafeTips(true);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).setMessage(getResources().getString(R.string.confirm_logout)).show();
            }
        });

        binding.rlCancelAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LogOutActivity.this, UnRegisterActivity.class);
                // Request code 1 here must match the check in onActivityResult, or a successful
                // cancellation would not close this screen.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen closes only when request 1 returns RESULT_OK. If UnRegisterActivity returns
        // any other result, for example after the user backs out, this screen stays open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
