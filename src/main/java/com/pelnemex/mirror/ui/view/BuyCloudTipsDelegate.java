/*
 * Sets up a tips screen with a back button and a download-code button, both sending their clicks
 * to the shared callback. The title is a fixed literal, not a string resource.
 */
package com.pelnemex.mirror.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class BuyCloudTipsDelegate extends BaseDelegate implements View.OnClickListener {

    private Activity mActivity;

    ImageView ivLogo;
    ImageView back_iv;
    TextView title_tv;
    RelativeLayout rl_star;
    RelativeLayout update_layout;
    RelativeLayout share_layout;

    TextView last_version_tv;
    TextView tvServiceAndPrivacy;
    TextView tv_downCode;

    @Override
    public void initWidget() {
        super.initWidget();
        mActivity = getActivity();
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        // Hard-coded text, so this title does not follow the app's localized resources.
        title_tv.setText("添加微信");
        tv_downCode = get(R.id.tv_downCode);
        tv_downCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The callback receives the clicked view and must tell the back button from the
        // download-code button.
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_buy_cloud;
    }

}
