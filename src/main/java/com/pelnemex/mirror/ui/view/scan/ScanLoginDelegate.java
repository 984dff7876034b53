/*
 * Inflates activity_scanning_login, which holds a back icon and a container for a scanning
 * fragment. Back clicks go to the shared callback. The owner places the fragment from
 * getScanLoginFragment into the container whose id getContentId returns, and calls stopScan to
 * halt its line animation.
 */
package com.pelnemex.mirror.ui.view.scan;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.fragment.ScanLoginFragment;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class ScanLoginDelegate extends BaseDelegate implements View.OnClickListener {
    private final String TAG = "ScanLoginDelegate";
    private ImageView ivBack;
    public FrameLayout mContentLayout;
    ScanLoginFragment mScanLoginFragment;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_scanning_login;
    }

    private void initView() {
        ivBack = get(R.id.iv_back);
        mContentLayout = get(R.id.fragment);

        ivBack.setOnClickListener(this);
    }

    public int getContentId() {
        return R.id.fragment;
    }

    public ScanLoginFragment getScanLoginFragment() {
        // One fragment is created lazily and reused. Its tip text is set again on every call,
        // which needs the delegate to have an activity.
        if (mScanLoginFragment == null) {
            mScanLoginFragment = new ScanLoginFragment();
        }
        mScanLoginFragment.setTipText(getActivity().getString(R.string.scan_login_tip));
        return mScanLoginFragment;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    @Override
    public void onClick(View view) {
        if (mCallback != null) {
            mCallback.execute(view);
        }
    }

    public void stopScan() {
        // Does nothing if the fragment was never requested.
        if (mScanLoginFragment != null) {
            mScanLoginFragment.stopLineAnimation();
        }
    }

}
