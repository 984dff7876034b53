package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for Huawei Scan Kit's RemoteView (not served): the camera scanning view. No camera runs
 * here, so it shows a dark preview area and decodes nothing; it keeps the scan settings and
 * follows the host's lifecycle calls, and its result callback is set as on the device.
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
        scanning = continuouslyScan;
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
