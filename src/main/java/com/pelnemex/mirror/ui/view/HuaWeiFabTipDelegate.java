/*
 * View delegate for a tip screen: initWidget finds the back icon and two text buttons in the
 * getRootLayoutId layout and registers itself as their listener, so every click reaches one
 * onClick that passes the view on to mCallback.
 */
package com.pelnemex.mirror.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class HuaWeiFabTipDelegate extends BaseDelegate implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvCastAnyway, tvOpenFab;

    @Override
    public void initWidget() {
        super.initWidget();
        ivBack = get(R.id.iv_back);
        tvCastAnyway = get(R.id.tv_cast_anyway);
        tvOpenFab = get(R.id.tv_open_fab);

        ivBack.setOnClickListener(this);
        tvCastAnyway.setOnClickListener(this);
        tvOpenFab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before a callback is set are dropped.
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_huawei_fab_tip;
    }
}
