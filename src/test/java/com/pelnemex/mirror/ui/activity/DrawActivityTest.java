package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.DrawBoardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {
    @Test
    public void savingTheBoardAddsANoteWithItsPictureAndOpensTheNotes() throws Exception {
        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class).setup().visible().get();
        draw.findViewById(R.id.iv_draw_board).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) { // the board is saved on a worker thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(draw).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(DrawNoteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, DrawBoardManager.getInstance().getNotes().size());
        assertTrue(new File(DrawBoardManager.getInstance().getNotes().get(0).savePath).isFile());
    }
}
