/*
 * Sets up the control mode screen with a localized title and a back button whose clicks go to the
 * shared callback.
 */
package com.pelnemex.mirror.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class ControlDelegate extends BaseDelegate implements View.OnClickListener {

    private Activity mActivity;

    ImageView back_iv;
    TextView title_tv;

    @Override
    public void initWidget() {
        super.initWidget();
        mActivity = getActivity();
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        title_tv.setText(R.string.control_model_title);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, the back button does nothing.
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.acticity_control_model;
    }

}
