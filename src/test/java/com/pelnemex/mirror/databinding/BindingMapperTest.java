package com.pelnemex.mirror.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.pelnemex.mirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Bindings come through DataBindingUtil and the app's DataBinderMapperImpl: the mapper picks the
 * binding class by the root tag of the layout variant, and the included layouts are bound too.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingMapperTest {

    private LayoutInflater inflater() {
        return LayoutInflater.from(RuntimeEnvironment.getApplication());
    }

    @Test
    public void agoraScreenIsBoundWithItsIncludedTitle() {
        ActivityAgoraBinding binding = DataBindingUtil.inflate(inflater(), R.layout.activity_agora, null, false);
        assertNotNull(binding);
        assertNotNull(binding.titleLayout);
        assertSame(binding.titleLayout.tvTitle, binding.getRoot().findViewById(R.id.tv_title));
        assertEquals(R.id.et_room, binding.etRoom.getId());
        assertEquals(R.id.rb_receive, binding.rbReceive.getId());
    }

    @Test
    public void phoneLayoutGivesTheDefaultBinding() {
        FragmentCastingBinding binding = FragmentCastingBinding.inflate(inflater());
        assertTrue(binding instanceof FragmentCastingBindingImpl);
        assertNotNull(binding.layoutVolume.findViewById(R.id.iv_mic));
        ActivityWelcomeBinding welcome = ActivityWelcomeBinding.inflate(inflater());
        assertSame(welcome.getRoot(), welcome.flContent);
        assertEquals(null, welcome.welcomeContent);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletLandscapeLayoutGivesItsOwnBinding() {
        FragmentCastingBinding binding = FragmentCastingBinding.inflate(inflater());
        assertTrue(binding instanceof FragmentCastingBindingSw600dpLandImpl);
        ActivityWelcomeBinding welcome = ActivityWelcomeBinding.inflate(inflater());
        assertNotNull(welcome.welcomeContent);
    }
}
