/*
 * Fragment that names UsbConnDelegate as its view delegate and routes the delegate's callback
 * data, cast to a View, into a click handler.
 */
package com.pelnemex.mirror.ui.fragment;

import android.os.Message;
import android.view.View;

import com.pelnemex.mirror.ui.view.home.UsbConnDelegate;
import com.pelnemex.mvpframe.presenter.PresenterFragment;
import com.pelnemex.mvpframe.view.ViewCallback;

public class UsbConnFragment extends PresenterFragment<UsbConnDelegate> {

    public static UsbConnFragment newInstance() {
        return new UsbConnFragment();
    }

    ViewCallback viewCallback = new ViewCallback() {
        @Override
        public void execute(Object data) {
            // The cast throws ClassCastException if the delegate passes anything other than a
            // View; null passes through.
            onViewClick((View) data);
        }

        public void onViewClick(View view) {
            //handle view click here
        }
    };

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // Called after super, so the base class's listener setup runs first.
        mViewDelegate.setCallback(viewCallback);
    }

    @Override
    protected Class getDelegateClass() {
        return UsbConnDelegate.class;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        //fragment 作为messageHandler
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
