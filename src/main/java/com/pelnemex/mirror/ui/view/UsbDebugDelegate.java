/*
 * Shows the USB debugging instruction screen with its fixed title. Its only wired control is the
 * back button, whose clicks go to the inherited callback.
 */
package com.pelnemex.mirror.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class UsbDebugDelegate extends BaseDelegate implements View.OnClickListener {
    ImageView back_iv;
    TextView title_tv;
    private Activity mActivity;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_usb_debug_model;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mActivity = getActivity();
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        title_tv.setText(R.string.usb_debug_model_title);
    }

    @Override
    public void onClick(View v) {
        // With no callback registered, the back click does nothing.
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }
}
