/*
 * Sets up the USB connection tip screen. When LocalEnvUtil.isCN() is true, initWidget finds the
 * link phrase inside tv_usb_tip_2's text, colours it and makes it tappable so that it opens
 * WebActivity on the common-issues page. Otherwise the layout text is left as inflated and
 * tvUsbTip2 stays null. Clicks handed to onClick go to mCallback.
 */
package com.pelnemex.mirror.ui.view.home;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.activity.WebActivity;
import com.pelnemex.mirror.util.UrlProvider;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

public class UsbConnDelegate extends BaseDelegate implements View.OnClickListener{
    private TextView tvUsbTip2 ;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_usb;
    }


    @Override
    public void initWidget() {
        super.initWidget();
        if (LocalEnvUtil.isCN()) {
            tvUsbTip2 = get(R.id.tv_usb_tip_2);
            String fullText =  tvUsbTip2.getText().toString();
            String linkText = mRootView.getContext().getString(R.string.mirror_usb_notice_2_link);
            // indexOf returns -1 when the link string does not occur in the tip; the text is then
            // set with no spans at all.
            int startIndex = fullText.indexOf(linkText);

            SpannableString spannableString = new SpannableString(fullText);

            if (startIndex != -1) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        mRootView.getContext().getResources().getColor(R.color.dominantColor)
                );
                // Both spans cover startIndex up to startIndex plus the link length, so a
                // 4-character link at index 10 covers 10 to 14. With INCLUSIVE_EXCLUSIVE, text
                // inserted at the start joins the span and text inserted at the end does not.
                spannableString.setSpan(colorSpan, startIndex, startIndex + linkText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is
                        // required for startActivity to accept the intent.
                        Intent intent = new Intent(GlobalApplication.getContext(), WebActivity.class);

                        intent.putExtra("url_key", UrlProvider.getCommonIssuesUrl());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        GlobalApplication.getContext().startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Replaces the default link style: the text keeps dominantColor and loses
                        // its underline.
                        ds.setColor(mRootView.getContext().getResources().getColor(R.color.dominantColor));
                        ds.setUnderlineText(false);
                    }
                };

                spannableString.setSpan(clickableSpan, startIndex, startIndex + linkText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            tvUsbTip2.setText(spannableString);
            // LinkMovementMethod is what routes taps to the ClickableSpan; the white highlight
            // replaces the default background shown while a link is pressed.
            tvUsbTip2.setHighlightColor(Color.WHITE);
            tvUsbTip2.setMovementMethod(LinkMovementMethod.getInstance());
        }


    }



    @Override
    public void onClick(View v) {
        if(mCallback!=null){
            mCallback.execute(v);
        }
    }
}
