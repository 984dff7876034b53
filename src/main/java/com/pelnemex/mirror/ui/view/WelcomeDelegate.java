/*
 * Shows the welcome layout; on compact screens it moves the logo up by the status bar height minus
 * 5dp.
 */
package com.pelnemex.mirror.ui.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.util.DensityUtil;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class WelcomeDelegate extends BaseDelegate {

    ImageView iv_logo;
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        iv_logo = get(R.id.iv_logo);
        if(DensityUtil.isCompactScreen(getActivity())){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv_logo.getLayoutParams();
            // Example: a 72px status bar with dp2px(5) giving 15px lowers topMargin by 57px.
            lp.topMargin -= (DensityUtil.getStatusBarHeight(getActivity()) - DensityUtil.dp2px(getActivity(),5));
            iv_logo.setLayoutParams(lp);
        }
    }

}
