/*
 * Shows a share screen through ShareDelegate whose only handled interaction is leaving it. The
 * back icon and the system back key both close the activity with the same slide transition.
 */
package com.pelnemex.mirror.ui.activity;

import android.view.View;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.ShareDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

public class ShareActivity extends BaseActivity<ShareDelegate> {
    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // The delegate hands clicks over as a plain Object through execute, which casts it to View
        // so onViewClick can branch on the view id.
        mViewDelegate.setCallback(new ViewCallback() {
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
        });
    }

    @Override
    protected Class getDelegateClass() {
        return ShareDelegate.class;
    }

    private void finishWithAnimation() {
        finish();
        // Called right after finish() so these two animations replace the default exit transition.
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    @Override
    public void onBackPressed() {
        // Skips super.onBackPressed() so the custom exit animation always applies.
        finishWithAnimation();
    }
}
