package com.zhpan.bannerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for BannerViewPager's page holder (library not served): a(id) finds a view of the page.
 */
public class b extends RecyclerView.ViewHolder {

    public b(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V a(int id) {
        return (V) itemView.findViewById(id);
    }
}
