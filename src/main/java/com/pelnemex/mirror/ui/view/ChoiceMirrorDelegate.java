/*
 * Drives the mode choice screen. Clicks on the cards, add buttons and tip layers all go to one
 * shared callback. The PPT card and first-run tips are shown or hidden from SettingManager flags
 * through the refresh methods. An auth tip banner slides in and out, and the hidingTip flag
 * settles a show that arrives while a hide animation is still running.
 */
package com.pelnemex.mirror.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class ChoiceMirrorDelegate extends BaseDelegate implements View.OnClickListener {

    ImageView back_iv;
    TextView title_tv;
    CardView cardPPT;
    CardView cardMirror;
    CardView card;
    RelativeLayout rl_tips;
    RelativeLayout rl_tips_two;
    public RelativeLayout rlAuthTips;
    public ImageView ivCloseTips;
    public TextView tvAuthTip;
    /**
     * True from the start of hideTip until showTip clears it; the end listener hides the banner
     * only while it is still true.
     */
    private boolean hidingTip;

    @Override
    public void initWidget() {
        super.initWidget();
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        get(R.id.card_mirror).setOnClickListener(this);
        get(R.id.card_control).setOnClickListener(this);

        rl_tips = get(R.id.rl_first_tips);
        ivCloseTips = get(R.id.iv_close_tips);
        tvAuthTip = get(R.id.tv_auth_tip);
        rl_tips.setOnClickListener(this);
        ivCloseTips.setOnClickListener(this);
        rlAuthTips = get(R.id.rl_auth_tips);

        get(R.id.iv_add_function).setOnClickListener(this);
        get(R.id.tv_tips_skip_one).setOnClickListener(this);
        get(R.id.tv_tips_skip_two).setOnClickListener(this);
        get(R.id.card_tips_ppt).setOnClickListener(this);
        get(R.id.iv_add_func).setOnClickListener(this);
        rl_tips_two = get(R.id.rl_first_tips_two);
        rl_tips_two.setOnClickListener(this);

        cardPPT = get(R.id.card_ppt);
        cardPPT.setOnClickListener(this);

        // Sets the initial visibility from settings; the second tip layer is not refreshed here
        // and keeps its layout visibility until refreshPPTFuncTwoTipsShow is called.
        refreshPPTFuncTipsShow();
        refreshPPTFuncShow();
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    /**
     * Returns if the banner is already gone; otherwise it stops any running animation and plays
     * the slide-out. The banner stays VISIBLE until that animation ends.
     */
    public void hideTip() {
        if (rlAuthTips.getVisibility() == View.GONE) {
            return;
        }
        rlAuthTips.clearAnimation();
        hidingTip = true;
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If showTip ran during the slide-out, the flag is false and the banner is left
                // visible.
                if (hidingTip) {
                    rlAuthTips.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rlAuthTips.startAnimation(animation);
    }

    //显示提示
    public void showTip(String tip) {
        tvAuthTip.setText(tip);
        if (rlAuthTips.getVisibility() == View.VISIBLE && !hidingTip) {
            return;
        }
        hidingTip = false;
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_in);
        // setAnimation schedules the slide-in for the next draw, which happens once the view
        // becomes visible below.
        rlAuthTips.setAnimation(animation);
        rlAuthTips.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        // Null or empty titles keep the current title.
        if (title_tv != null && !TextUtils.isEmpty(title)) {
            title_tv.setText(title);
        }
    }

    /**
     * 更新PPT功能提示显示内容
     */
    public void refreshPPTFuncTipsShow() {
        // The null checks let the refresh methods be called before initWidget without failing.
        if (rl_tips == null) {
            return;
        }
        rl_tips.setVisibility(SettingManager.getInstance().isPptFuncTipsOne() ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新PPT功能提示显示内容
     */
    public void refreshPPTFuncTwoTipsShow() {
        if (rl_tips_two == null) {
            return;
        }
        // Shown only when both the third-tip flag and the PPT-added flag are set.
        rl_tips_two.setVisibility((SettingManager.getInstance().isPptFuncTipsThree() && SettingManager.getInstance().isPptFuncAdd()) ? View.VISIBLE : View.GONE);
    }

    /**
     * PPT功能是否显示
     */
    public void refreshPPTFuncShow() {
        if (cardPPT == null) {
            return;
        }
        cardPPT.setVisibility(SettingManager.getInstance().isPptFuncAdd() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_choice_mirror;
    }
}
