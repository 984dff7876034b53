/*
 * Binds each MoreItem into a row of the given layout, putting its image resource in iv_rights and
 * its message in tv_rights. The convert method delegates to bindMoreItem.
 */
package com.pelnemex.mirror.ui.adapter;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.bean.MoreItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MoreAdapter extends BaseQuickAdapter<MoreItem, BaseViewHolder> {

    public MoreAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /**
     * The layout given to the constructor must contain both of these ids.
     */
    protected void bindMoreItem(BaseViewHolder helper, MoreItem item) {
        helper.setImageResource(R.id.iv_rights, item.getImg());
        helper.setText(R.id.tv_rights, item.getMsg());

    }

    @Override
    protected void convert(BaseViewHolder holder, MoreItem item) {
        bindMoreItem(holder, item);
    }
}
