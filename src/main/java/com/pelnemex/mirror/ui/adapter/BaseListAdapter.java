/*
 * Backs a list adapter with one untyped list that rejects null additions. Count, item lookup and
 * ids all read that list, and the position doubles as the item id.
 */
package com.pelnemex.mirror.ui.adapter;

import com.pelnemex.mvpframe.presenter.PresenterAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends PresenterAdapter {

    /**
     * Never reassigned, so getItems hands callers this live list.
     */
    private List items = new ArrayList();

    public void addItem(Object object) {
        if (object != null) {
            items.add(object);
        }
    }

    public void addItems(List object) {
        if (object != null) {
            items.addAll(object);
        }
    }

    /**
     * Replaces the items; changes show after notifyDataSetChanged. A null list only clears.
     */
    public void setData(List object) {
        items.clear();
        addItems(object);
    }

    public List getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0 to getCount()-1.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
