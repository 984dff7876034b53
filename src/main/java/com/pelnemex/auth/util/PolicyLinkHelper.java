/*
 * Builds a consent line on a TextView by turning '#'-marked parts of a text into links that open
 * AccountPolicyActivity with a title and a URL. The three public show methods choose the text,
 * plus an optional operator agreement title and URL, and all of them go through applyPolicySpans.
 * That method sets the base colour by region, computes span offsets from the split pieces and
 * installs the links. The terms and privacy URLs are mutable statics that are read when a link is
 * clicked.
 */
package com.pelnemex.auth.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.pelnemex.account.AccountSdk;
import com.pelnemex.account.base.AccountColorIds;
import com.pelnemex.account.base.StringIds;
import com.pelnemex.account.ui.AccountPolicyActivity;
import com.pelnemex.account.utils.AccountUtil;
import com.pelnemex.account.utils.LocaleResources;
import com.pelnemex.account.utils.OneKeyWrapper;

public abstract class PolicyLinkHelper {
    private static String TERMS_URL = "https://www.vendor.example/terms?isapp=1&nocache=1";
    private static String PRIVACY_URL = "https://www.vendor.example/privacy?isapp=1";

    private static String cmccUrl = "https://wap.cmpassport.com/resources/html/contract.html";
    private static String ctccUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
    private static String cuccUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";

    public static String getPrivacyUrl() {
        return PRIVACY_URL;
    }

    public static String getTermsUrl() {
        return TERMS_URL;
    }

    /**
     * Returns {provider, title, url}. The title always comes from the Chinese resources, and an
     * unknown provider gets an empty title and an empty URL.
     */
    private static String[] getOperatorPolicy(Context context, String provider) {
        Resources res = LocaleResources.INSTANCE.getChineseResources(context);
        switch (provider) {
            case "CMCC":
                return new String[]{provider, res.getString(StringIds.account_privacy_operator_cmcc), cmccUrl};
            case "CUCC":
                return new String[]{provider, res.getString(StringIds.account_privacy_operator_cucc), cuccUrl};
            case "CTCC":
                return new String[]{provider, res.getString(StringIds.account_privacy_operator_ctcc), ctccUrl};
            default:
                return new String[]{provider, "", ""};
        }
    }

    public static void showOperatorPolicy(Activity activity, TextView tvPrivacy, String prefix) {
        String[] policies = getOperatorPolicy(activity, OneKeyWrapper.getOperatorType(activity));
        String title = policies[1];
        String url = policies[2];
        // An unknown operator gets no third link, which leaves only the terms and privacy links
        // taken from the prefix.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            applyPolicySpans(activity, tvPrivacy, prefix, null, null);
        } else {
            applyPolicySpans(activity, tvPrivacy, prefix, title, url);
        }
    }

    public static void showPolicy(Activity activity, TextView tvPrivacy) {
        // The account_policy string must contain at least two '#'-marked parts, or no text is set.
        applyPolicySpans(activity, tvPrivacy, activity.getString(StringIds.account_policy), null, null);
    }

    public static void showPolicyText(Activity activity, TextView tvPrivacy, String policyArray) {
        applyPolicySpans(activity, tvPrivacy, policyArray, null, null);
    }

    // Parts between '#' marks in the text become clickable links
    private static void applyPolicySpans(Activity activity, TextView tvPrivacy, String prefix, String policyUrlTitle, String policyUrl) {
        // When a title is given, the operator link is appended after a '、' separator as a third
        // marked part.
        String proLink = "";
        if (policyUrlTitle != null) {
            proLink = "、#" + policyUrlTitle + "#";
        }
        String policyArray = prefix + proLink;

        Resources res = activity.getResources();

        if (AccountUtil.isMainland2(activity)) {
            tvPrivacy.setTextColor(res.getColor(AccountColorIds.account_policy_prefix_cn));
        } else {
            tvPrivacy.setTextColor(res.getColor(AccountColorIds.account_policy_prefix_en));
        }

        // split drops trailing empty strings, so "Agree #Terms# and #Privacy#" gives the four
        // pieces "Agree ", "Terms", " and " and "Privacy". Fewer than four pieces means fewer than
        // two marked parts, and then the text is never set.
        final String[] sourceArray = policyArray.split("#");
        if (sourceArray.length < 4) {
            return;
        }
        // The offsets are sums of piece lengths, and these match positions in the text only after
        // every mark is removed.
        policyArray = policyArray.replace("#", "");
        // For the example above, the first link spans 6..11 and the second 16..23 in "Agree Terms
        // and Privacy", which has length 23.
        int startPosition1 = sourceArray[0].length();
        int endPosition1 = startPosition1 + sourceArray[1].length();
        int startPosition2 = endPosition1 + sourceArray[2].length();
        int endPosition2 = startPosition2 + sourceArray[3].length();
        int startPosition3 = 0;
        int endPosition3 = 0;
        // An operator part adds the pieces "、" and the title, so the title "Title" gives a third
        // link at 24..29.
        if (sourceArray.length >= 6) {
            startPosition3 = endPosition2 + sourceArray[4].length();
            endPosition3 = startPosition3 + sourceArray[5].length();
            if (endPosition3 > policyArray.length()) {
                endPosition3 = policyArray.length();
            }
        } else {
            endPosition2 = endPosition2 > policyArray.length() ? policyArray.length() : endPosition2;
        }

        final int color = res.getColor(AccountColorIds.account_text_color_privacy);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(policyArray);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Whatever its text, the first link opens the terms URL with the first marked part
                // as its title. The SSO flag decides whether hyperlinks inside that page are
                // disabled.
                openPolicyPage(activity, sourceArray[1], getTermsUrl(), AccountSdk.getInstance().isSsoEnabled());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                tvPrivacy.postInvalidate();
            }
        }, startPosition1, endPosition1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The second link opens the privacy URL with the second marked part as its title.
                openPolicyPage(activity, sourceArray[3], getPrivacyUrl(), AccountSdk.getInstance().isSsoEnabled());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                tvPrivacy.postInvalidate();
            }
        }, startPosition2, endPosition2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both offsets stay zero unless there are at least six pieces, so the third link exists
        // only in that case.
        if (startPosition3 > 0 && endPosition3 > 0) {
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Opens the operator title and URL passed in, with hyperlinks always enabled.
                    openPolicy(activity, policyUrlTitle, policyUrl);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    tvPrivacy.postInvalidate();
                }
            }, startPosition3, endPosition3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvPrivacy.setText(spannableStringBuilder);
        // LinkMovementMethod is what lets the ClickableSpan links receive taps on the TextView.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setPrivacyUrl(String privacyUrl) {
        PRIVACY_URL = privacyUrl;
    }

    public static void setTermsUrl(String termsUrl) {
        TERMS_URL = termsUrl;
    }

    public static void openPolicy(Activity activity, String title, String url) {
        openPolicyPage(activity, title, url, false);
    }

    /**
     * Starts AccountPolicyActivity from the given activity and passes the flag, title and URL as
     * extras under fixed keys.
     */
    public static void openPolicyPage(Activity activity, String title, String url, boolean disableHyperLink) {
        Intent intent = new Intent(activity, AccountPolicyActivity.class);
        intent.putExtra("disable_hyper_link_key", disableHyperLink);
        intent.putExtra("title_key", title);
        intent.putExtra("url_key", url);
        activity.startActivity(intent);
    }
}
