/*
 * Drives the QR-code fragment. It shows a generated QR bitmap and a row naming the current Wi-Fi
 * network. initWidget binds the image and Wi-Fi views. changeWifiModel and setImageBitmap then
 * update them, and clicks go to the shared callback.
 */
package com.pelnemex.mirror.ui.view;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

public class MyQRCodeFragmentDelegate extends BaseDelegate implements View.OnClickListener {
    ImageView iv_qrcode;
    TextView tv_wifi_title;
    TextView tv_wifi_net;

    LinearLayout ll_wifi_layout;

    /**
     * Returns before initWidget has run. The row is made visible first, so a hide from an earlier
     * call is undone each time.
     */
    public void changeWifiModel(boolean hasWifi, String wifiname) {
        if (tv_wifi_title == null || tv_wifi_net == null) {
            return;
        }
        ll_wifi_layout.setVisibility(View.VISIBLE);
        if (hasWifi) {
            if (PermissionsChecker.isOverMarshmallow() && PermissionsChecker.lacksPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                // On Android M and later without fine-location permission, the network name is not
                // shown. The whole row turns INVISIBLE and keeps its space in the layout.
                ll_wifi_layout.setVisibility(View.INVISIBLE);
            } else {
                tv_wifi_title.setText(R.string.qrCode_wifi);
                tv_wifi_net.setText(wifiname);
            }
        } else {
            tv_wifi_title.setText(R.string.no_wifi);
            tv_wifi_net.setText("");
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        iv_qrcode = get(R.id.iv_qrcode);
        tv_wifi_title = get(R.id.tv_wifi_title);
        tv_wifi_net = get(R.id.tv_wifi_net);
        ll_wifi_layout = get(R.id.ll_wifi_layout);
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_qrcode;
    }

    //设置二维码
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and the previous QR image stays.
        if (iv_qrcode != null && bitmap != null) {
            iv_qrcode.setImageBitmap(bitmap);
        }
    }
}
