package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.fragment.MineFragment;
import com.pelnemex.mirror.ui.fragment.MirrorCastFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeOpensOnTheCastTabAndTheMineTabSwapsInTheMinePage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment cast = home.getSupportFragmentManager().findFragmentById(R.id.fl_home);
        assertTrue(cast instanceof MirrorCastFragment);
        assertTrue(cast.isVisible());

        home.findViewById(R.id.tv_tab_mine).performClick();
        ShadowLooper.idleMainLooper();

        Fragment mine = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f;
            }
        }
        assertTrue(mine != null && mine.isVisible());
        assertFalse(cast.isVisible());
        assertTrue(home.findViewById(R.id.tv_tab_mine).isSelected());
    }
}
