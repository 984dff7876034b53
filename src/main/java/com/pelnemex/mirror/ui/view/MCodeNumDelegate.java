/*
 * Drives the screen where the user enters a cast code to connect. initWidget must run first,
 * because it binds every view field. Button clicks go to the shared callback. getCode saves the
 * typed code and turns its hex digits into an IPv4 address string. Text watchers, progress-bar
 * toggles and a slide-in tip banner report connection state while the user edits the code.
 */
package com.pelnemex.mirror.ui.view;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

public class MCodeNumDelegate extends BaseDelegate implements
        View.OnClickListener {

    public static final String TAG = "MCodeNumDelegate";

    TextView tv_wifi;

    EditText et_code_num;

    TextView tv_tips;
    TextView title_tv;

    public TextView tv_click_screen;

    ImageView back_iv;
    ProgressBar pb_circle;
    public ImageView ivCloseTips;
    public TextView tvAuthTip;
    public RelativeLayout rlAuthTips;

    @Override
    public void initWidget() {
        // Binds the views and sets the title. It sets this delegate as click listener for the back
        // icon, the connect button and the close-tip icon, then builds the two-tone tips line.
        super.initWidget();

        /** bind view*/
        tv_wifi = get(R.id.tv_wifi);
        tv_tips = get(R.id.tv_tips);
        back_iv = get(R.id.iv_back);
        et_code_num = get(R.id.et_code_num);
        tv_click_screen = get(R.id.tv_click_screen);
        pb_circle = get(R.id.pb_circle);

        /** title */
        title_tv = get(R.id.tv_title);
        title_tv.setText(R.string.cast_screen_top_title);


        back_iv.setOnClickListener(this);
        tv_click_screen.setOnClickListener(this);

        ivCloseTips = get(R.id.iv_close_tips);
        tvAuthTip = get(R.id.tv_auth_tip);
        ivCloseTips.setOnClickListener(this);

        rlAuthTips = get(R.id.rl_auth_tips);

        String tipsStart = getActivity().getString(R.string.wifi_second_tips);
        String tipsEnd = getActivity().getString(R.string.wifi_second_tips_end);

        // The texts are joined with one space at index start, so the second part spans start+1 to
        // start+end+1; for lengths 5 and 3 the text has 9 chars, the first span covers 0–5 and the
        // bold span 6–9.
        int start = tipsStart.length();
        int end = tipsEnd.length();

        SpannableStringBuilder ssb = new SpannableStringBuilder(tipsStart+" "+tipsEnd);
        ssb.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.text_main_color)), 0, start,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.menu_all_textcolor_black)), start + 1, start + end + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new StyleSpan(Typeface.BOLD),start + 1,start + end + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tips.setText(ssb);

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_mirror_num;
    }

    @Override
    public void onClick(View v) {
        // mCallback comes from BaseDelegate; clicks are dropped until one is set.
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    public TextView getClickTextView() {
        return tv_click_screen;
    }

    public EditText getEditText() {
        return et_code_num;
    }

    /**
     * Registers a watcher that, on every edit of the code, hides the progress circle and labels
     * the button with the connect text.
     */
    public void unConnTextChange() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pb_circle.setVisibility(View.INVISIBLE);
                tv_click_screen.setText(R.string.cast_conn_button);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        et_code_num.addTextChangedListener(textWatcher);
    }

    /**
     * Same as unConnTextChange, but each edit labels the button with the disconnect text.
     */
    public void connTextChange() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pb_circle.setVisibility(View.INVISIBLE);
                tv_click_screen.setText(R.string.cast_disconn_button);

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        et_code_num.addTextChangedListener(textWatcher);
    }

    public void linkBar() {
        pb_circle.setVisibility(View.VISIBLE);
    }

    public void unLinkBar() {
        pb_circle.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the connect button from taking focus.
     */
    public void loseFocus() {
        tv_click_screen.setFocusable(false);
    }

    public void setText(String opstring) {
        tv_click_screen.setText(opstring);
    }

    /**
     * Fills the input with the code last saved through SettingManager by getCode.
     */
    public void etCode(){
        SettingManager setman= SettingManager.getInstance();
        String cast_code=setman.getCastCode();
        et_code_num.setText(cast_code);
    }

    /**
     * The code is saved before validation, so empty or malformed input is persisted too.
     */
    public String getCode(){
        final StringBuffer name = new StringBuffer();

        String dimentionName = et_code_num.getText().toString();
        SettingManager setman= SettingManager.getInstance();
        setman.setCastCode(dimentionName);

        if(et_code_num != null && !TextUtils.isEmpty(dimentionName)){
            int length = dimentionName.length();
            // Eight hex digits give four octets, each pair parsed base 16; "C0A80164" becomes
            // 192.168.1.100.
            if (length == 8){
                String ip_1 = dimentionName.substring(0, 2);
                String ip_2 = dimentionName.substring(2, 4);
                String ip_3 = dimentionName.substring(4, 6);
                String ip_4 = dimentionName.substring(6, 8);
                return name.append(String.valueOf(Integer.parseInt(ip_1, 16))).append(".")
                        .append(String.valueOf(Integer.parseInt(ip_2, 16))).append(".")
                        .append(String.valueOf(Integer.parseInt(ip_3, 16))).append(".")
                        .append(String.valueOf(Integer.parseInt(ip_4, 16))).toString();
            }else if (length == 4){
                name.append("192.168.");
                String ipsub_1 = dimentionName.substring(0, 2);
                String ipsub_2 = dimentionName.substring(2, 4);
                // A non-hex digit makes Integer.parseInt throw NumberFormatException, which this
                // method does not catch.
                name.append(String.valueOf(Integer.parseInt(ipsub_1, 16)));
                name.append(".");
                name.append(String.valueOf(Integer.parseInt(ipsub_2, 16)));
                return name.toString();
            }
        }
        // Empty input or any length other than 8 or 4 returns an empty string.
        return name.toString();
    }

    public void setWifiName(String wifiname){
        // Skips the call if initWidget has not bound the Wi-Fi label yet.
        if(tv_wifi==null){
            return;
        }
        tv_wifi.setText(wifiname);
    }

    /**
     * The text is always updated, but the slide-in only starts when the banner is not already
     * visible, so repeated tips do not restart the animation.
     */
    public void showTip(String tip){
        tvAuthTip.setText(tip);
        if (rlAuthTips.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation translateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_in);
        rlAuthTips.setAnimation(translateAnimation);
        rlAuthTips.setVisibility(View.VISIBLE);
    }

    public void hideTip(){
        if (rlAuthTips.getVisibility() == View.GONE) {
            return;
        }
        // Cancels a slide-in still running, so the slide-out starts from the banner's resting
        // place.
        rlAuthTips.clearAnimation();
        Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The banner becomes GONE only once the slide-out finishes, so it stays drawn
                // during the animation.
                rlAuthTips.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rlAuthTips.startAnimation(outAnimation);
    }
}
