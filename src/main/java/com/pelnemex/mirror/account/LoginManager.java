package com.pelnemex.mirror.account;

/**
 * The login state under the name the casting screens use: the one UserManager instance
 * (isLogin, isLoggedIn).
 */
public abstract class LoginManager {

    public static AccountManager getInstance() {
        return AccountManager.getInstance();
    }
}
