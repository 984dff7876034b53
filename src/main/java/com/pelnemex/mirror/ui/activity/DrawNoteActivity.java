/*
 * Shows the saved notes from DrawBoardManager in a grid whose first cell starts a new drawing and
 * whose other cells open a note in DrawActivity. The adapter's mode starts at 1; a long press on a
 * note switches it to 2, and while in mode 2 the touch listener takes each touch, with a full
 * press and release returning it to 1. When the activity is brought back with a new intent, the
 * main-looper handler reloads the list from the manager at once and again one second later.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.DrawBoardManager;
import com.pelnemex.mirror.ui.adapter.DrawNoteAdapter;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.DrawNoteDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

/**
 * 笔记页面
 */
public class DrawNoteActivity extends BaseActivity<DrawNoteDelegate> {
    private final String logTag = "DrawNoteActivity";

    @Override
    protected void bindEventListener() {
        super.bindEventListener();

        // The adapter is created here rather than at field setup, so it exists before the delegate
        // and the listeners use it.
        adapter = new DrawNoteAdapter();
        adapter.setMode(defaultMode);
        adapter.setData(DrawBoardManager.getInstance().getNotes());
        mViewDelegate.setCallback(backCallback);
        mViewDelegate.setAdapter(adapter);

        mViewDelegate.setGridOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Log.d(logTag, "onItemClick:" + i);
                // Position 0 is the new-drawing cell, so note indexes are shifted by one: tapping
                // position 3 passes draw_note_index 2.
                if (i == 0) {
                    Intent intent = new Intent(DrawNoteActivity.this, DrawActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DrawNoteActivity.this, DrawActivity.class);
                    intent.putExtra("draw_note_index", i - 1);
                    startActivity(intent);
                }
            }
        });

        mViewDelegate.setGridOnLongItemListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long id) {
                Log.d(logTag, "onItemClick:" + i);
                // Returning true consumes the long press; position 0 and a long press while
                // already in mode 2 return false.
                if (i != 0 && adapter.getMode() != 2) {
                    adapter.setMode(2);
                    return true;
                }
                return false;
            }
        });

        mViewDelegate.setOntouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // In mode 1 the listener returns false, leaving the touch for normal handling.
                if (adapter.getMode() == 1) {
                    return false;
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDown = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // The flag only counts a DOWN seen while in mode 2. The press that
                        // triggers a long press starts in mode 1, so its DOWN is not recorded and
                        // its UP does not switch back to 1 right away.
                        if (touchDown) {
                            touchDown = false;
                            adapter.setMode(1);
                        }
                        break;
                }
                // In mode 2 every touch is consumed here.
                return true;
            }
        });
    }

    ViewCallback backCallback = new ViewCallback() {
        public void onBackClicked(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    finishWithAnimation();
                    break;
            }
        }

        @Override
        public void execute(Object o) {
            onBackClicked((View) o);
        }
    };

    /**
     * Set on ACTION_DOWN in mode 2 and cleared on the matching ACTION_UP.
     */
    boolean touchDown;

    private void finishWithAnimation() {
        finish();
        // Applied right after finish so the exit uses the left-in, right-out transition.
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    @Override
    protected Class getDelegateClass() {
        return DrawNoteDelegate.class;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation();
    }

    DrawNoteAdapter adapter;
    /**
     * Mode given to the adapter at setup and restored by a completed tap while in mode 2.
     */
    private final int defaultMode = 1;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Two reloads are queued: one right away and one 1000 ms later, both handled as message 1.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Clears the current items, loads the manager's notes again and redraws the
                    // grid.
                    adapter.getItems().clear();
                    adapter.setData(DrawBoardManager.getInstance().getNotes());
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
