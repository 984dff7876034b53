package com.pelnemex.mirror.ui.delegate;

import android.graphics.Bitmap;

/**
 * The QR code screen's view (view.QRCodeDelegate) under the package and member names the QR code
 * activity uses.
 */
public class QRCodeDelegate extends com.pelnemex.mirror.ui.view.QRCodeDelegate {

    public void setQRCode(Bitmap qrBitmap) {
        setImageBitmap(qrBitmap);
    }

    public void setInvalidVisibility(int visibility) {
        setInvalidTvVisibility(visibility);
    }

    public void setWifiState(boolean hasWifi, String wifiName) {
        changeWifiModel(hasWifi, wifiName);
    }
}
