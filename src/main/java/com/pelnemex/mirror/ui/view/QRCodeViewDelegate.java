package com.pelnemex.mirror.ui.view;

import android.view.View;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.fragment.CaptureFragment;
import com.pelnemex.mirror.ui.fragment.MyQRCodeFragment;
import com.pelnemex.mvpframe.view.BaseDelegate;

/**
 * The scan / my-QR-code screen: a title, the two tabs and the container the activity puts the
 * current tab's page in (tab 0 the scanner, tab 1 this device's QR code). Clicks go to the
 * activity's callback.
 */
public class QRCodeViewDelegate extends BaseDelegate implements View.OnClickListener {
    private TextView tv_title;
    private View ll_scan, ll_qrcode;
    private CaptureFragment scanFragment;
    private MyQRCodeFragment qrCodeFragment;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        tv_title = get(R.id.tv_title);
        tv_title.setText(R.string.scan_title);
        ll_scan = get(R.id.ll_scan);
        ll_qrcode = get(R.id.ll_qrcode);
        setOnClickListener(this, R.id.iv_back, R.id.ll_scan, R.id.ll_qrcode);
    }

    public int getContainerId() {
        return R.id.fl_content;
    }

    public CaptureFragment getScanFragment() {
        if (scanFragment == null) {
            scanFragment = new CaptureFragment();
        }
        return scanFragment;
    }

    public MyQRCodeFragment getQRCodeFragment() {
        if (qrCodeFragment == null) {
            qrCodeFragment = new MyQRCodeFragment();
        }
        return qrCodeFragment;
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setCurrentTab(int tab) {
        ll_scan.setSelected(tab == 0);
        ll_qrcode.setSelected(tab == 1);
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }
}
