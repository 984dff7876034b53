/*
 * Shows a purchase agreement dialog pinned to the bottom and stretched to the full screen width.
 * Its body text holds two tappable keywords, taken from string resources, that open WebActivity on
 * the privacy page or the VIP service page. onCreate inflates the layout, widens the window and
 * stores the keyword strings in privacyText and vipServiceText before calling linkifyText, because
 * the click spans compare against those fields. The pay button notifies the PayClickListener
 * passed to the constructor and then dismisses, while the close button only dismisses.
 */
package com.pelnemex.mirror.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.activity.WebActivity;
import com.pelnemex.mirror.util.UrlConfig;
import com.pelnemex.wxbehavior.BehaviorTracker;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the host Activity for string lookups and the pay listener; the constructor sets both, and
 * the Activity is never reassigned.
 */
public class PurchaseAgreementDialog extends Dialog {

    private final Activity activity;
    private TextView closeView;
    /**
     * Set in onCreate before linkifyText runs, and read later when a span is tapped, so both must
     * be set before any keyword can be clicked.
     */
    String privacyText;
    String vipServiceText;
    private TextView payView;
    private TextView contentView;
    private PayClickListener listener;

    public PurchaseAgreementDialog(Activity activity, PayClickListener listener) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Rebuilds the TextView's current text as a SpannableString and colours each keyword's first
     * occurrence only, since it uses indexOf; a keyword that is not in the text is skipped. For
     * example, in "Read A and B" the keyword "B" gets start 11 and end 12.
     */
    private void linkifyText(TextView textView, List<String> keywords) {
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);

        for (final String keyword : keywords) {
            int start = text.indexOf(keyword);
            if (start == -1) continue;
            int end = start + keyword.length();

            // The colour span and updateDrawState below both paint the keyword in dominantColor;
            // SPAN_INCLUSIVE_EXCLUSIVE grows the span for text inserted at its start but not at
            // its end.
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.dominantColor)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (start != -1) {
                        // The branch is chosen by comparing the captured keyword with the stored
                        // strings; a keyword equal to neither does nothing when tapped.
                        if (privacyText.equals(keyword)) {
                            Intent intent = new Intent(getContext(), WebActivity.class);
                            intent.putExtra("url_key", UrlConfig.getPrivacyUrl());
                            intent.putExtra("title_key", privacyText);
                            // NEW_TASK lets the start succeed whether or not getContext() is an
                            // Activity context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        } else if (vipServiceText.equals(keyword)) {
                            // The tap is tracked before the VIP terms page opens; its title comes
                            // from vip_term_title rather than from the keyword text.
                            BehaviorTracker.getInstance().trackClick("MyVIPPage_Membership_Click");
                            Intent intent = new Intent(getContext(), WebActivity.class);
                            intent.putExtra("url_key", UrlConfig.getVipServiceUrl());
                            intent.putExtra("title_key", getContext().getResources().getString(R.string.vip_term_title));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getContext().getResources().getColor(R.color.dominantColor)); // 设置文本颜色
                    // Overrides the default link look of ClickableSpan, keeping dominantColor and
                    // removing the underline.
                    ds.setUnderlineText(false); // 去掉下划线
                }
            };

            // 设置可点击事件
            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would still draw but would never receive
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Pins the window to the bottom and sets its width to the full display width from
     * getRealMetrics, which includes system bar areas, so the sheet runs edge to edge.
     */
    private void adjustWindowWidth() {

        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager windowManager = getWindow().getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = screenWidth;
        // The changed attributes only take effect once they are written back with setAttributes.
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_dialog_purchase_agreements);
        Objects.requireNonNull(getWindow()).setGravity(Gravity.BOTTOM);
        closeView = findViewById(R.id.tv_close);
        payView = findViewById(R.id.tv_pay);
        contentView = findViewById(R.id.tv_purchase_to_buy_content);

        adjustWindowWidth();
        privacyText = activity.getString(R.string.key_lv_privacy);
        vipServiceText = activity.getString(R.string.key_vip_service);
        // Must come after privacyText and vipServiceText are assigned, because the spans' click
        // logic compares against them.
        linkifyText(contentView, Arrays.asList(privacyText, vipServiceText));

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before the dialog closes.
                listener.onPay();
                dismiss();
            }
        });
    }

    /**
     * Supplied by the host to run the purchase when the pay button is tapped.
     */
    public interface PayClickListener {
        void onPay();
    }
}
