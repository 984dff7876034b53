/*
 * Handles clicks from the AirPlay screen's delegate by reaching into AirplayActivity's layouts
 * list, size fields, top menu and auto-hide timer. execute receives the clicked View and
 * dispatches by id. The exit button asks for confirmation, flip mirrors every stream, rotate turns
 * every stream a quarter turn, and tapping the main layout toggles the top menu.
 */
package com.pelnemex.mirror.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.pelnemex.airplay.advanced.receiver.AirplayMirrorLayout;
import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.ViewCallback;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

class AirplayClickCallback implements ViewCallback {
    final AirplayActivity airplayActivity;

    AirplayClickCallback(AirplayActivity activity) {
        airplayActivity = activity;
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.exit_img:
                //退出投屏
                airplayActivity.showExitDialog();
                break;
            case R.id.mirror_flip:
                for (Object item : airplayActivity.layouts) {
                    AirplayMirrorLayout v = (AirplayMirrorLayout) item;
                    v.setMirrorFlip();
                }
                break;
            case R.id.rotate_img:
                //旋转镜像
                Log.d("AirplayActivity", "orientation:16842948");
                for (Object item : airplayActivity.layouts) {
                    AirplayMirrorLayout v = (AirplayMirrorLayout) item;
                    // These values are stored on the activity, so after the loop the fields hold
                    // the size of the last layout.
                    airplayActivity.videoWidth = v.getMediaFormatWidth();
                    airplayActivity.videoHeight = v.getMediaFormatHeight();

                    WXCastLog.d("AirplayActivity", "width:" + airplayActivity.videoWidth + " height:" + airplayActivity.videoHeight);
                    //改变边框
                    if (v.getRotation() == 0) {
                        // At 90 and 270 degrees the view is scaled by width over height; for
                        // example, a 1920 by 1080 stream gives 1920/1080, about 1.78. At 0 and 180
                        // the scale returns to 1.
                        float scale = airplayActivity.videoWidth * 1.0f / airplayActivity.videoHeight;

                        v.setScaleX(scale);
                        v.setScaleY(scale);
                        v.setRotation(90);
                    } else if (v.getRotation() == 90) {
                        v.setScaleX(1.0F);
                        v.setScaleY(1.0F);
                        v.setRotation(180);
                    } else if (v.getRotation() == 180) {
                        float scale = airplayActivity.videoWidth * 1.0f / airplayActivity.videoHeight;

                        v.setScaleX(scale);
                        v.setScaleY(scale);
                        v.setRotation(270);
                    } else if (v.getRotation() == 270) {
                        v.setScaleX(1.0F);
                        v.setScaleY(1.0F);
                        v.setRotation(0);
                    }
                }
                // Surfaces are reset 200 ms later on the main thread, after every view has its new
                // rotation and scale.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    for (Object item : airplayActivity.layouts) {
                        AirplayMirrorLayout v = (AirplayMirrorLayout) item;
                        v.resetSurface();
                    }
                }, 200);
                break;
            case R.id.main_layout:
                // Resets the idle count, then either shows the menu with a fresh countdown or
                // hides it and stops the timer.
                airplayActivity.idleSeconds = 0;
                if (airplayActivity.mViewDelegate.mTopMenu.getVisibility() == View.GONE) {
                    airplayActivity.mViewDelegate.mTopMenu.setVisibility(View.VISIBLE);
                    airplayActivity.startAutoHide();
                } else {
                    airplayActivity.mViewDelegate.mTopMenu.setVisibility(View.GONE);
                    airplayActivity.stopAutoHide();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void execute(Object msg) {
        // msg must be a View; anything else throws ClassCastException.
        onViewClick((View) msg);
    }
}
