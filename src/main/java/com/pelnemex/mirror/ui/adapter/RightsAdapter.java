/*
 * Fills each row of the given layout from a RightsItem, putting its image resource in iv_rights
 * and its message in tv_rights. The convert method delegates to bindRightsItem.
 */
package com.pelnemex.mirror.ui.adapter;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.bean.RightsItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RightsAdapter extends BaseQuickAdapter<RightsItem, BaseViewHolder> {

    public RightsAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /**
     * Protected, so a subclass can replace how one item is bound.
     */
    protected void bindRightsItem(BaseViewHolder helper, RightsItem item) {
        helper.setImageResource(R.id.iv_rights, item.getImg());
        helper.setText(R.id.tv_rights, item.getMsg());

    }

    @Override
    protected void convert(BaseViewHolder holder, RightsItem item) {
        bindRightsItem(holder, item);
    }
}
