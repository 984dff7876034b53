/*
 * View delegate for a loading screen: initWidget sets the title and animation, hides the timeout
 * text and shows the device name from the launching intent. Clicks on the back icon go to
 * mCallback.
 */
package com.pelnemex.mirror.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.widget.GifView;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class LoadingDelegate extends BaseDelegate implements View.OnClickListener {
    TextView timeout_tv;
    ImageView back_iv;
    TextView title_tv;
    TextView device_tv;
    GifView imageView;
    private Activity mActivity;

    public LoadingDelegate() {
    }


    /**
     * Reveals the timeout text that initWidget hides, so it only works after initWidget has run.
     */
    public void changeTimeOut() {
        timeout_tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mActivity = getActivity();
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        title_tv.setText(R.string.loading_title);
        imageView = get(R.id.giv_gif);
        imageView.setMovieResource(R.mipmap.loading);

        timeout_tv = get(R.id.tv_timeout);
        // Hidden at first; changeTimeOut later shows it.
        timeout_tv.setVisibility(View.GONE);

        device_tv = get(R.id.tv_device);
        // An extra that is absent or empty leaves device_tv with its layout text.
        if (getActivity().getIntent() != null && !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("DeviceName"))) {
            String deviceName = getActivity().getIntent().getStringExtra("DeviceName");
            if (deviceName != null) {
                // For DeviceName "TV", the argument "[TV]" is formatted into the loading_device
                // string.
                device_tv.setText(getActivity().getString(R.string.loading_device, "[" + deviceName + "]"));
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_loading;
    }

}
