package com.pelnemex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.dratalor.accountui.ui.activity.AccountCenterActivity;
import com.dratalor.accountui.util.AccountFlowManager;
import com.dratalor.commondata.bean.BaseUserInfo;
import com.pelnemex.account.api.CredentialApi;
import com.pelnemex.account.viewmodel.LoginViewModel2;
import com.pelnemex.account.viewmodel.RegisterViewModel;
import com.pelnemex.account.viewmodel.UnregisterViewModel;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.stubs.server.LocalServer;
import com.pelnemex.stubs.server.PassportRoutes;
import com.zhy.http.okhttp.model.State;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Leaves the JVM-wide state these runs touch as the next test class expects it. */
    @org.junit.After
    public void leaveSharedStateAsFound() throws Exception {
        // a LiveData post still queued for the main thread would keep its LiveData silent later
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("mirror.server");
        java.lang.reflect.Field hash = com.pelnemex.common.DeviceUtil.class.getDeclaredField("DEVICE_HASH");
        hash.setAccessible(true);
        hash.set(null, "");
    }

    /** A new user registers with e-mail and password, then signs in with them; a wrong password
     *  gives the passport's wrong-password status. */
    @Test
    public void registerThenSignInWithEmailAndPassword() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the served utilcode library starts itself from its own manifest provider, which this
        // build does not merge; the behaviour log reads it from a worker thread
        com.blankj.utilcode.util.Utils.init(app);
        String email = "new.user" + System.nanoTime() + "@example.com";

        RegisterViewModel register = new RegisterViewModel(app);
        register.registerWithPassword(email, "secret123");
        idleUntil(() -> register.getUserInfoLiveData().getValue() != null
                || register.getStateLiveData().getValue() instanceof State.Error);
        BaseUserInfo registered = register.getUserInfoLiveData().getValue();
        assertNotNull(String.valueOf(register.getStateLiveData().getValue()), registered);
        assertEquals(email, registered.getEmail());
        assertTrue(registered.getApi_token().length() > 0);

        LoginViewModel2 login = new LoginViewModel2(app);
        login.loginWithPassword(email, "secret123");
        idleUntil(() -> login.getUserInfoLiveData().getValue() != null
                || login.getStateLiveData().getValue() instanceof State.Error);
        assertNotNull(String.valueOf(login.getStateLiveData().getValue()), login.getUserInfoLiveData().getValue());
        assertEquals(registered.getUser_id(), login.getUserInfoLiveData().getValue().getUser_id());

        LoginViewModel2 wrong = new LoginViewModel2(app);
        wrong.loginWithPassword(email, "not-the-password");
        idleUntil(() -> wrong.getStateLiveData().getValue() instanceof State.Error);
        State.Error error = (State.Error) wrong.getStateLiveData().getValue();
        assertEquals(11040, error.getStatus());
    }

    /** Code sign-in with a phone number: a wrong code is refused as wrong, the code sent to a new
     *  number signs it in, creating its account. */
    @Test
    public void phoneCodeSignInCreatesTheAccount() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        com.blankj.utilcode.util.Utils.init(app);
        String phone = String.format("139%08d", System.nanoTime() % 100000000);
        new CredentialApi().withScene(CredentialApi.Scene.SCENE_LOGIN).sendPhoneCode(phone, new MutableLiveData<>(), new MutableLiveData<>());
        idleUntil(() -> PassportRoutes.lastCode(phone) != null);

        LoginViewModel2 wrong = new LoginViewModel2(app);
        wrong.loginWithPhoneCaptcha(phone, "0000"); // codes run from 1000
        idleUntil(() -> wrong.getStateLiveData().getValue() instanceof State.Error);
        assertEquals(11070, ((State.Error) wrong.getStateLiveData().getValue()).getStatus());

        LoginViewModel2 login = new LoginViewModel2(app);
        login.loginWithPhoneCaptcha(phone, PassportRoutes.lastCode(phone));
        idleUntil(() -> login.getUserInfoLiveData().getValue() != null
                || login.getStateLiveData().getValue() instanceof State.Error);
        assertNotNull(String.valueOf(login.getStateLiveData().getValue()), login.getUserInfoLiveData().getValue());
        assertEquals(phone, login.getUserInfoLiveData().getValue().getTelephone());
        shadowOf(Looper.getMainLooper()).idle();
        AccountManager.getInstance().logout();
    }

    /** Cancelling the account: without the password the server asks for it (-228), a wrong one is
     *  refused (-205), the right one deletes the account, which then no longer signs in. */
    @Test
    public void unregisterAsksForThePasswordThenDeletesTheAccount() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        com.blankj.utilcode.util.Utils.init(app);
        String email = "leaving" + System.nanoTime() + "@example.com";
        RegisterViewModel register = new RegisterViewModel(app);
        register.registerWithPassword(email, "secret123");
        idleUntil(() -> register.getUserInfoLiveData().getValue() != null
                || register.getStateLiveData().getValue() instanceof State.Error);
        BaseUserInfo user = register.getUserInfoLiveData().getValue();
        assertNotNull(String.valueOf(register.getStateLiveData().getValue()), user);

        int[] statuses = new int[2];
        String[] tries = {"", "wrong"};
        for (int i = 0; i < tries.length; i++) {
            UnregisterViewModel vm = new UnregisterViewModel(app);
            vm.unregister(user.getApi_token(), user.getUser_id(), tries[i]);
            idleUntil(() -> vm.getState().getValue() instanceof State.Error);
            statuses[i] = ((State.Error) vm.getState().getValue()).getStatus();
        }
        assertEquals(-228, statuses[0]);
        assertEquals(-205, statuses[1]);

        UnregisterViewModel vm = new UnregisterViewModel(app);
        vm.unregister(user.getApi_token(), user.getUser_id(), "secret123");
        idleUntil(() -> vm.getUnregisterSucceed().getValue() != null
                || vm.getState().getValue() instanceof State.Error);
        assertEquals(String.valueOf(vm.getState().getValue()), Boolean.TRUE, vm.getUnregisterSucceed().getValue());

        LoginViewModel2 login = new LoginViewModel2(app);
        login.loginWithPassword(email, "secret123");
        idleUntil(() -> login.getStateLiveData().getValue() instanceof State.Error);
        assertEquals(11000, ((State.Error) login.getStateLiveData().getValue()).getStatus());
    }

    /** The account centre opens for a signed-in user; a signed-out one is sent to sign in first. */
    @Test
    public void accountCentreOpensForASignedInUserOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String centre = AccountCenterActivity.class.getName();
        AccountManager.getInstance().logout();
        AccountFlowManager.INSTANCE.openAccountCenter(activity, "mirror");
        Intent signedOut = shadowOf(activity).getNextStartedActivity();
        assertFalse(signedOut != null && centre.equals(signedOut.getComponent().getClassName()));

        AccountManager.getInstance().saveUserInfo(UserInfo.parse2Bean("{\"api_token\":\"tok\",\"user_id\":\"42\",\"nickname\":\"Ann\"}"), false);
        try {
            AccountFlowManager.INSTANCE.openAccountCenter(activity, "mirror");
            assertEquals(centre, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AccountManager.getInstance().logout();
        }
    }
}
