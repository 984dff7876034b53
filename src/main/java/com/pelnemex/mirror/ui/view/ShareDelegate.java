/*
 * Shows the share screen: it sets the title, gives the background a fixed size on one device
 * model, and prints the app version as "v" plus the version name. The back button's clicks go to
 * the callback field inherited from BaseDelegate.
 */
package com.pelnemex.mirror.ui.view;

import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.util.DensityUtil;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class ShareDelegate extends BaseDelegate implements View.OnClickListener {
    private final String TAG = ShareDelegate.class.getSimpleName();
    TextView title_tv;
    RelativeLayout iv_bg;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        title_tv = get(R.id.tv_title);
        title_tv.setText(R.string.about_share);
        iv_bg = get(R.id.iv_bg);
        // Fixed 260dp background size on the Nexus 6P
        if (Build.MODEL.equals("Nexus 6P")) {
            // The cast requires iv_bg to sit inside a RelativeLayout; both sides are converted
            // from 260dp to pixels for this screen's density.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_bg.getLayoutParams();
            layoutParams.height = DensityUtil.dpToPx(getActivity(), 260);
            layoutParams.width = DensityUtil.dpToPx(getActivity(), 260);
            iv_bg.setLayoutParams(layoutParams);
        }
        get(R.id.iv_back).setOnClickListener(this);
        TextView tvReleaseCode = get(R.id.about_releaseCode);
        // Any exception while building the version label is swallowed, leaving the layout's
        // default text in place.
        try {
            tvReleaseCode.setText("v" + GlobalApplication.getVersionName());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        // Back clicks are passed on only when a callback has been registered.
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }
}
