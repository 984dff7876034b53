/*
 * List adapter that binds each string to an item row's text and shows a divider under every row
 * except the last.
 */
package com.pelnemex.mirror.ui.dialog;

import com.pelnemex.mirror.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChoiceAdapter extends BaseQuickAdapter {
    public ChoiceAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void convertItem(BaseViewHolder helper, String item) {

        helper.setText(R.id.tv_item, item);
        // The last item hides its divider line
        if (helper.getLayoutPosition() == ChoiceAdapter.this.getData().size() - 1) {
            helper.setGone(R.id.iv_line, false);
        } else {
            helper.setGone(R.id.iv_line, true);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items are cast to String, so a data list holding other types throws ClassCastException
        // here.
        convertItem(helper, (String) item);
    }
}
