package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.fragment.CastingFragment;
import com.pelnemex.mirror.ui.fragment.MineFragment;
import com.pelnemex.mirror.ui.activity.file.AlbumActivity;
import com.pelnemex.mirror.ui.fragment.MirrorCastFragment;
import com.pelnemex.mirrorcast.event.ConnectEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeOpensOnTheCastTabAndTheMineTabSwapsInTheMinePage() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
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
        controller.destroy(); // a Home left open would still take the app's events in later tests
    }

    @Test
    public void afterRecreationTheMineTabIsTheOnlyPageShown() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.recreate(); // a rotation: the fragment manager restores the cast page
        HomeActivity home = controller.get();
        home.findViewById(R.id.tv_tab_mine).performClick();
        ShadowLooper.idleMainLooper();

        int shown = 0;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_home && f.isVisible()) {
                shown++;
            }
        }
        assertEquals(1, shown);
        controller.destroy();
    }

    @Test
    public void photosOnTheMoreTabOpenTheAlbumsWhenPhotoAccessIsHeld() {
        ShadowEnvironment.addExternalDir("sdcard"); // a device has shared storage
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        HomeActivity home = controller.get();
        Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        home.findViewById(R.id.tv_tab_more).performClick();
        ShadowLooper.idleMainLooper();

        RecyclerView media = home.findViewById(R.id.re_more_two);
        media.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        media.layout(0, 0, 720, media.getMeasuredHeight());
        media.getChildAt(0).performClick(); // Photos
        ShadowLooper.idleMainLooper();
        assertEquals(AlbumActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void aWifiCastOpenShowsTheCastingPanel() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        EventBus.getDefault().post(new ConnectEvent(false, true)); // MirrorSocketServlet's open: (!fromWifi, true)
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fl_home);
        assertTrue(shown instanceof CastingFragment && shown.isVisible());
        EventBus.getDefault().post(new ConnectEvent(false, false)); // and its close
        controller.destroy();
    }
}
