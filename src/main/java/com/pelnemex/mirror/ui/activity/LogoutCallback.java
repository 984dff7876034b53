package com.pelnemex.mirror.ui.activity;

import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.AccountSession;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.eventbus.event.LogoutEvent;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.service.RtcSocketService;
import com.pelnemex.mirror.ui.dialog.ConfirmCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Answer of the settings screen's logout confirmation: on confirm, the account, VIP and session
 * data are cleared, the cloud socket is dropped and LogoutEvent is posted, as on the logout screen;
 * the 2K width (1440) that needs a login falls back to 720 and the width row is redrawn.
 */
class LogoutCallback implements ConfirmCallback {
    final SettingClickHandler clickHandler;

    LogoutCallback(SettingClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public void onConfirm() {
        AccountManager.getInstance().logout();
        VipManager.getInstance().clearVipInfo();
        AccountSession.getInstance().clear();
        RtcSocketService.disconnect();
        if (SettingManager.getInstance().getCastWidth() == 1440) {
            SettingManager.getInstance().setCastWidth(720);
            clickHandler.settingActivity.mViewDelegate.resetWidthText();
        }
        EventBus.getDefault().post(new LogoutEvent(0));
    }

    @Override
    public void onCancel() {
    }
}
