/*
 * Drives the presentation remote-control screen. Play, page up/down and title-bar clicks go to the
 * shared callback. Holding the pointer button registers an accelerometer and magnetic-field
 * listener, built from pcWidth, pcHeight, mouseX and mouseY. Releasing it unregisters the listener
 * and asks PptSender for the mouse position again. The playing panel slides in and out, and the
 * page counter highlights the current page.
 */
package com.pelnemex.mirror.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirrorcast.screencast.process.PptSender;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;
import com.pelnemex.vnc.ppt.PointSensorEventListener;

public class PPTControlDelegate extends BaseDelegate implements
        View.OnClickListener {
    ImageView iv_play;
    RelativeLayout rl_down_ppt;
    RelativeLayout rl_up_ppt;
    TextView tv_ppt_page;

    LinearLayout ll_title_bar;
    RelativeLayout rl_ppt_control_playing;
    //标题相关
    TextView title_tv;
    ImageView back_iv;

    /**
     * Not assigned in this class; the values are read only when a new sensor listener is created,
     * so changes apply from the next press of the pointer button.
     */
    public int pcWidth, pcHeight;//电脑的分辨率
    public int mouseX, mouseY;//电脑鼠标最后所在的位置

    private final String TAG = PPTControlDelegate.class.getSimpleName();
    PointSensorEventListener listener;
    SensorManager manager;

    private Activity mActivity;

    /**
     * True while a hide animation runs; lets a show request interrupt a hide even though the panel
     * still reports VISIBLE.
     */
    private boolean mHiding;

    @Override
    public void initWidget() {
        super.initWidget();
        mActivity = getActivity();
        manager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        rl_ppt_control_playing = get(R.id.rl_ppt_control_playing);
        rl_ppt_control_playing.setVisibility(View.GONE);
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        title_tv.setText(R.string.ppt_func_title);
        iv_play = get(R.id.iv_play);
        iv_play.setOnClickListener(this);
        rl_up_ppt = get(R.id.rl_up_ppt);
        rl_up_ppt.setOnClickListener(this);
        rl_down_ppt = get(R.id.rl_down_ppt);
        rl_down_ppt.setOnClickListener(this);
        tv_ppt_page = get(R.id.tv_ppt_page);
        ll_title_bar = get(R.id.ll_title_bar);
        ll_title_bar.setOnClickListener(this);

        get(R.id.iv_ppt_light).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true consumes the whole gesture, so the UP or CANCEL event that stops
                // the sensors is delivered here.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startSensorListener();
                        v.setSelected(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopSensorListener();
                        v.setSelected(false);
                        PptSender.getInstance().requestMousePosition();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Asks for the mouse position once when the screen is set up, before any pointer press.
        PptSender.getInstance().requestMousePosition();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_ppt_control;
    }

    public void setPPTControlShow(boolean isShow) {
        if (rl_ppt_control_playing == null) {
            return;
        }
        // Ignores a show when the panel is already shown and not hiding, and a hide when it is
        // already GONE.
        if (isShow && rl_ppt_control_playing.getVisibility() == View.VISIBLE && !mHiding) {
            return;
        }
        if (!isShow && rl_ppt_control_playing.getVisibility() == View.GONE) {
            return;
        }
        // Cancels any running slide, so an opposite request mid-animation restarts from the end
        // position of the new direction.
        rl_ppt_control_playing.clearAnimation();
        mHiding = !isShow;
        rl_ppt_control_playing.setVisibility(View.VISIBLE);
        float from = 0.0f, to = 1.0f;
        // Y offsets are fractions of the panel's own height: showing slides from 1.0 (one height
        // down) to 0 and hiding slides from 0 to 1.0, linearly over 300 ms.
        if (isShow) {
            from = 1.0f;
            to = 0.0f;
        }
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only a hide ends with GONE; the panel was set VISIBLE beforehand so the hide
                // slide is seen.
                if (!isShow) {
                    rl_ppt_control_playing.clearAnimation();
                    rl_ppt_control_playing.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rl_ppt_control_playing.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    public void setPageText(int currentPage, int maxPage) {
        if (tv_ppt_page == null) {
            return;
        }
        // For page 3 of 12 the text is "3 / 12" and only "3" gets the colour, since the span ends
        // at the length of the current page's digits.
        SpannableString spannableString = new SpannableString(currentPage + " / " + maxPage);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#30ADFC"));
        spannableString.setSpan(colorSpan, 0, (currentPage + "").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_ppt_page.setText(spannableString);
    }

    /*
    开启传感器
     */
    private void startSensorListener() {
        Logger.d(TAG, "startSensorListener");
        // Only one listener is registered at a time, so repeated DOWN events do not register it
        // twice. The same instance receives both sensors at SENSOR_DELAY_NORMAL.
        if (listener == null) {
            listener = new PointSensorEventListener(pcWidth, pcHeight, mouseX, mouseY);
            manager.registerListener(listener,
                    manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
            manager.registerListener(listener,
                    manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    /*
    停止传感器
     */
    private void stopSensorListener() {
        Logger.d(TAG, "stopSensorListener");
        if (listener != null) {
            // Unregisters the listener from both sensors at once; clearing the field lets the next
            // press build a listener with fresh coordinates.
            manager.unregisterListener(listener);
            listener = null;
            Log.d(TAG, "stopSensorListener ok!");
        }
    }
}
