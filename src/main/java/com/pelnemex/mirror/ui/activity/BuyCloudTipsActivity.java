/*
 * Shows a purchase-details page with back and download buttons and starts an update check when
 * listeners are bound. Download goes through FileChooserManager.request, and only its success
 * callback runs saveBitmapToGallery. That method decodes a bundled image on a new thread, writes
 * it as a PNG into the public DCIM folder, asks the media scanner to index it, and posts a toast
 * with the saved path through mHandler.
 */
package com.pelnemex.mirror.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.pelnemex.common.bitmap.BitmapUtil;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.FileChooserManager;
import com.pelnemex.mirror.manager.UpgradeChecker;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.view.BuyCloudTipsDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

import java.io.File;

/**
 * 购买版详情页面
 */
public class BuyCloudTipsActivity extends BaseActivity<BuyCloudTipsDelegate> {

    /**
     * Single click handler handed to the delegate in bindEventListener; ids not listed are
     * ignored.
     */
    ViewCallback viewCallback = new ViewCallback<View>() {
        @Override
        public void execute(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    finishWithAnimation();
                    break;
                case R.id.tv_downCode:
                    FileChooserManager.getInstance().request(BuyCloudTipsActivity.this, getSupportFragmentManager(), BuyCloudTipsActivity.this, 0, new FileChooserManager.FileChooserCallback() {
                        @Override
                        public void onSuccess() {
                            saveBitmapToGallery();
                        }
                    });
                    break;
            }
        }
    };

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    @Override
    protected Class getDelegateClass() {
        return BuyCloudTipsDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        mViewDelegate.setCallback(viewCallback);

        // A new UpgradeChecker is created on each bind and requests an update at once.
        UpgradeChecker mUpgradeChecker = new UpgradeChecker(this, false);
        mUpgradeChecker.requestUpdate(true);
    }

    public void saveBitmapToGallery() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Named by the current time in milliseconds, e.g. 1700000000000.png, so repeated
                // saves don't overwrite each other.
                final String filePath = new File(Environment.getExternalStoragePublicDirectory(Environment
                        .DIRECTORY_DCIM), System.currentTimeMillis() + ".png").getAbsolutePath();

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.buy_cloud_tips);
                BitmapUtil.saveBitmap(bitmap, filePath);

                //通知相册更新
                MediaScannerConnection.scanFile(BuyCloudTipsActivity.this, new String[]{filePath}, null, null);

                // The toast is posted through mHandler because this code runs on the worker
                // thread.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String tip = getString(R.string.save_suc) + filePath;
                        Toast.makeText(BuyCloudTipsActivity.this, tip, Toast.LENGTH_LONG).show();
                    }
                }, 10);
            }
        }).start();
    }


    /**
     * Adds the slide-out transition after the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation();
    }
}
