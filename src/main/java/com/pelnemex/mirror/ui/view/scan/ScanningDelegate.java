/*
 * Looks up the images, progress label and enclosing layout of the fragment_scanning screen and
 * hands them out through getters, so the owner can animate them. The only state this class changes
 * itself is the progress text.
 */
package com.pelnemex.mirror.ui.view.scan;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class ScanningDelegate extends BaseDelegate {
    ImageView iv_white_circle;
    ImageView iv_scan_rotate;
    TextView tv_progress;
    RelativeLayout rl_scanning;
    ImageView iv_big_bg;
    ImageView iv_small_bg;
    ImageView iv_dot;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_scanning;
    }

    /**
     * Each getter returns null until initWidget has looked its view up.
     */
    public ImageView getWhiteCircleImg() {
        return iv_white_circle;
    }

    public ImageView getRotateView() {
        return iv_scan_rotate;
    }

    public TextView getProgressView() {
        return tv_progress;
    }

    public RelativeLayout getShareLayout() {
        return rl_scanning;
    }


    @Override
    public void initWidget() {
        super.initWidget();
        iv_white_circle = get(R.id.iv_white_circle);
        iv_scan_rotate = get(R.id.iv_scan_rotate);
        tv_progress = get(R.id.tv_progress);
        rl_scanning = get(R.id.rl_scanning);
        iv_big_bg=get(R.id.iv_big_bg);
        iv_small_bg=get(R.id.iv_small_bg);
        iv_dot=get(R.id.iv_dot);

    }

    public ImageView getBigBg() {
        return iv_big_bg;
    }

    public ImageView getSmallBg() {
        return iv_small_bg;
    }

    public ImageView getDotView() {
        return iv_dot;
    }
    public void setProgress(String progressStr) {
        // Returns quietly when called before initWidget, so progress that arrives early is lost
        // rather than throwing.
        if (tv_progress == null)
            return;
        tv_progress.setText(progressStr);
    }
}
