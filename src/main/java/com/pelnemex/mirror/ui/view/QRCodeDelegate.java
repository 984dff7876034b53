/*
 * Drives the QR-code activity screen. initWidget binds the back icon, the title, the QR image, the
 * Wi-Fi labels and an "invalid" label. Clicks on the back icon and the invalid label go to the
 * shared callback. Public setters change the bitmap, the Wi-Fi text and the invalid label's
 * visibility, and each returns without effect before initWidget has run.
 */
package com.pelnemex.mirror.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

/**
 * 二维码界面
 */
public class QRCodeDelegate extends BaseDelegate implements View.OnClickListener {
    private final String TAG = QRCodeDelegate.class.getSimpleName();
    private ImageView back_iv, qrCode_iv;
    private TextView title_tv, invalid_tv, wifi_tv, wifi_title_tv;
    private Activity mActivity;
    /**
     * Captured once in initWidget: the width is the measured width, which is 0 if no layout pass
     * has run yet, and the height is the view's configured maximum height, not its drawn height.
     */
    private int qrImage_w, qrImage_h;

    /**
     * Shows the network name when there is Wi-Fi, otherwise the no-Wi-Fi text with the name
     * cleared; unlike the fragment version, no location permission is checked.
     */
    public void changeWifiModel(boolean hasWifi, String wifiName) {
        if (wifi_title_tv == null || wifi_tv == null) {
            return;
        }
        if (hasWifi) {
            wifi_title_tv.setText(R.string.qrCode_wifi);
            wifi_tv.setText(wifiName);
        } else {
            wifi_title_tv.setText(R.string.no_wifi);
            wifi_tv.setText("");
        }
    }

    public int getQrImage_h() {
        return qrImage_h;
    }

    public int getQrImage_w() {
        return qrImage_w;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mActivity = getActivity();
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        title_tv.setText(R.string.qrCode_title);
        qrCode_iv = get(R.id.iv_qrcode);
        wifi_tv = get(R.id.wifi_net_tv);
        wifi_title_tv = get(R.id.wifi_title_tv);

        qrImage_w = qrCode_iv.getMeasuredWidth();
        qrImage_h = qrCode_iv.getMaxHeight();

        invalid_tv = (TextView) get(R.id.tv_invalid);
        invalid_tv.setOnClickListener(this);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    public void setImageBitmap(Bitmap qrBitmap) {
        if (qrCode_iv == null) {
            return;
        }
        // A null bitmap is passed through, which clears the image.
        qrCode_iv.setImageBitmap(qrBitmap);
    }

    public void setInvalidTvVisibility(int visibility) {
        if (invalid_tv == null) {
            return;
        }
        // Takes View.VISIBLE, INVISIBLE or GONE.
        invalid_tv.setVisibility(visibility);
    }
}
