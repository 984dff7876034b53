/*
 * Backs the list of drawing-board notes, where position 0 is always an "add" entry and each later
 * position n shows stored item n-1. When mode is 2, every note shows a remove tab. Tapping it
 * deletes that board from DrawBoardManager's list and from the adapter's items, then redraws the
 * list.
 */
package com.pelnemex.mirror.ui.adapter;

import android.view.View;

import com.pelnemex.mirror.bean.DrawBoardInfo;
import com.pelnemex.mirror.manager.DrawBoardManager;
import com.pelnemex.mirror.ui.view.DrawNoteItemDelegate;
import com.pelnemex.mvpframe.view.IDelegate;

public class DrawNoteAdapter extends BaseListAdapter {
    private final String tag = "DrawNoteAdapter";

    /** Mode 2 shows the remove tab on each item. */
    private int mode;

    @Override
    public int getCount() {
        // One row is added for the entry at position 0, so 3 stored boards give 4 rows.
        return super.getCount() + 1;
    }

    @Override
    protected Class getDelegateClass() {
        return DrawNoteItemDelegate.class;
    }

    public int getMode() {
        return mode;
    }

    protected void updateItem(final int position, final DrawNoteItemDelegate delegate) {
        if (position == 0) {
            delegate.showAddItem(true);
            delegate.setShowTab(false);
            return;
        } else if (position > 0) {
            // The index is shifted by one to skip the add entry, so position 1 shows stored item
            // 0.
            final DrawBoardInfo boardInfo = (DrawBoardInfo) getItem(position - 1);
            delegate.showAddItem(false);
            delegate.setImage(boardInfo.savePath);
            delegate.setShowTab(mode == 2);
            delegate.iv_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same DrawBoardInfo object is removed from both the shared manager list
                    // and this adapter's items, which keeps the two in step before the redraw.
                    DrawBoardManager.getInstance().getDrawBoardList().remove(boardInfo);
                    getItems().remove(boardInfo);
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Triggers a full redraw so that the tabs appear or disappear on every row at once.
        notifyDataSetChanged();
    }

    @Override
    protected void onBindListItemVu(int position, IDelegate delegate) {
        updateItem(position, (DrawNoteItemDelegate) delegate);
    }
}
