/*
 * Displays one keyword row: the delegate inflates the keyword_item layout, finds its text view
 * during initWidget, and setText writes the given keyword into it.
 */
package com.pelnemex.mirror.ui.view.browser;

import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class KeywordItemDelegate extends BaseDelegate {

    private TextView mText;

    @Override
    public int getRootLayoutId() {
        return R.layout.keyword_item;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        mText = get(R.id.tv_keyword);
    }

    public void setText(String text) {
        // Before initWidget runs, mText is still null, so the text is silently dropped.
        if (mText != null) {
            mText.setText(text);
        }
    }
}
