package com.pelnemex.mirror.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.mirror.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings' pickers under the names the settings screen uses: the audio source picker answers
 * 0 for the microphone and 1 for system audio, the option list answers the tapped row.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingChoiceDialogsTest {

    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        activity.setTheme(R.style.AppTheme);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void audioSourcePickerAnswersMicrophoneOrSystemAudioAndCloses() {
        List<Integer> picked = new ArrayList<>();
        RecordAudioDialog mic = new RecordAudioDialog(activity, picked::add);
        mic.show();
        mic.findViewById(R.id.ll_mic_audio).performClick();
        assertFalse(mic.isShowing());

        RecordAudioDialog system = new RecordAudioDialog(activity, picked::add);
        system.show();
        system.findViewById(R.id.ll_system_audio).performClick();
        assertEquals("[0, 1]", picked.toString());
    }

    @Test
    public void optionListShowsTheOptionsAndAnswersTheTappedRow() {
        List<Integer> picked = new ArrayList<>();
        OptionListDialog dialog = new OptionListDialog(activity, Arrays.asList("1", "5", "10"));
        dialog.setOnItemClickListener((adapter, view, position) -> picked.add(position));
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.re_choice);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("5", ((TextView) second.itemView.findViewById(R.id.tv_item)).getText().toString());
        second.itemView.performClick();
        assertEquals("[1]", picked.toString());
    }
}
