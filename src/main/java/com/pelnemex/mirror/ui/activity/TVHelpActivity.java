/*
 * Shows a help screen through TVHelpDelegate, titled with the device name passed to startHelp. The
 * back icon is the only handled click, and it simply finishes the activity.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.TVHelpDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

public class TVHelpActivity extends BaseActivity<TVHelpDelegate> {
    String title;
    private final String tag = "ChoiceMirrorActivity";

    /**
     * The "title_key" extra set here is read back in bindEventListener. A missing title reaches
     * setTitle as null.
     */
    public static void startHelp(Context context, String title) {
        Intent intent = new Intent(context, TVHelpActivity.class);
        intent.putExtra("title_key", title);
        context.startActivity(intent);
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        title = getIntent().getStringExtra("title_key");
        mViewDelegate.setTitle(title);
        // The delegate reports clicks through execute, which casts its argument to View before
        // onViewClick branches on the id.
        mViewDelegate.setCallback(new ViewCallback() {
            public void onViewClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_back:
                        finish();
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
        return TVHelpDelegate.class;
    }
}
