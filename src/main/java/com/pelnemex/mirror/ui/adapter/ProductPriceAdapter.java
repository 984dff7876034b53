/*
 * Binds purchasable goods into fixed-width cards, with outer and inner margins that depend on how
 * many goods there are. The selected card gets a highlighted background. Price text follows the
 * overseas flag, which loadOverseasFlag must load before binding. Selection is only stored, so
 * rows reflect it when they are next bound.
 */
package com.pelnemex.mirror.ui.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.util.DensityUtil;
import com.pelnemex.payment.bean.GoodsData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ProductPriceAdapter extends BaseQuickAdapter<GoodsData, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is highlighted until a caller sets another index.
     */
    private int selectedPosition;
    private int itemWidth = 0;
    private int smallMargin;
    private int largeMargin;
    /**
     * Stays false until loadOverseasFlag runs, so rows bound earlier use the domestic price
     * layout.
     */
    private boolean overseas = false;

    public ProductPriceAdapter(int layoutResId, List<GoodsData> data) {
        super(layoutResId, data);

        // If dp2px turns 116dp into 348px, a 1080px screen gives each card (1080-348)/2 = 366px.
        itemWidth = (AppConfig.screen().getScreenWidth() - DensityUtil.dp2px(GlobalApplication.getContext(), 116)) / 2;
    }

    protected void bindGoodsItem(BaseViewHolder helper, final GoodsData item) {
        // With more than two goods, rows use 6dp inner and 18dp outer margins; otherwise they use
        // 24dp and 34dp.
        if (getData().size() > 2) {
            smallMargin = DensityUtil.dp2px(GlobalApplication.getContext(), 6);
            largeMargin = DensityUtil.dp2px(GlobalApplication.getContext(), 18);
        } else {
            smallMargin = DensityUtil.dp2px(GlobalApplication.getContext(), 24);
            largeMargin = DensityUtil.dp2px(GlobalApplication.getContext(), 34);
        }
        // The first row takes the large left margin and the last row the large right margin, so a
        // single item gets both.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        if (helper.getLayoutPosition() == 0) {
            lp.leftMargin = largeMargin;
        } else {
            lp.leftMargin = smallMargin;
        }
        if (helper.getLayoutPosition() == getData().size() - 1) {
            lp.rightMargin = largeMargin;
        } else {
            lp.rightMargin = smallMargin;
        }
        helper.itemView.setLayoutParams(lp);

        helper.getView(R.id.ll_product).getLayoutParams().width = itemWidth;
        helper.setText(R.id.tv_duration, item.getShortName());

        if (helper.getLayoutPosition() == selectedPosition) {
            helper.setBackgroundRes(R.id.ll_product, R.drawable.bg_product_select);
        } else {
            helper.setBackgroundRes(R.id.ll_product, R.drawable.bg_product);
        }
        // An empty description hides the badge and blanks its text, so a reused row shows nothing
        // stale.
        if (item.getProductDesc() != null && !TextUtils.isEmpty(item.getProductDesc())) {
            helper.setText(R.id.tv_recommend, item.getProductDesc());
            helper.setVisible(R.id.tv_recommend, true);
        } else {
            helper.setText(R.id.tv_recommend, "");
            helper.setVisible(R.id.tv_recommend, false);
        }
        TextView tvPrice = helper.getView(R.id.tv_price);
        // Strike-through is cleared first, because the paint may still carry it. Without a detail
        // description, the plain price moves to tv_per_month and tv_price is blanked.
        if (!overseas) {
            String originPrice = item.getPriceText();
            String tips = item.getPriceDetailDesc();
            tvPrice.getPaint().setFlags(tvPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            if (TextUtils.isEmpty(tips)) {
                tvPrice.setText("");
                helper.setText(R.id.tv_per_month, originPrice);
            } else {
                tvPrice.setText(item.getPriceText());
                helper.setText(R.id.tv_per_month, item.getPriceDetailDesc());
            }
        } else {
            // The original price is shown struck through in grey, and the current price goes to
            // tv_per_month.
            tvPrice.setText(item.getOriginPriceText());
            tvPrice.getPaint().setFlags(tvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvPrice.setTextColor(Color.parseColor("#999999"));
            helper.setText(R.id.tv_per_month, item.getPriceText());
        }
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void loadOverseasFlag() {
        overseas = AppConfig.distribution().isOverseas();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsData item) {
        bindGoodsItem(holder, item);
    }
}
