/*
 * Inflates fragment_scan_menu, looks up three clickable rows and one icon, and exposes them
 * through getters. Clicks on the rescan, QR code and code-mirror rows go to the shared callback
 * with the clicked view. The icon returned by getShareIV gets no listener here.
 */
package com.pelnemex.mirror.ui.view.scan;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class ScanMenuDelegate extends BaseDelegate implements View.OnClickListener {
    LinearLayout ll_qrcode;
    LinearLayout ll_rescan;
    ImageView iv_rescan;
    LinearLayout llCodeMirror;


    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_scan_menu;
    }

    /**
     * Every getter returns null until initWidget has run.
     */
    public LinearLayout getQRCodeLayout() {
        return ll_qrcode;
    }

    public LinearLayout getRescanLayout() {
        return ll_rescan;
    }

    public ImageView getShareIV() {
        return iv_rescan;
    }

    public LinearLayout getLlCodeMirror() {
        return llCodeMirror;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ll_rescan = get(R.id.ll_rescan);
        ll_qrcode = get(R.id.ll_qrcode);
        iv_rescan = get(R.id.iv_rescan);
        llCodeMirror = get(R.id.ll_code_mirror);
        ll_rescan.setOnClickListener(this);
        ll_qrcode.setOnClickListener(this);
        llCodeMirror.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while no callback is set.
        if (mCallback != null) {
            mCallback.execute(view);
        }
    }
}
