package com.pelnemex.mirror.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.widget.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputDialogsTest {

    @Test
    public void confirmDialogShowsItsMessageAndAnswersEachButton() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        List<String> answers = new ArrayList<>();
        ConfirmCallback callback = new ConfirmCallback() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
        ConfirmDialog dialog = new ConfirmDialog(activity, callback);
        dialog.setMessage("Log out?").show();
        assertEquals("Log out?", ((TextView) dialog.findViewById(R.id.tv_tip_dialog)).getText().toString());
        dialog.findViewById(R.id.tv_btn_right_tip_dialog).performClick();
        assertFalse(dialog.isShowing());

        ConfirmDialog second = new ConfirmDialog(activity, callback);
        second.setMessage("Log out?").show();
        second.findViewById(R.id.tv_btn_left_tip_dialog).performClick();
        assertEquals("[confirm, cancel]", answers.toString());
        controller.destroy();
    }
}
