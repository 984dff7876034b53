package com.pelnemex.mirror.ui.adapter;

import com.pelnemex.mirror.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One row a text option (the RTC settings' resolutions, frame rates and bitrate modes); the
 * caller sets the item click listener with setOnItemClickListener.
 */
public class OptionListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public OptionListAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_item, item);
    }
}
