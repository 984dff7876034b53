/*
 * Shows a help page in the delegate's web view. The back icon leaves with a slide transition,
 * while the Back key first steps back through the web view history.
 */
package com.pelnemex.mirror.ui.activity;

import android.view.View;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.HelpDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

public class HelpActivity extends BaseActivity<HelpDelegate> {

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    ViewCallback callback = new ViewCallback() {
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_back) {
                finishWithAnimation();
            }
        }

        @Override
        public void execute(Object t) {
            onViewClick((View) t);
        }
    };

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        mViewDelegate.setCallback(callback);
    }

    @Override
    protected Class getDelegateClass() {
        return HelpDelegate.class;
    }

    @Override
    public void onBackPressed() {
        // Unlike the back icon, the Back key finishes only once the web view has no page to go
        // back to. It then finishes with the slide transition, not the default one.
        if (mViewDelegate.webview.canGoBack()) {
            mViewDelegate.webview.goBack();
        } else {
            finishWithAnimation();
        }
    }
}
