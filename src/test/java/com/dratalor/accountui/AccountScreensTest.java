package com.dratalor.accountui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dratalor.accountui.ui.activity.AccountCenterActivity;
import com.dratalor.accountui.ui.activity.AccountLoginActivity;
import com.dratalor.accountui.ui.activity.AccountRegisterActivity;
import com.dratalor.accountui.util.AccountFlowManager;
import com.dratalor.commondata.LoginDataStore;
import com.dratalor.commondata.bean.BaseUserInfo;
import com.pelnemex.mirror.R;
import com.pelnemex.stubs.server.LocalServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> started = new java.util.ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Leaves the JVM-wide state these runs touch as the next test class expects it. */
    @org.junit.After
    public void leaveSharedStateAsFound() throws Exception {
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).pause().stop().destroy();
        // events the screens queued for the main thread (LiveData posts, some made on closing) are
        // delivered now: a post left pending keeps its LiveData from posting in the next test
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("mirror.server");
        java.lang.reflect.Field hash = com.pelnemex.common.DeviceUtil.class.getDeclaredField("DEVICE_HASH");
        hash.setAccessible(true);
        hash.set(null, "");
    }

    private static BaseUserInfo user() {
        return (BaseUserInfo) LoginDataStore.INSTANCE.getValue();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) throws InterruptedException {
        Thread.sleep(1100); // the screens drop taps closer than the fast-click guard allows
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the login router: register with e-mail + password, sign out, sign in, see the
     *  account centre; an empty or wrong password gives an error and no sign-in. */
    @Test
    public void registerSignOutSignInAndSeeAccountCentre() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the served utilcode library starts itself from its own manifest provider, which this
        // build does not merge; the behaviour log reads it from a worker thread
        com.blankj.utilcode.util.Utils.init(app);
        String email = "screen.user" + System.nanoTime() + "@example.com";

        Activity host = open(Activity.class, null);
        AccountFlowManager.INSTANCE.init(host, "test", null);
        Intent toLogin = shadowOf(host).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        AccountLoginActivity login = open(AccountLoginActivity.class, toLogin);

        click(login, R.id.ll_register);
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        assertEquals(AccountRegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        AccountRegisterActivity register = open(AccountRegisterActivity.class, toRegister);
        type(register, R.id.et_account, email);
        type(register, R.id.et_password, "secret123");
        click(register, R.id.tv_register);
        idleUntil(() -> user() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast(), user());
        assertEquals(email, user().getEmail());

        LoginDataStore.INSTANCE.clear(); // sign out
        assertNull(user());

        AccountLoginActivity again = open(AccountLoginActivity.class, toLogin);
        type(again, R.id.et_account, email);
        type(again, R.id.et_password, "");
        click(again, R.id.tv_login);
        assertEquals(app.getString(R.string.account_password_empty), ShadowToast.getTextOfLatestToast());
        assertNull(user());

        ShadowToast.reset();
        type(again, R.id.et_password, "wrong-password");
        click(again, R.id.tv_login);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.account_password_error), ShadowToast.getTextOfLatestToast());
        assertNull(user());

        type(again, R.id.et_password, "secret123");
        click(again, R.id.tv_login);
        idleUntil(() -> user() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast(), user());
        assertEquals(email, user().getEmail());

        AccountFlowManager.INSTANCE.openAccountCenter(host);
        Intent toCentre = shadowOf(host).getNextStartedActivity();
        AccountCenterActivity centre = open(AccountCenterActivity.class, toCentre);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) centre.findViewById(R.id.tv_account_hint)).getText().toString();
        assertTrue(shown, shown.startsWith("scre") && shown.endsWith("@example.com"));
    }

    /** A mainland user signed in with a phone number binds WeChat and QQ in the account centre:
     *  neither app is on this phone, so WeChat's row says so and the QQ SDK answers that QQ is not
     *  installed (the QQ manager logs it); the centre stays open. */
    @Test
    public void mainlandAccountCentreWechatAndQqSayNotInstalled() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        com.blankj.utilcode.util.Utils.init(app);
        android.os.Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("DISTRIBUTION", "mainland");
        com.pelnemex.common.business.api.AppConfig.meta().loadMetaData(app);
        try {
            String phone = String.format("137%08d", System.nanoTime() % 100000000);
            new com.pelnemex.account.api.CredentialApi().withScene(com.pelnemex.account.api.CredentialApi.Scene.SCENE_LOGIN)
                    .sendPhoneCode(phone, new androidx.lifecycle.MutableLiveData<>(), new androidx.lifecycle.MutableLiveData<>());
            idleUntil(() -> com.pelnemex.stubs.server.PassportRoutes.lastCode(phone) != null);
            com.pelnemex.account.viewmodel.LoginViewModel2 login = new com.pelnemex.account.viewmodel.LoginViewModel2(app);
            login.loginWithPhoneCaptcha(phone, com.pelnemex.stubs.server.PassportRoutes.lastCode(phone));
            idleUntil(() -> login.getUserInfoLiveData().getValue() != null);
            com.pelnemex.account.utils.LoginResultHandler.handleUserInfo(app, "test", "verificationcode", login.getUserInfoLiveData().getValue());
            idleUntil(() -> user() != null);
            assertEquals(phone, user().getTelephone());

            Activity host = open(Activity.class, null);
            AccountFlowManager.INSTANCE.openAccountCenter(host);
            AccountCenterActivity centre = open(AccountCenterActivity.class, shadowOf(host).getNextStartedActivity());
            click(centre, R.id.rl_wechat);
            assertEquals(app.getString(R.string.account__no_install_wechat), ShadowToast.getTextOfLatestToast());
            click(centre, R.id.rl_qq);
            assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("QQLoginManager").stream()
                    .anyMatch(log -> "onError error:QQ is not installed".equals(log.msg)));
            assertTrue(!centre.isFinishing());
        } finally {
            LoginDataStore.INSTANCE.clear();
            meta.putString("DISTRIBUTION", "");
            com.pelnemex.common.business.api.AppConfig.meta().loadMetaData(app);
            meta.remove("DISTRIBUTION");
        }
    }

    /** Google sign-in from the login page goes to the Google SDK; without Play services (as here)
     *  the page says so and nobody is signed in. */
    @Test
    public void googleSignInWithoutPlayServicesSaysSo() throws Exception {
        LocalServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class);
        AccountLoginActivity login = open(AccountLoginActivity.class, intent);
        click(login, R.id.rl_login_google);
        assertEquals(login.getString(R.string.account__not_install_google_services), ShadowToast.getTextOfLatestToast());
        assertNull(user());
    }

    /** The Facebook button hands over to the Facebook SDK's own page (started at app start);
     *  nobody is signed in until Facebook answers. */
    @Test
    public void facebookSignInOpensFacebookPage() throws Exception {
        LocalServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class);
        AccountLoginActivity login = open(AccountLoginActivity.class, intent);
        click(login, R.id.rl_login_facebook);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.facebook.FacebookActivity", next.getComponent().getClassName());
        assertNull(user());
    }

    /** One-key (carrier) login: the carrier SDK stand-in answers "not available", so after the
     *  privacy consent the number is not prepared and the router opens the ordinary login page. */
    @Test
    public void oneKeyLoginUnavailableFallsBackToLoginPage() throws Exception {
        com.pelnemex.account.AccountSdk.getInstance().activatePrivacy();
        assertTrue(com.pelnemex.account.utils.OneKeyWrapper.isAvailable());
        assertTrue(!com.pelnemex.account.utils.OneKeyWrapper.INSTANCE.isPrepared());
        Activity host = open(Activity.class, null);
        AccountFlowManager.INSTANCE.startLogin(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** The one-key page's "other ways" button opens the account host by class name: without a
     *  page it goes on to the login page, with "extra_privacy_affirm" it shows the terms sheet. */
    @Test
    public void accountHostFromOneKeyPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent plain = new Intent().setClassName(app, "com.dratalor.accountui.ui.activity.AccountHostActivity");
        Activity host = open(com.dratalor.accountui.ui.activity.AccountHostActivity.class, plain);
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());

        Intent privacy = new Intent(plain).putExtra("extra_method", "extra_privacy_affirm");
        androidx.fragment.app.FragmentActivity sheetHost = open(com.dratalor.accountui.ui.activity.AccountHostActivity.class, privacy);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(sheetHost.getSupportFragmentManager().findFragmentByTag("PrivacyBottomFragment"));
    }

    /** The terms sheet of the account host, agreed after the screen was turned (the activity
     *  recreated with the sheet restored), records the consent. */
    @Test
    public void accountHostTermsAgreedAfterRotationAreRecorded() throws Exception {
        AccountFlowManager.INSTANCE.setPrivacyChecked(false);
        AccountFlowManager.INSTANCE.setAgreementChecked(false);
        Application app = RuntimeEnvironment.getApplication();
        Intent privacy = new Intent().setClassName(app, "com.dratalor.accountui.ui.activity.AccountHostActivity")
                .putExtra("extra_method", "extra_privacy_affirm");
        org.robolectric.android.controller.ActivityController<com.dratalor.accountui.ui.activity.AccountHostActivity> c =
                Robolectric.buildActivity(com.dratalor.accountui.ui.activity.AccountHostActivity.class, privacy).setup();
        started.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment sheet = c.get().getSupportFragmentManager().findFragmentByTag("PrivacyBottomFragment");
        sheet.requireView().findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            assertTrue(AccountFlowManager.INSTANCE.getPrivacyChecked());
            assertTrue(AccountFlowManager.INSTANCE.getAgreementChecked());
        } finally {
            AccountFlowManager.INSTANCE.setPrivacyChecked(false);
            AccountFlowManager.INSTANCE.setAgreementChecked(false);
        }
    }

    /** The older binder page (com.pelnemex.account) hosts the current bind fragments: e-mail by
     *  default, phone when asked; without a user it closes. */
    @Test
    public void olderBinderPageHostsTheBindFragments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<com.pelnemex.account.ui.activity.AccountBinderActivity> page = com.pelnemex.account.ui.activity.AccountBinderActivity.class;
        com.pelnemex.account.ui.activity.AccountBinderActivity.Companion.start(app, "10001", "token", true);
        Intent toEmail = shadowOf(app).getNextStartedActivity();
        androidx.fragment.app.FragmentActivity email = open(page, toEmail);
        assertTrue(email.getSupportFragmentManager().getFragments().get(0) instanceof com.dratalor.accountui.ui.fragment.BindEmailFragment);
        androidx.fragment.app.FragmentActivity phone = open(page, new Intent(toEmail).putExtra("extra_bind_email", false));
        assertTrue(phone.getSupportFragmentManager().getFragments().get(0) instanceof com.dratalor.accountui.ui.fragment.BindPhoneFragment);
        assertTrue(open(page, new Intent(app, page)).isFinishing());
    }

    /** Phone home (mainland): "log in with phone" first asks for the terms; once the box is
     *  ticked it opens the login page. */
    @Test
    public void phoneHomeAsksForTermsThenOpensLogin() throws Exception {
        AccountFlowManager.INSTANCE.setPrivacyChecked(false);
        Application app = RuntimeEnvironment.getApplication();
        com.dratalor.accountui.ui.activity.AccountPhoneHomeActivity.Companion.start(app, true);
        androidx.fragment.app.FragmentActivity home = open(com.dratalor.accountui.ui.activity.AccountPhoneHomeActivity.class,
                shadowOf(app).getNextStartedActivity());
        click(home, R.id.tv_login_phone);
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof com.dratalor.accountui.ui.fragment.PrivacyBottomFragment);
        assertNull(shadowOf(home).getNextStartedActivity());
        ((androidx.fragment.app.DialogFragment) home.getSupportFragmentManager().getFragments().get(0)).dismissNow();
        click(home, R.id.ll_agree_policy);
        click(home, R.id.tv_login_phone);
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The phone home tags the phone row "Last used" only when the last sign-in was by phone. */
    @Test
    public void phoneHomeTagsPhoneRowOnlyAfterPhoneSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.pelnemex.account.manager.LastLoginMethodStore.INSTANCE.setLastLoginMethod("");
        com.dratalor.accountui.ui.activity.AccountPhoneHomeActivity.Companion.start(app, true);
        Activity fresh = open(com.dratalor.accountui.ui.activity.AccountPhoneHomeActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(android.view.View.GONE, fresh.findViewById(R.id.ltt_phone_tip).getVisibility());
        com.pelnemex.account.manager.LastLoginMethodStore.INSTANCE.setLastLoginMethod("verificationcode");
        com.dratalor.accountui.ui.activity.AccountPhoneHomeActivity.Companion.start(app, true);
        Activity again = open(com.dratalor.accountui.ui.activity.AccountPhoneHomeActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.ltt_phone_tip).getVisibility());
        com.pelnemex.account.manager.LastLoginMethodStore.INSTANCE.setLastLoginMethod("");
    }
}
