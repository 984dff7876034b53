package com.pelnemex.mirror.ui.adapter;

import com.pelnemex.mirror.R;
import com.chad.library.adapter.base.a;
import com.chad.library.adapter.base.b;

import java.util.List;

/**
 * One row a text option (the RTC settings' resolutions, frame rates and bitrate modes); the
 * caller sets the item click listener with setOnItemClickListener.
 */
public class OptionListAdapter extends a {

    public OptionListAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void o(b holder, Object item) {
        holder.setText(R.id.tv_item, (String) item);
    }
}
