/*
 * Builds the about screen. It looks up its views, sends each registered click to the shared
 * callback, and fills in the current and last version text. It turns two substrings of the terms
 * text into bold links that open a web page. The terms text is hidden outside the CN environment,
 * and on large landscape screens the content is narrowed to a fixed centered width. Everything
 * runs once from initWidget, in the order the views are needed.
 */
package com.pelnemex.mirror.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.UpdateDialogController;
import com.pelnemex.mirror.ui.activity.WebActivity;
import com.pelnemex.mirror.util.UrlProvider;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class AboutDelegate extends BaseDelegate implements View.OnClickListener {

    private Activity mActivity;

    ImageView ivLogo;
    ImageView back_iv;
    TextView title_tv;
    RelativeLayout rl_star;
    RelativeLayout update_layout;
    RelativeLayout share_layout;
    TextView version_tv;
    TextView last_version_tv;
    TextView tvServiceAndPrivacy;

    /**
     * Takes effect only when both checks pass: smallest width of at least 600dp and landscape
     * orientation. A phone in landscape with a smallest width of 411dp returns early and keeps the
     * layout's own width.
     */
    private void applyTabletContentWidth() {
        Configuration configuration = getActivity().getResources().getConfiguration();
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isTablet = configuration.smallestScreenWidthDp >= 600;

        if (!isTablet || !isLandscape) {
            return;
        }
        LinearLayout contentLayout = get(R.id.about_content);
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        params.width = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_600);
        // Only RelativeLayout params can take a centering rule, so other parent types get just the
        // width change.
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
            relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Reapplying the params makes the changed width and rule take effect.
        contentLayout.setLayoutParams(params);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mActivity = getActivity();
        ivLogo = get(R.id.iv_logo);
        ivLogo.setOnClickListener(this);
        back_iv = get(R.id.iv_back);
        back_iv.setOnClickListener(this);
        title_tv = get(R.id.tv_title);
        title_tv.setText(R.string.menu_about);
        rl_star = get(R.id.rl_star);
        rl_star.setOnClickListener(this);
        update_layout = get(R.id.update_layout);
        update_layout.setOnClickListener(this);
        share_layout = get(R.id.share_layout);
        share_layout.setOnClickListener(this);
        version_tv = get(R.id.version_tv);
        version_tv.setText("V" + GlobalApplication.getVersionName());
        last_version_tv = get(R.id.last_version_tv);
        // Joins the localized label, a space, and whatever
        // UpdateDialogController.cacheLatestVersion returns for the current version name and code.
        last_version_tv.setText(getActivity().getString(R.string.last_version) + " " + UpdateDialogController.cacheLatestVersion(GlobalApplication.getVersionName(), GlobalApplication.getVersionCode()));
        tvServiceAndPrivacy = get(R.id.tv_service_and_privacy);
        // Reads the text already set on the view, so it must come after the lookup above; the
        // spans are built even when the view is then hidden.
        setServiceAndPolicy();
        if (!LocalEnvUtil.isCN()) {
            tvServiceAndPrivacy.setVisibility(View.GONE);
        }
        // Runs only here, so the width reflects the configuration at init time.
        applyTabletContentWidth();
    }

    /**
     * Finds the first occurrence of each untranslated name in the view's current text and gives
     * each match bold, underline and clickable spans over the same range. A name that does not
     * occur gives -1 and is skipped, leaving that part plain. For example, in "Read Terms and
     * Privacy" with a terms name "Terms", the match is at 5 and the spans cover 5 up to 10.
     */
    private void setServiceAndPolicy() {
        String terms = tvServiceAndPrivacy.getText().toString();
        String termsOfService = getActivity().getResources().getString(R.string.not_translate_terms_of_service);
        String privacyPolicy = getActivity().getResources().getString(R.string.not_translate_privacy_policy);
        int startIndexOfTerms = terms.indexOf(termsOfService);
        int startIndexOfPolicy = terms.indexOf(privacyPolicy);
        SpannableString spannableString = new SpannableString(terms);

        if (startIndexOfTerms != -1) {
            StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
            // Span end is start plus the name's length, so the range covers exactly the matched
            // characters.
            spannableString.setSpan(boldSpan1, startIndexOfTerms, startIndexOfTerms + termsOfService.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            UnderlineSpan underlineSpan1 = new UnderlineSpan();
            spannableString.setSpan(underlineSpan1, startIndexOfTerms, startIndexOfTerms + termsOfService.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url_key", UrlProvider.getTermsUrl());
                    intent.putExtra("title_key", getActivity().getResources().getString(R.string.key_terms_of_service_full));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    // Called right after startActivity so the slide transition applies to this
                    // launch.
                    getActivity().overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Replaces the default link look: text is drawn in textBlackColor instead of
                    // the link color.
                    ds.setColor(getActivity().getResources().getColor(R.color.textBlackColor));
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, startIndexOfTerms, startIndexOfTerms + termsOfService.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (startIndexOfPolicy != -1) {
            StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(boldSpan2, startIndexOfPolicy, startIndexOfPolicy + privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            UnderlineSpan underlineSpan2 = new UnderlineSpan();
            spannableString.setSpan(underlineSpan2, startIndexOfPolicy, startIndexOfPolicy + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url_key", UrlProvider.getPrivacyUrl());
                    // The page title here is the untranslated policy name, while the terms link
                    // uses a separate full-title string.
                    intent.putExtra("title_key", getActivity().getResources().getString(R.string.not_translate_privacy_policy));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(getActivity().getResources().getColor(R.color.textBlackColor));
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan2, startIndexOfPolicy, startIndexOfPolicy + privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tvServiceAndPrivacy.setText(spannableString);
        // A white highlight keeps a tap from flashing the default link highlight color.
        tvServiceAndPrivacy.setHighlightColor(Color.WHITE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so
        // neither onClick would fire.
        tvServiceAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Every registered view sends itself to the shared callback, which must tell them apart by the
     * view; with no callback set, clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_about;
    }

}
