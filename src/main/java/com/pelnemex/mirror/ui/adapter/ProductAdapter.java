/*
 * Lays out purchasable GoodsData items as fixed-width cards in a RecyclerView. Margins are sized
 * by how many products there are, and the card at selectedPosition gets the selected background.
 * Prices use one of two layouts, chosen by the overseas flag. That flag changes only when
 * refreshOverseas is called, and neither refreshOverseas nor setSelectedPosition redraws the rows
 * by itself.
 */
package com.pelnemex.mirror.ui.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.util.DensityUtil;
import com.pelnemex.payment.bean.GoodsData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ProductAdapter extends BaseQuickAdapter<GoodsData, BaseViewHolder> {

    private int selectedPosition;
    /**
     * Computed once in the constructor, so a later change in screen width does not resize the
     * cards.
     */
    private int itemWidth;
    private boolean overseas = false;
    private int itemSpacing;
    private int edgeMargin;

    public ProductAdapter(int layoutResId, @Nullable List<GoodsData> data) {
        super(layoutResId, data);
        // Two cards share the screen width minus 116dp. For example, on a 1080px screen at density
        // 3, 116dp is 348px, giving (1080 - 348) / 2 = 366px per card.
        itemWidth = (AppConfig.screen().getScreenWidth() - DensityUtil.dp2px(GlobalApplication.getContext(), 116f)) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsData item) {
        // More than two products get 6dp spacing and 18dp edges, while two or fewer get 24dp and
        // 34dp. The values are recomputed on every bind because the data size can change.
        if (getData().size() > 2) {
            itemSpacing = DensityUtil.dp2px(GlobalApplication.getContext(), 6f);
            edgeMargin = DensityUtil.dp2px(GlobalApplication.getContext(), 18f);
        } else {
            itemSpacing = DensityUtil.dp2px(GlobalApplication.getContext(), 24f);
            edgeMargin = DensityUtil.dp2px(GlobalApplication.getContext(), 34f);
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // The first card gets the edge margin on its left and the last card on its right, so a
        // single card gets it on both sides. Between two cards the gap is twice itemSpacing,
        // because each side contributes one.
        if (helper.getLayoutPosition() == 0) {
            params.leftMargin = edgeMargin;
        } else {
            params.leftMargin = itemSpacing;
        }

        if (helper.getLayoutPosition() == getData().size() - 1) {
            params.rightMargin = edgeMargin;
        } else {
            params.rightMargin = itemSpacing;
        }
        helper.itemView.setLayoutParams(params);

        // The width is set on the inner product view; the item view keeps its own layout width.
        helper.getView(R.id.ll_product).getLayoutParams().width = itemWidth;
        helper.setText(R.id.tv_duration, item.getShortName());

        if (helper.getLayoutPosition() == selectedPosition) {
            helper.setBackgroundRes(R.id.ll_product, R.drawable.bg_product_select);
        } else {
            helper.setBackgroundRes(R.id.ll_product, R.drawable.bg_product);
        }

        // An empty description clears and hides the recommend badge, so a recycled card does not
        // show the previous product's text.
        if (item.getProductDesc() != null && !TextUtils.isEmpty(item.getProductDesc())) {
            helper.setText(R.id.tv_recommend, item.getProductDesc());
            helper.setVisible(R.id.tv_recommend, true);
        } else {
            helper.setText(R.id.tv_recommend, "");
            helper.setVisible(R.id.tv_recommend, false);
        }

        TextView price = helper.getView(R.id.tv_price);
        // The strike-through is cleared because a recycled view may still carry the overseas
        // strike-through. When there is no detail text, the price moves into tv_per_month and
        // tv_price is left empty.
        if (!overseas) {
            String priceText = item.getPriceText();
            String per = item.getPriceDetailDesc();
            price.getPaint().setFlags(price.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            // For example, a product with price text but no detail text shows its price in
            // tv_per_month and leaves tv_price blank.
            if (TextUtils.isEmpty(per)) {
                price.setText("");
                helper.setText(R.id.tv_per_month, priceText);
            } else {
                price.setText(item.getPriceText());
                helper.setText(R.id.tv_per_month, item.getPriceDetailDesc());
            }
        } else {
            // The overseas layout shows the original price struck through in grey, with the
            // current price placed in tv_per_month.
            price.setText(item.getOriginPriceText());
            price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            price.setTextColor(Color.parseColor("#999999"));
            helper.setText(R.id.tv_per_month, item.getPriceText());
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not redraw the rows, so the caller must refresh the adapter for the highlight to
        // move.
        this.selectedPosition = selectedPosition;
    }

    public void refreshOverseas() {
        // Only reads the current distribution setting; rows already on screen change only when
        // they are rebound.
        overseas = AppConfig.distribution().isOverseas();
    }
}
