/*
 * Builds a terms and privacy consent dialog that cannot be cancelled, with chosen phrases in its
 * text turned into bold links that open WebActivity. setupPolicyText picks one of three string
 * sets: the update notice when setPrivacyUpdate(true) was called, otherwise the CN set with five
 * phrases when LocalEnvUtil.isCN() holds, otherwise the international set with two. It then finds
 * each phrase in the text and adds a bold span plus a ClickableSpan that starts WebActivity with a
 * URL and the phrase as title. The agree and disagree buttons only forward to the PolicyListener;
 * nothing here closes the dialog.
 */
package com.pelnemex.mirror.ui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.databinding.HomeFragmentPolicyDialogBinding;
import com.pelnemex.mirror.ui.activity.WebActivity;
import com.pelnemex.mirror.util.UrlUtil;

public class PolicyFragmentDialog extends BaseDialogFragment<HomeFragmentPolicyDialogBinding> {
    private PolicyListener listener;

    /**
     * Read only when setupPolicyText runs from initView, so it must be set before the view is
     * initialised; changing it later does not rebuild the text.
     */
    private boolean isPrivacyUpdate = false;

    private void setupPolicyText() {
        String txt;
        String mark1;
        String mark2;
        // Only the CN branch fills marks 3 to 5; the other branches leave them empty so their
        // spans are skipped.
        String mark3 = "";
        String mark4 = "";
        String mark5 = "";
        if (isPrivacyUpdate) {
            // 隐私政策更新提示
            txt = getString(R.string.key_privacyUpdate);
            mark1 = getString(R.string.key_policy);
            mark2 = getString(R.string.key_privacy);
        } else if (LocalEnvUtil.isCN()) {
            // 国内版
            txt = getString(R.string.nt_service_and_privacy_content);
            mark1 = getString(R.string.nt_service_and_privacy_mark1);
            mark2 = getString(R.string.nt_service_and_privacy_mark2);
            mark3 = getString(R.string.nt_service_and_privacy_mark3);
            mark4 = getString(R.string.nt_service_and_privacy_mark4);
            mark5 = getString(R.string.nt_service_and_privacy_mark5);
        } else {
            // 国际版
            txt = getString(R.string.key_service_and_privacy_content);
            mark1 = getString(R.string.key_terms_of_service_full);
            mark2 = getString(R.string.key_privacy_policy_full);
        }

        binding.tvContent.setText(txt);

        // lastIndexOf links only the last copy of a phrase; if the service phrase appears twice,
        // only the second copy becomes a link. A phrase missing from the text gives -1 and no
        // span.
        int mark1Index = txt.lastIndexOf(mark1);
        final int mark2Index = txt.lastIndexOf(mark2);
        final int mark3Index;
        // An empty marker is mapped to -1 explicitly because lastIndexOf with an empty string
        // returns the text length, which would add a zero-length span at the end.
        if (!TextUtils.isEmpty(mark3)) {
            mark3Index = txt.lastIndexOf(mark3);
        } else {
            mark3Index = -1;
        }
        final int mark4Index;
        if (!TextUtils.isEmpty(mark4)) {
            mark4Index = txt.lastIndexOf(mark4);
        } else {
            mark4Index = -1;
        }
        final int mark5Index;
        if (!TextUtils.isEmpty(mark5)) {
            mark5Index = txt.lastIndexOf(mark5);
        } else {
            mark5Index = -1;
        }
        SpannableString spannable = new SpannableString(txt);
        // Each link gets two spans over the same range: a bold StyleSpan and a ClickableSpan. For
        // example, a marker at index 5 with length 5 covers characters 5 to 9, with the end index
        // 10 excluded.
        if (mark1Index != -1) {
            //设置为加粗
            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                    mark1Index, mark1Index + mark1.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Copied into a local because the anonymous span class needs an effectively final
            // variable, and mark1 is assigned in several branches.
            String finalMark1 = mark1;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(GlobalApplication.getInstance(), WebActivity.class);
                    intent.putExtra("url_key", UrlUtil.getServiceUrl());
                    intent.putExtra("title_key", finalMark1);
                    // The application context is not an Activity, and Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GlobalApplication.getInstance().startActivity(intent);
                }

                // Called each time the span is drawn, replacing the default link styling.
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    //设置超链接文字颜色
                    ds.setColor(getResources().getColor(R.color.dominantColor));
                    //设置下划线
                    ds.setUnderlineText(false);
                }
            }, mark1Index, mark1Index + mark1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (mark2Index != -1) {
            //设置为加粗
            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                    mark2Index, mark2Index + mark2.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            String finalMark2 = mark2;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(GlobalApplication.getInstance(), WebActivity.class);
                    // The title extra is whatever text mark2 resolved to in the chosen branch.
                    intent.putExtra("url_key", UrlUtil.getPrivacyUrl());
                    intent.putExtra("title_key", finalMark2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GlobalApplication.getInstance().startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    //设置超链接文字颜色
                    ds.setColor(getResources().getColor(R.color.dominantColor));
                    //设置下划线
                    ds.setUnderlineText(false);
                }
            }, mark2Index, mark2Index + mark2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (mark3Index != -1) {
            //设置为加粗
            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                    mark3Index, mark3Index + mark3.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            String finalMark3 = mark3;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(GlobalApplication.getInstance(), WebActivity.class);
                    // The third CN phrase opens the same service URL as mark1, under its own
                    // title.
                    intent.putExtra("url_key", UrlUtil.getServiceUrl());
                    intent.putExtra("title_key", finalMark3);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GlobalApplication.getInstance().startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    //设置超链接文字颜色
                    ds.setColor(getResources().getColor(R.color.dominantColor));
                    //设置下划线
                    ds.setUnderlineText(false);
                }
            }, mark3Index, mark3Index + mark3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (mark4Index != -1) {
            //设置为加粗
            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                    mark4Index, mark4Index + mark4.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Holds mark4, which opens the collection list page.
            String finalMark4 = mark4;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(GlobalApplication.getInstance(), WebActivity.class);
                    // The URL comes from a string resource rather than from UrlUtil.
                    intent.putExtra("url_key", getString(R.string.nt_collection_list_url));
                    intent.putExtra("title_key", finalMark4);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GlobalApplication.getInstance().startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    //设置超链接文字颜色
                    ds.setColor(getResources().getColor(R.color.dominantColor));
                    //设置下划线
                    ds.setUnderlineText(false);
                }
            }, mark4Index, mark4Index + mark4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (mark5Index != -1) {
            //设置为加粗
            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                    mark5Index, mark5Index + mark5.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            String finalMark5 = mark5;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(GlobalApplication.getInstance(), WebActivity.class);
                    // As with mark4, the URL comes from a string resource, here the share list.
                    intent.putExtra("url_key", getString(R.string.nt_share_list_url));
                    intent.putExtra("title_key", finalMark5);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GlobalApplication.getInstance().startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    //设置超链接文字颜色
                    ds.setColor(getResources().getColor(R.color.dominantColor));
                    //设置下划线
                    ds.setUnderlineText(false);
                }
            }, mark5Index, mark5Index + mark5.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        binding.tvContent.setText(spannable);
        // Sets the colour painted behind a link while it is pressed.
        binding.tvContent.setHighlightColor(Color.WHITE);
        // 如果不设置movementMethod，ClickableSpan无法生效。
        binding.tvContent.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_policy_dialog;
    }

    @Override
    public void initView() {
        setupPolicyText();

        binding.tvDisagree.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDisagree(v);
            }
        });

        binding.tvAgree.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgree(v);
            }
        });
        binding.tvAgree.requestFocus();

        // Back presses and outside taps are blocked on both the dialog and the fragment, so the
        // only exits are the agree and disagree buttons.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setListener(PolicyListener listener) {
        this.listener = listener;
    }

    public void setPrivacyUpdate(boolean privacyUpdate) {
        isPrivacyUpdate = privacyUpdate;
    }

    public interface PolicyListener {
        void onDisagree(View view);

        void onAgree(View view);
    }
}
