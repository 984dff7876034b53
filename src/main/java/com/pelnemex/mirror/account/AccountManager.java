package com.pelnemex.mirror.account;

import com.pelnemex.mirror.account.bean.UserInfo;

/**
 * The login state under the name most screens use: the one UserManager instance, so a user set
 * under either name is read under both.
 */
public class AccountManager extends UserManager {

    public static AccountManager getInstance() {
        return (AccountManager) UserManager.getInstance();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public void saveUserInfo(UserInfo userInfo, boolean isNotify) {
        setUserInfo(userInfo, isNotify);
    }

    public void logout() {
        clear();
    }
}
