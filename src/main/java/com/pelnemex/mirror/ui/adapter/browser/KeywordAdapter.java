/*
 * Shows each keyword string in a KeywordItemDelegate row, so the adapter's items must all be
 * Strings or the cast fails on bind.
 */
package com.pelnemex.mirror.ui.adapter.browser;

import com.pelnemex.mirror.ui.adapter.BaseListAdapter;
import com.pelnemex.mirror.ui.view.browser.KeywordItemDelegate;
import com.pelnemex.mvpframe.view.IDelegate;

public class KeywordAdapter extends BaseListAdapter {

    @Override
    protected Class getDelegateClass() {
        return KeywordItemDelegate.class;
    }

    protected void bindKeyword(int position, KeywordItemDelegate vu) {
        vu.setText((String) getItem(position));
    }

    @Override
    protected void onBindListItemVu(int position, IDelegate vu) {
        bindKeyword(position, (KeywordItemDelegate) vu);
    }
}
