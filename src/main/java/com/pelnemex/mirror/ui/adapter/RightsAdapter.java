package com.pelnemex.mirror.ui.adapter;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.bean.RightsItem;
import com.chad.library.adapter.base.a;
import com.chad.library.adapter.base.b;

import java.util.List;

public class RightsAdapter extends a {

    public RightsAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /**
     * Each row shows one RightsItem's image and message, using the same view ids as MoreAdapter's
     * rows.
     */
    protected void bindRightsItem(b helper, RightsItem item) {
        helper.setImageResource(R.id.iv_rights, item.getImg());
        helper.setText(R.id.tv_rights, item.getMsg());

    }

    @Override
    protected void o(b holder, Object item) {
        bindRightsItem(holder, (RightsItem) item);
    }
}
