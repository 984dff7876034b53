/*
 * Shows a guide page with an embedded web view and a help button. The help button opens
 * WebActivity with a fixed help address and the help title, sliding in from the right. The Back
 * key steps back through the web view history before leaving.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Intent;
import android.view.View;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.GuideDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

public class GuideActivity extends BaseActivity<GuideDelegate> {


    @Override
    protected void bindEventListener() {
        super.bindEventListener();

        mViewDelegate.setCallback(new ViewCallback() {
            public void onViewClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_back) {
                    finish();
                } else if (id == R.id.tv_help) {
                    // WebActivity receives the page address and the title under the url_key and
                    // title_key extras.
                    Intent intent = new Intent(GuideActivity.this, WebActivity.class);
                    intent.putExtra("url_key", "https://shortlink.example/help?isapp=1");
                    intent.putExtra("title_key", getResources().getString(R.string.ai_help));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    GuideActivity.this.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
                }
            }

            @Override
            public void execute(Object t) {
                onViewClick((View) t);
            }
        });
    }

    @Override
    protected Class getDelegateClass() {
        return GuideDelegate.class;
    }

    @Override
    public void onBackPressed() {
        // Back walks the web view history first and only leaves the activity once there is no
        // earlier page.
        if (mViewDelegate.getFixedWebView().canGoBack()) {
            mViewDelegate.getFixedWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

}
