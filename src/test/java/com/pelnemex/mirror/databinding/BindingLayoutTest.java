package com.pelnemex.mirror.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import com.pelnemex.mirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each layout variant carries the views, ids and root tag that its BindingImpl maps.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutTest {

    private View inflate(int layout) {
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null, false);
    }

    @Test
    public void castingPanelViewsAreBound() {
        View root = inflate(R.layout.fragment_casting);
        assertEquals("layout/fragment_casting_0", root.getTag());
        FragmentCastingBinding binding = new FragmentCastingBindingImpl(null, root);
        assertSame(root, binding.getRoot());
        assertEquals(R.id.tv_device_name, binding.tvDeviceName.getId());
        assertNotNull(binding.layoutVolume.findViewById(R.id.iv_mic));
    }

    @Test
    public void welcomePhoneLayoutHasNoContentColumn() {
        ActivityWelcomeBinding binding = new ActivityWelcomeBindingImpl(null, inflate(R.layout.activity_welcome));
        assertSame(binding.getRoot(), binding.flContent);
        assertNotNull(binding.ivLogo);
        assertNull(binding.welcomeContent);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletLandscapeLayoutsCarryTheirOwnTagAndViews() {
        View root = inflate(R.layout.activity_welcome);
        assertEquals("layout-sw600dp-land/activity_welcome_0", root.getTag());
        ActivityWelcomeBinding binding = new ActivityWelcomeBindingSw600dpLandImpl(null, root);
        assertNotNull(binding.welcomeContent);
        View casting = inflate(R.layout.fragment_casting);
        assertEquals("layout-sw600dp-land/fragment_casting_0", casting.getTag());
        assertNotNull(new FragmentCastingBindingSw600dpLandImpl(null, casting).llDisconnect);
    }
}
