package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dratalor.commondata.bean.BaseUserInfo;
import com.google.gson.Gson;
import com.pelnemex.account.viewmodel.RegisterViewModel;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.stubs.server.LocalServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginAuthActivityTest {

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** A scanned login code is confirmed for the signed-in user and the screen closes. */
    @Test
    public void confirmingAScannedLoginClosesTheScreen() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        com.blankj.utilcode.util.Utils.init(app);
        RegisterViewModel register = new RegisterViewModel(app);
        register.registerWithPassword("scan.user" + System.nanoTime() + "@example.com", "secret123");
        idleUntil(() -> register.getUserInfoLiveData().getValue() != null);
        BaseUserInfo signedIn = register.getUserInfoLiveData().getValue();
        assertNotNull(signedIn);
        AccountManager.getInstance().saveUserInfo(UserInfo.parse2Bean(new Gson().toJson(signedIn)), false);

        Intent scanned = new Intent(app, LoginAuthActivity.class).putExtra("QRCode", "login-code-from-the-pc").putExtra("source", "test");
        ActivityController<LoginAuthActivity> controller = Robolectric.buildActivity(LoginAuthActivity.class, scanned).setup();
        try {
            LoginAuthActivity screen = controller.get();
            screen.findViewById(R.id.btn_login_auth).performClick();
            idleUntil(screen::isFinishing);
            assertTrue("the login was confirmed", screen.isFinishing());
        } finally {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            AccountManager.getInstance().logout();
            System.clearProperty("mirror.server");
            java.lang.reflect.Field hash = com.pelnemex.common.DeviceUtil.class.getDeclaredField("DEVICE_HASH");
            hash.setAccessible(true);
            hash.set(null, "");
        }
    }
}
