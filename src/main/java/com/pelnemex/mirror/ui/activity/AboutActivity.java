/*
 * Shows the About screen and handles its clicks through a ViewCallback that bindEventListener
 * registers; bindEventListener also runs an automatic update check when the screen opens. A click
 * can close the page with a slide transition, open ShareActivity, check for updates on demand or
 * open an app store listing. On beta builds, tapping the logo opens an EggShellUtils screen.
 */
package com.pelnemex.mirror.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.utils.shell.EggShellUtils;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.UpgradeChecker;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.AboutDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

public class AboutActivity extends BaseActivity<AboutDelegate> {
    /**
     * msg is the clicked View, cast without a check. Ids not listed here are ignored.
     */
    ViewCallback clickCallback = msg -> {
        View view = (View) msg;
        switch (view.getId()) {
            case R.id.iv_back:
                //关闭页面
                finishWithAnimation();
                break;
            case com.pelnemex.mirror.R.id.share_layout:
                //跳转到share页面
                Intent intent = new Intent(AboutActivity.this, ShareActivity.class);
                startActivity(intent);
                overridePendingTransition(com.pelnemex.mirror.R.anim.translate_right_in, com.pelnemex.mirror.R.anim.translate_left_out);
                break;
            case R.id.iv_logo:
                // This runs only when the configured app type equals "beta" exactly; with any
                // other type a logo tap does nothing.
                if (((AppConfig.meta().getAppType()).equals("beta"))) {
                    EggShellUtils.Companion.openEggShell(AboutActivity.this);
                }
                break;
            case com.pelnemex.mirror.R.id.rl_star:
                //跳转到应用商店
                openMarket();
                break;
            case com.pelnemex.mirror.R.id.update_layout:
                // Manual check from the button: constructed with true and requestUpdate(false), the
                // reverse of the automatic check in bindEventListener.
                UpgradeChecker lManager = new UpgradeChecker(this, true);
                lManager.requestUpdate(false);

                break;
        }
    };

    /**
     * Any app type containing "huawei" goes to the Huawei app market. Other types try a market:
     * URI first and, if no app handles it, open the Play Store web page instead.
     */
    private void openMarket() {
        //获取应用包名
        String packageName = getPackageName();
        if (AppConfig.meta().getAppType().contains("huawei")) {
            openHuaweiAppMarket();
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    /**
     * Targets the Huawei market package directly. If that app is missing, the exception is printed
     * and nothing else happens.
     */
    private void openHuaweiAppMarket() {
        try {
            Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage("com.huawei.appmarket");
            intent.putExtra("APP_PACKAGENAME", "com.pelnemex.mirror");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭页面
    private void finishWithAnimation() {
        // overridePendingTransition right after finish replaces the default exit animation with a
        // left-in, right-out slide.
        finish();
        overridePendingTransition(com.pelnemex.mirror.R.anim.translate_left_in, com.pelnemex.mirror.R.anim.translate_right_out);
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        //绑定view层和model层进行连接
        mViewDelegate.setCallback(clickCallback);
        //检查更新
        UpgradeChecker lManager = new UpgradeChecker(this, false);
        lManager.requestUpdate(true);
    }


    @Override
    protected Class getDelegateClass() {
        return AboutDelegate.class;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the default back handling so that the slide transition is applied on the
        // way out.
        finishWithAnimation();
    }
}
