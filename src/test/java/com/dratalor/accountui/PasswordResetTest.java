package com.dratalor.accountui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dratalor.accountui.ui.activity.AccountResetPwdActivity;
import com.pelnemex.account.viewmodel.LoginViewModel2;
import com.pelnemex.account.viewmodel.RegisterViewModel;
import com.pelnemex.mirror.R;
import com.pelnemex.stubs.server.LocalServer;
import com.pelnemex.stubs.server.PassportRoutes;
import com.zhy.http.okhttp.model.State;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void click(Activity a, int id) throws InterruptedException {
        Thread.sleep(1100); // the screens drop taps closer than the fast-click guard allows
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Forgot password: the code sent to the e-mail address is entered, a new password is set, and
     *  the account then signs in with the new password and no longer with the old one. */
    @Test
    public void resetWithTheSentCodeChangesThePassword() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        com.blankj.utilcode.util.Utils.init(app);
        String email = "reset.user" + System.nanoTime() + "@example.com";
        RegisterViewModel register = new RegisterViewModel(app);
        register.registerWithPassword(email, "first123");
        idleUntil(() -> register.getUserInfoLiveData().getValue() != null);
        assertNotNull(register.getUserInfoLiveData().getValue());

        ActivityController<AccountResetPwdActivity> controller =
                Robolectric.buildActivity(AccountResetPwdActivity.class, new Intent(app, AccountResetPwdActivity.class)).setup();
        try {
            AccountResetPwdActivity reset = controller.get();
            ((EditText) reset.findViewById(R.id.et_account)).setText(email);
            click(reset, R.id.tv_captcha_get);
            idleUntil(() -> PassportRoutes.lastCode(email) != null);
            ((EditText) reset.findViewById(R.id.et_captcha)).setText(PassportRoutes.lastCode(email));
            click(reset, R.id.tv_login);
            idleUntil(() -> reset.findViewById(R.id.tv_submit) != null);
            assertNotNull("the code was taken: " + ShadowToast.getTextOfLatestToast(), reset.findViewById(R.id.tv_submit));
            ((EditText) reset.findViewById(R.id.et_password)).setText("second456");
            click(reset, R.id.tv_submit);
            idleUntil(() -> app.getString(R.string.account_change_password_success).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(app.getString(R.string.account_change_password_success), ShadowToast.getTextOfLatestToast());
        } finally {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }

        LoginViewModel2 old = new LoginViewModel2(app);
        old.loginWithPassword(email, "first123");
        idleUntil(() -> old.getStateLiveData().getValue() instanceof State.Error);
        assertEquals(11040, ((State.Error) old.getStateLiveData().getValue()).getStatus());
        LoginViewModel2 login = new LoginViewModel2(app);
        login.loginWithPassword(email, "second456");
        idleUntil(() -> login.getUserInfoLiveData().getValue() != null);
        assertTrue(String.valueOf(login.getStateLiveData().getValue()), login.getUserInfoLiveData().getValue() != null);
    }

    /** Leaves the JVM-wide state this run touches as the next test class expects it. */
    @org.junit.After
    public void leaveSharedStateAsFound() throws Exception {
        // a LiveData post still queued for the main thread (the reset signs in) would keep its
        // LiveData silent later
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("mirror.server");
        java.lang.reflect.Field hash = com.pelnemex.common.DeviceUtil.class.getDeclaredField("DEVICE_HASH");
        hash.setAccessible(true);
        hash.set(null, "");
    }
}
