package com.pelnemex.mirror.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dratalor.accountui.ui.activity.AccountCenterActivity;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.stubs.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /** Signed out the page asks to sign in and offers no log out; signed in it names the user,
     *  offers log out and opens the account centre; an activation code goes to the server and
     *  its refusal is shown. */
    @Test
    public void minePageFollowsTheAccountAndShowsTheActivationCodeAnswer() throws Exception {
        LocalServer.start();
        AccountManager.getInstance().logout();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            FragmentActivity activity = controller.get();
            MineFragment mine = MineFragment.newInstance();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
            View page = mine.requireView();
            assertEquals(View.VISIBLE, page.findViewById(R.id.tv_login_hint).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.tv_exit).getVisibility());

            AccountManager.getInstance().saveUserInfo(UserInfo.parse2Bean("{\"api_token\":\"tok\",\"user_id\":\"42\",\"nickname\":\"Ann\"}"), true);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Ann", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
            assertEquals(View.GONE, page.findViewById(R.id.tv_login_hint).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.tv_exit).getVisibility());
            page.findViewById(R.id.tv_account_bind).performClick();
            assertEquals(AccountCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            page.findViewById(R.id.tv_active).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_name_input)).setText("ABC123");
            dialog.findViewById(R.id.tv_yes).performClick();
            for (int i = 0; i < 200 && !String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ABC123"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertEquals("invalid redeem code ABC123", ShadowToast.getTextOfLatestToast());
        } finally {
            controller.destroy();
            AccountManager.getInstance().logout();
            System.clearProperty("mirror.server");
            java.lang.reflect.Field hash = com.pelnemex.common.DeviceUtil.class.getDeclaredField("DEVICE_HASH");
            hash.setAccessible(true);
            hash.set(null, "");
        }
    }
}
