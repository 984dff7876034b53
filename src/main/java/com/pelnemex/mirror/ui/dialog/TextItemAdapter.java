/*
 * Binds a list of strings to rows of the given item layout. Each string goes into tv_item, and the
 * last row gets a different separator state from the rest.
 */
package com.pelnemex.mirror.ui.dialog;

import androidx.annotation.NonNull;

import com.pelnemex.mirror.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TextItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TextItemAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    protected void bindItem(@NonNull BaseViewHolder viewHolder, String text) {
        viewHolder.setText(R.id.tv_item, text);

        // 最后一项单独设置分隔线
        if (viewHolder.getLayoutPosition() == getData().size() - 1) {
            viewHolder.setGone(R.id.iv_line, false);
        } else {
            viewHolder.setGone(R.id.iv_line, true);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String text) {
        bindItem(holder, text);
    }
}
