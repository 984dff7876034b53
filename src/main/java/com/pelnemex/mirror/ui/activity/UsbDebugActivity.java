/*
 * Shows a USB debugging screen through UsbDebugDelegate whose back icon closes it. The click
 * callback is held in a field and attached to the delegate in bindEventListener.
 */
package com.pelnemex.mirror.ui.activity;

import android.view.View;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.UsbDebugDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

public class UsbDebugActivity extends BaseActivity<UsbDebugDelegate> {

    /**
     * execute casts its argument to View and branches on the id; only iv_back is handled.
     */
    ViewCallback callback = new ViewCallback() {


        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finishWithAnimation();
                    break;
            }
        }

        @Override
        public void execute(Object o) {
            onViewClick((View) o);
        }
    };

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        mViewDelegate.setCallback(callback);


    }

    @Override
    protected Class getDelegateClass() {
        return UsbDebugDelegate.class;
    }

    /**
     * Despite the name, only finish() is called, so the default exit transition applies.
     */
    private void finishWithAnimation() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first, and then finishWithAnimation calls finish() again.
        super.onBackPressed();
        finishWithAnimation();
    }
}
