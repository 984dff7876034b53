/*
 * Shows a single manageable function, the PPT function, and lets the user mark it as added. Clicks
 * come through the delegate callback. Tapping the PPT row stores the function as added in
 * SettingManager and refreshes the adapter. Both the row and the skip button turn off the second
 * PPT tip and ask the delegate to redraw its tips view.
 */
package com.pelnemex.mirror.ui.activity;

import android.view.View;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.bean.FuncManagerInfo;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.adapter.FuncManagerAdapter;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.FuncManagerDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

import com.pelnemex.mvvmframework.util.StatusBarUtil;

public class FuncManagerActivity extends BaseActivity<FuncManagerDelegate> {

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    /**
     * Both the PPT row and the skip button clear the tip flag; only the row also stores the
     * function as added. The adapter and delegate are null-checked before use.
     */
    ViewCallback callback = new ViewCallback() {
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_back) {
                finishWithAnimation();
            } else if (id == R.id.rl_ppt) {
                SettingManager.getInstance().setPptFuncAdd(true);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                SettingManager.getInstance().setPptTipsTwo(false);
                if (mViewDelegate != null) {
                    mViewDelegate.refreshTipsView();
                }
            } else if (id == R.id.tv_tips_skip) {
                SettingManager.getInstance().setPptTipsTwo(false);
                if (mViewDelegate != null) {
                    mViewDelegate.refreshTipsView();
                }
            }
        }

        @Override
        public void execute(Object view) {
            onViewClick((View) view);
        }
    };

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        StatusBarUtil.setFitSystem(this, false);
        StatusBarUtil.setTranslucent(this);
        mViewDelegate.setCallback(callback);
        // The adapter is rebuilt on every bind with one item, the PPT function. Its added state
        // comes from the stored setting.
        adapter = new FuncManagerAdapter();
        FuncManagerInfo funcManagerInfo = new FuncManagerInfo(FuncManagerInfo.FUNCTION_PPT);
        funcManagerInfo.setFuncAdd(SettingManager.getInstance().isPptFuncAdd());
        adapter.addItem(funcManagerInfo);
        mViewDelegate.setAdapter(adapter);
    }

    /**
     * Created in bindEventListener and null before then, which the click handler checks.
     */
    FuncManagerAdapter adapter;

    @Override
    protected Class getDelegateClass() {
        return FuncManagerDelegate.class;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation();
    }
}
