package com.pelnemex.mirror.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.UserManager;
import com.pelnemex.mirror.account.bean.UserInfo;
import com.pelnemex.mirror.manager.BooleanStateNotifier;
import com.pelnemex.mirror.manager.NetworkStateManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.util.SpUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings and state read under the names the screens use: a setting is stored in its store,
 * a login set under one name is seen under the other, the network state is one flag.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStateTest {

    @Test
    public void settingsAndStatesAreSharedAcrossTheirNames() {
        SettingManager settings = SettingManager.getInstance();
        assertEquals(720, settings.getCastWidth());
        settings.setCastWidth(1440);
        assertEquals(1440, SpUtils2.getInstance().getInt("setting_info", "cast_width_key", 0));
        settings.setVoiceOpenForTypeOne(true);
        assertTrue(settings.isVoiceOpenForTypeOne());
        assertFalse(settings.isVoiceOpenForOtherTypes());

        UserInfo user = UserInfo.parse2Bean("{\"api_token\":\"a\",\"identity_token\":\"i\",\"user_id\":\"5\"}");
        AccountManager.getInstance().saveUserInfo(user, true);
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("i", UserManager.getInstance().getUserInfo().getIdentity_token());
        AccountManager.getInstance().logout();
        assertFalse(UserManager.getInstance().isLoggedIn());

        NetworkStateManager.getInstance().setConnected(false);
        assertFalse(BooleanStateNotifier.getInstance().isEnabled());
        assertSame(NetworkStateManager.getInstance(), BooleanStateNotifier.getInstance());
        NetworkStateManager.getInstance().setConnected(true);
    }
}
