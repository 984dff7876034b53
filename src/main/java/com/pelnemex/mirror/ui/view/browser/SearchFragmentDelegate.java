/*
 * Shows keyword suggestions in a list and reports the tapped keyword through the inherited
 * callback. initWidget builds the adapter and click listener, and refreshKeywordAdapter swaps in
 * new suggestions, so initWidget must run first or refreshes are ignored.
 */
package com.pelnemex.mirror.ui.view.browser;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.adapter.browser.KeywordAdapter;
import com.pelnemex.mvpframe.view.BaseDelegate;

import java.util.List;

public class SearchFragmentDelegate extends BaseDelegate {
    ListView mKeyWordListView;
    KeywordAdapter mAdapter;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_browser_search;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mKeyWordListView = get(R.id.lv_keyword);
        mAdapter = new KeywordAdapter();
        mKeyWordListView.setAdapter(mAdapter);
        mKeyWordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no callback set, taps are ignored.
                if (mCallback != null) {
                    // The adapter item at the tapped position is the keyword passed on.
                    mCallback.execute(mAdapter.getItem(position));
                }
            }
        });
    }

    /**
     * 刷新关键字列表数据
     *
     * @param items 关键字建议数据
     */
    public void refreshKeywordAdapter(List<String> items) {
        // The adapter only exists after initWidget, so earlier refreshes do nothing.
        if (mAdapter == null) {
            return;
        }
        // Clearing first replaces the old suggestions instead of appending to them.
        mAdapter.getItems().clear();
        mAdapter.addItems(items);
        mAdapter.notifyDataSetChanged();
    }
}
