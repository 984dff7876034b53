/*
 * Screen whose layout and widgets come from ControlDelegate; bindEventListener gives the delegate
 * a callback that finishes the screen when the view passed to it is the back icon.
 */
package com.pelnemex.mirror.ui.activity;

import android.view.View;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.ControlDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

/**
 * 遥控器模式界面
 */
public class ControlModelActivity extends BaseActivity<ControlDelegate> {

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // The delegate must be created by the base class before this runs, since the callback is
        // set on mViewDelegate.
        mViewDelegate.setCallback(backCallback);
    }

    /**
     * execute casts its argument to View, so the delegate must pass the clicked view; any id other
     * than iv_back is ignored.
     */
    ViewCallback backCallback = new ViewCallback() {
        public void onBackClicked(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    finishWithAnimation();
                    break;
            }
        }

        @Override
        public void execute(Object o) {
            onBackClicked((View) o);
        }
    };

    private void finishWithAnimation() {
        finish();
    }

    @Override
    protected Class getDelegateClass() {
        return ControlDelegate.class;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation();
    }
}
