package com.pelnemex.mirror.ui.adapter;

import androidx.annotation.Nullable;

import com.pelnemex.mirror.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Renders the mirror-mode labels and highlights the one at selectedPosition with a visible line,
 * the dominant text colour and a round white background.
 */
public class MirrorModeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Defaults to 0, so the first label is highlighted until another is selected.
     */
    private int selectedPosition;

    public MirrorModeAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String text) {
        helper.setText(R.id.tv_mirror_mode, text);

        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setVisible(R.id.v_line, true);
            helper.setTextColor(R.id.tv_mirror_mode, mContext.getResources().getColor(R.color.dominantColor));
            helper.setBackgroundRes(R.id.tv_mirror_mode, R.drawable.round_white);
        } else {
            helper.setVisible(R.id.v_line, false);
            helper.setTextColor(R.id.tv_mirror_mode, mContext.getResources().getColor(R.color.black));
            // Resource 0 clears the background, removing the highlight a recycled row may still
            // carry.
            helper.setBackgroundRes(R.id.tv_mirror_mode, 0);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The full refresh rebinds both the old and the new selected rows.
        notifyDataSetChanged();
    }
}
