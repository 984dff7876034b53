package com.pelnemex.mirror.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.bean.DrawBoardInfo;
import com.pelnemex.mirror.manager.DrawBoardManager;
import com.pelnemex.mirror.ui.widget.draw.DrawImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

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

    @Test
    public void undoTakesTheLastStrokeOffAndRedoPutsItBack() {
        ActivityController<DrawActivity> controller = Robolectric.buildActivity(DrawActivity.class).setup().visible();
        DrawActivity draw = controller.get();
        DrawImageView board = draw.findViewById(R.id.dbv_draw);
        for (int y = 300; y <= 700; y += 200) {
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, y + 50, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, y + 50, 0));
        }
        draw.findViewById(R.id.iv_draw_pre).performClick();
        assertEquals(2, board.getDrawList().size());
        assertTrue(draw.findViewById(R.id.iv_draw_next).isClickable());
        draw.findViewById(R.id.iv_draw_next).performClick();
        assertEquals(3, board.getDrawList().size());
        assertEquals(0, board.getPastDrawList().size());
        controller.destroy();
    }

    /** A pen transparency of 155 draws the pencil stroke at alpha 100. */
    @Test
    public void aStrokeIsDrawnWithThePenTransparency() {
        ActivityController<DrawActivity> controller = Robolectric.buildActivity(DrawActivity.class).setup().visible();
        DrawImageView board = controller.get().findViewById(R.id.dbv_draw);
        board.setDrawType(6);
        board.setDrawPenTransparency(155);
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 350, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 350, 0));
        assertEquals(100, board.getDrawList().get(0).getPaint().getAlpha());
        controller.destroy();
    }

    /** Saving the board, drawing more and saving again updates the one note it was saved as. */
    @Test
    public void savingTheBoardAgainUpdatesItsNote() throws Exception {
        List<DrawBoardInfo> notes = DrawBoardManager.getInstance().getNotes();
        int before = notes.size();
        ActivityController<DrawActivity> controller = Robolectric.buildActivity(DrawActivity.class).setup().visible();
        DrawActivity draw = controller.get();
        DrawImageView board = draw.findViewById(R.id.dbv_draw);
        try {
            for (int save = 1; save <= 2; save++) {
                board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
                board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 350, 0));
                board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 350, 0));
                draw.findViewById(R.id.iv_draw_board).performClick();
                Intent next = null;
                for (int i = 0; i < 100 && next == null; i++) { // the board is saved on a worker thread
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(draw).getNextStartedActivity();
                }
                assertNotNull(next);
                Thread.sleep(100); // the save ends just after it opens the notes
            }
            assertEquals(before + 1, notes.size());
            assertEquals(2, notes.get(notes.size() - 1).drawInfoList.size());
        } finally {
            notes.clear();
            controller.destroy();
        }
    }
}
