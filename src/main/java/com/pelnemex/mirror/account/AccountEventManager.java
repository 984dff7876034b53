/*
 * Connects the login event bus to the app's stored account. register() attaches one listener with
 * observeForever. Each login-success event is then turned into a UserInfo and stored through
 * UserManager, which notifies its observers. After that the VIP state is refreshed, the login
 * method is saved to settings and a success toast is shown. Failure and authorization-result
 * events are ignored, and the listener stays attached until unregister() removes that same object.
 */
package com.pelnemex.mirror.account;

import androidx.lifecycle.Observer;

import com.pelnemex.account.event.AccountEvent;
import com.pelnemex.account.manager.LoginStateEventBus;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.mirror.account.config.VipRefresher;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.util.ToastUtil;
import com.dratalor.commondata.bean.BaseUserInfo;

import java.util.Observable;

public class AccountEventManager extends Observable {
    /**
     * Static flag raised each time updateLoginState stores a user record; nothing here ever sets
     * it back to false.
     */
    public static boolean userInfoUpdated = false;

    /**
     * 单例模式（静态内部类形式）
     */
    private static abstract class AccountEventHolder {
        public static final AccountEventManager instance = new AccountEventManager();
    }

    public static AccountEventManager getInstance() {
        return AccountEventHolder.instance;
    }

    /**
     * Kept in one final field so register() and unregister() pass the identical object;
     * removeObserver only detaches the instance that was actually added.
     */
    private final Observer<AccountEvent> accountListener = event -> onAccountEvent(event);

    /**
     * 构造方法私有，不让外界创建该类实例
     */
    private AccountEventManager() {
    }

    private void onAccountEvent(AccountEvent event) {
        if (event instanceof AccountEvent.LoginSuccessEvent) {
            AccountEvent.LoginSuccessEvent accountEvent = (AccountEvent.LoginSuccessEvent) event;
            // The user is stored before the method and toast steps, so a record without an
            // api_token is dropped silently while the login method is still saved and the success
            // toast still shows.
            handleBaseUserInfo(accountEvent.getUser());

            String method = accountEvent.getMethod();
            Logger.d("MyAccountListener", "loginMethod:" + method);
            SettingManager.getInstance().setLoginMethod(method);
            ToastUtil.show(GlobalApplication.getContext(), R.string.account_login_success);

        } else if (event instanceof AccountEvent.LoginFailEvent) {
            // 登录失败不做处理
        }else if (event instanceof AccountEvent.AuthResultEvent) {
            // 授权结果不做处理
        }
    }

    private void handleBaseUserInfo(BaseUserInfo baseUserInfo) {
        UserInfo userInfo = UserInfo.transformBaseUserInfo(baseUserInfo);
        saveUserInfo(userInfo);
    }

    public void register() {
        LoginStateEventBus.INSTANCE.observeForever(accountListener);
    }

    public void unregister() {
        LoginStateEventBus.INSTANCE.removeObserver(accountListener);
    }

    public void saveUserInfo(UserInfo userInfo) {
        // A null record or a null api_token returns here, so neither the stored user nor the VIP
        // state changes.
        if (userInfo == null || userInfo.getApi_token() == null) {
            return;
        }
        updateLoginState(userInfo);
        VipRefresher.refreshVip(userInfo, true);
    }

    public void updateLoginState(UserInfo userInfo) {
        if (userInfo != null) {
            UserManager manager = UserManager.getInstance();
            manager.setUserInfo(userInfo, true);
            userInfoUpdated = true;
        }
    }
}
