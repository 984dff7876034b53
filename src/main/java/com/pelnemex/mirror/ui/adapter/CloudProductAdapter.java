package com.pelnemex.mirror.ui.adapter;

import com.pelnemex.payment.bean.GoodsData;

import java.util.List;

/**
 * The cloud-cast goods row of the purchase page: the goods cards of ProductPriceAdapter, under the
 * name the purchase page uses.
 */
public class CloudProductAdapter extends ProductPriceAdapter {

    public CloudProductAdapter(int layoutResId, List<GoodsData> data) {
        super(layoutResId, data);
    }
}
