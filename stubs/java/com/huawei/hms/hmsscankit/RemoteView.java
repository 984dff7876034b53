package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Stand-in for Huawei Scan Kit's RemoteView (not served): the camera scanning view. It shows a dark
 * preview area, keeps the scan settings and follows the host's lifecycle calls. The device's camera
 * hands it frames through onCameraFrame (here the runner's scan: action); while it scans, it decodes
 * the QR code in a frame with ZXing and reports it through the result callback, as on the device.
 */
public class RemoteView extends FrameLayout {

    private Rect boundingBox;
    private boolean continuouslyScan;
    private int format;
    private OnResultCallback callback;
    private boolean scanning;

    RemoteView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        scanning = true;
    }

    public void onPause() {
        scanning = false;
    }

    public void onStop() {
        scanning = false;
    }

    public void onDestroy() {
        scanning = false;
        callback = null;
    }

    public void resumeContinuouslyScan() {
        scanning = true;
    }

    public void pauseContinuouslyScan() {
        scanning = false;
    }

    /** A frame from the camera: a QR code found in it is reported while scanning. */
    public void onCameraFrame(Bitmap frame) {
        if (!scanning || callback == null) {
            return;
        }
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        try {
            com.google.zxing.Result code = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                    new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(frame.getWidth(), frame.getHeight(), pixels))));
            scanning = continuouslyScan;
            callback.onResult(new HmsScan[]{new HmsScan(code.getText(), format)});
        } catch (com.google.zxing.ReaderException none) {
            // no QR code in this frame
        }
    }

    public static class Builder {
        private Activity activity;
        private Rect boundingBox;
        private boolean continuouslyScan = true;
        private int format;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            this.boundingBox = rect;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuously) {
            this.continuouslyScan = continuously;
            return this;
        }

        public Builder setFormat(int format, int... more) {
            this.format = format;
            return this;
        }

        public RemoteView build() {
            RemoteView view = new RemoteView(activity);
            view.boundingBox = boundingBox;
            view.continuouslyScan = continuouslyScan;
            view.format = format;
            return view;
        }
    }
}
