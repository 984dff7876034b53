/*
 * Binds the AirPlay screen's views. It exposes the top menu, main layout and countdown text as
 * public fields for the owner to change, and sends clicks on the main layout and the exit, rotate
 * and flip buttons to the shared callback.
 */
package com.pelnemex.mirror.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class AirplayDelegate extends BaseDelegate implements View.OnClickListener {

    private Activity mActivity;
    public RelativeLayout mTopMenu;

    public LinearLayout mMainLayout;

    public TextView mCountDown;

    @Override
    public void initWidget() {
        super.initWidget();
        mActivity = getActivity();
        mTopMenu = get(R.id.rl_top_menu);
        mMainLayout = get(R.id.main_layout);
        mCountDown = get(R.id.tv_count_down_new);

        mMainLayout.setOnClickListener(this);
        get(R.id.exit_img).setOnClickListener(this);
        get(R.id.rotate_img).setOnClickListener(this);
        get(R.id.mirror_flip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, clicks on these views are ignored.
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_airplay;
    }

}
