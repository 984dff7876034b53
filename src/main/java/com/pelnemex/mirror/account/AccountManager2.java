/*
 * Turns a login-success event from the shared login event bus into a cached, logged-in session.
 * Nothing is received until registerListener is called. On each success event the listener
 * converts the event's BaseUserInfo into a UserInfo and saves it, which caches it through
 * AccountManager and starts the VIP lookup. It then stores the login method in settings and shows
 * a toast. The static loggedIn flag is shared by the whole class and is set once a user has been
 * cached.
 */
package com.pelnemex.mirror.account;

import androidx.lifecycle.Observer;

import com.pelnemex.account.event.AccountEvent;
import com.pelnemex.account.manager.LoginStateEventBus;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.mirror.account.config.VipInfoLoader;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.util.ToastUtil;
import com.dratalor.commondata.bean.BaseUserInfo;

import java.util.Observable;

public class AccountManager2 extends Observable {
    /**
     * Set to true by cacheUserInfo; nothing in this class sets it back to false.
     */
    public static boolean loggedIn;

    public static AccountManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AccountManager2() {
    }

    /**
     * The holder is loaded on the first getInstance call, so the single instance is created lazily
     * and JVM class initialisation guards its creation.
     */
    private abstract static class InstanceHolder {
        public static final AccountManager2 INSTANCE = new AccountManager2();
    }

    /**
     * @param baseUserInfo 登录获取的基本用户信息
     * @description 应用登录获取的用户信息
     */
    private void applyBaseUserInfo(BaseUserInfo baseUserInfo) {
        UserInfo userInfo = UserInfo.transformBaseUserInfo(baseUserInfo);
        saveUserInfo(userInfo);
    }


    /**
     * 注册登录事件监听器
     */
    public void registerListener() {
        // observeForever keeps the listener attached until unregisterListener removes it.
        LoginStateEventBus.INSTANCE.observeForever(loginListener);
    }

    /**
     * 取消注册登录事件监听器
     */
    public void unregisterListener() {
        LoginStateEventBus.INSTANCE.removeObserver(loginListener);
    }

    /**
     * 登录事件监听器
     */
    private final Observer<AccountEvent> loginListener = event -> {
        // Any other AccountEvent type is ignored.
        if (event instanceof AccountEvent.LoginSuccessEvent) {
            AccountEvent.LoginSuccessEvent loginSuccessEvent = (AccountEvent.LoginSuccessEvent) event;
            BaseUserInfo baseUserInfo = loginSuccessEvent.getUser();
            applyBaseUserInfo(baseUserInfo);
            String loginMethod = loginSuccessEvent.getMethod();
            Logger.d("MyAccountListener", "loginMethod:" + loginMethod);
            SettingManager.getInstance().setLoginMethod(loginMethod);
            ToastUtil.show(GlobalApplication.getContext(), R.string.account_login_success);
        }
    };

    /**
     * @param userInfo 用户信息
     * @description 保存用户信息
     */
    public void saveUserInfo(UserInfo userInfo) {
        // A user whose api token is null is neither cached nor sent for a VIP lookup. An
        // empty-string token still passes this check.
        if (userInfo != null && userInfo.getApi_token() != null) {
            cacheUserInfo(userInfo);
            //加载VIP信息
            VipInfoLoader.loadVipInfo(userInfo, true);
        }
    }

    /**
     * @param userInfo 登录后获取的用户信息
     * @description 缓存用户信息
     */
    public void cacheUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            AccountManager.getInstance().setUserInfo(userInfo,true);
            loggedIn = true;
        }
    }
}
