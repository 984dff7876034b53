/*
 * Sets up the note drawing screen: a titled header with a back button that sends clicks to the
 * shared callback, and a grid. The owner supplies the grid's adapter and its click, long-click and
 * touch listeners through the setters.
 */
package com.pelnemex.mirror.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class DrawNoteDelegate extends BaseDelegate implements View.OnClickListener {

    private Activity mActivity;

    ImageView back_iv;
    TextView title_tv;

    GridView mGridView;

    @Override
    public void initWidget() {
        super.initWidget();
        mActivity = getActivity();
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        title_tv.setText(R.string.draw_note_title);

        // The setters below use this field, so they work only after initWidget has run.
        mGridView = get(R.id.gv_draw_note);
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_draw_note;
    }

    /**
     * The caller's adapter supplies the grid's items.
     */
    public void setAdapter(BaseAdapter adapter) {
        mGridView.setAdapter(adapter);
    }

    public void setGridOnItemListener(AdapterView.OnItemClickListener itemListener) {
        mGridView.setOnItemClickListener(itemListener);
    }

    public void setGridOnLongItemListener(AdapterView.OnItemLongClickListener itemListener) {
        mGridView.setOnItemLongClickListener(itemListener);
    }

    /**
     * Registers the touch listener on the whole grid, not on single items.
     */
    public void setOntouchListener(View.OnTouchListener itemListener) {
        mGridView.setOnTouchListener(itemListener);
    }

}
