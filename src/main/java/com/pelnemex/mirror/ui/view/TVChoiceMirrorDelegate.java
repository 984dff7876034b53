/*
 * Hosts the TV screen for choosing between mirroring and video casting. Clicks on the back button
 * and both choice rows are forwarded to the inherited callback, which tells them apart by the View
 * it receives.
 */
package com.pelnemex.mirror.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class TVChoiceMirrorDelegate extends BaseDelegate implements View.OnClickListener {
    ImageView back_iv;
    TextView title_tv;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_tv_choice_mirror;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        get(R.id.rl_mirror).setOnClickListener(this);
        get(R.id.rl_cast_video).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    /**
     * A null or empty title is ignored, as is any call made before initWidget has looked up
     * title_tv, so the existing title stays.
     */
    public void setTitle(String title) {
        if (null != title_tv && !TextUtils.isEmpty(title)) {
            title_tv.setText(title);
        }
    }
}
