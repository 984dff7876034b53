/*
 * Shows the AirPlay start screen and forwards clicks on the start button to the delegate callback.
 * On compact screens, initWidget pulls four views upward by reducing their top margins. Each
 * margin change assumes the view's layout parameters are RelativeLayout.LayoutParams.
 */
package com.pelnemex.mirror.ui.view.airplay;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.util.DensityUtil;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class AirplayDelegate extends BaseDelegate implements View.OnClickListener {
    private Activity mActivity;
    private TextView start_tv;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_airplay;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mActivity = getActivity();
        start_tv = get(R.id.tv_start);
        start_tv.setOnClickListener(this);
        // Each offset is subtracted from the margin set by the layout: 15dp for the title, 12dp
        // for the image, 27dp for the text block and 18dp for the start button.
        if (DensityUtil.isCompactScreen(mActivity)) {
            TextView ap_title_tv = get(R.id.ap_title_tv);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ap_title_tv.getLayoutParams();
            lp.topMargin -= DensityUtil.dp2px(mActivity, 15);
            ap_title_tv.setLayoutParams(lp);
            ImageView ap_img = get(R.id.ap_img);
            lp = (RelativeLayout.LayoutParams) ap_img.getLayoutParams();
            lp.topMargin -= DensityUtil.dp2px(mActivity, 12);
            ap_img.setLayoutParams(lp);
            RelativeLayout text_layout = get(R.id.text_layout);
            lp = (RelativeLayout.LayoutParams) text_layout.getLayoutParams();
            lp.topMargin -= DensityUtil.dp2px(mActivity, 27);
            text_layout.setLayoutParams(lp);
            lp = (RelativeLayout.LayoutParams) start_tv.getLayoutParams();
            lp.topMargin -= DensityUtil.dp2px(mActivity, 18);
            start_tv.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the start button has this listener, so the view passed on is always that button.
        if (mCallback != null) {
            mCallback.execute(view);
        }
    }
}
