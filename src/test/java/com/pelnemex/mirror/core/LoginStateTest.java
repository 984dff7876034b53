package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.dratalor.commondata.bean.BaseUserInfo;
import com.pelnemex.account.event.AccountEvent;
import com.pelnemex.account.utils.LoginResultHandler;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.AccountManager2;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.stubs.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's login listener (AccountManager2): a sign-in from the account module is kept
 *  as the app's user, unless it carries no api token. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {

    private static BaseUserInfo user(String id, String token) {
        BaseUserInfo user = new BaseUserInfo();
        user.setUser_id(id);
        user.setEmail(id + "@example.com");
        user.setApi_token(token);
        return user;
    }

    @Before
    @After
    public void signOut() {
        AccountManager2.getInstance().unregisterListener();
        AccountManager.getInstance().clear();
        System.clearProperty("mirror.server");
    }

    @Test
    public void signInIsKeptOnlyWithAToken() throws Exception {
        LocalServer.start();
        AccountManager2.getInstance().registerListener();

        LoginResultHandler.onLoginSuccess(new AccountEvent.LoginSuccessEvent(user("4711", null), "email"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountManager.getInstance().isLoggedIn());

        LoginResultHandler.onLoginSuccess(new AccountEvent.LoginSuccessEvent(user("4712", "token-4712"), "google"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("4712", AccountManager.getInstance().getUserInfo().getUser().getUser_id());
        assertEquals("token-4712", AccountManager.getInstance().getUserInfo().getApi_token());
        assertEquals("google", SettingManager.getInstance().getLoginMethod());
    }
}
