/*
 * Binds the thirteen required children of the
 * AccountLayoutIds.wxaccount__activity_account_phone_home layout, plus its RelativeLayout root, to
 * final typed fields. Besides platform widgets it holds AppCompat views and three custom types:
 * LastTimeTipView, PrivacyToastView and TextViewAlign. Each lookup result is cast to its field
 * type, so a view of the wrong class in the layout shows up as a ClassCastException during bind.
 * inflate tells the inflater not to attach the tree, adds it to parent itself when asked, and then
 * calls bind. bind checks the ids in a fixed order and creates an instance only when none of them
 * is missing.
 */
package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnemex.account.ui.widget.LastTimeTipView;
import com.pelnemex.account.ui.widget.PrivacyToastView;
import com.pelnemex.account.ui.widget.TextViewAlign;
import com.dratalor.account.main.AccountLayoutIds;
import com.dratalor.account.main.AccountViewIds;

public final class WxaccountActivityAccountPhoneHomeBinding implements ViewBinding {
    /**
     * Root of the bound tree, exposed only through getRoot with the narrower RelativeLayout type.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivCheckBox;

    @NonNull
    public final ImageView ivClose;

    /**
     * Because this is typed as AppCompatImageView, the iv_logo view in the layout must be that
     * class or a subclass of it.
     */
    @NonNull
    public final AppCompatImageView ivLogo;

    @NonNull
    public final LinearLayout llAgreePolicy;

    @NonNull
    public final LinearLayout llContentContainer;

    /**
     * Typed as LinearLayoutCompat, unlike the two LinearLayout fields, so ll_policy must be
     * declared with that class in the layout.
     */
    @NonNull
    public final LinearLayoutCompat llPolicy;

    /**
     * Both tip fields share the LastTimeTipView type and are told apart only by their ids,
     * ltt_other_tip and ltt_phone_tip.
     */
    @NonNull
    public final LastTimeTipView lttOtherTip;

    @NonNull
    public final LastTimeTipView lttPhoneTip;

    @NonNull
    public final PrivacyToastView ptvToast;

    @NonNull
    public final TextView tvLoginOther;

    @NonNull
    public final TextView tvLoginPhone;

    @NonNull
    public final TextView tvPolicy;

    @NonNull
    public final TextViewAlign tvSlogan;

    /**
     * Private because instances come only from bind, which passes only views whose lookups
     * succeeded.
     */
    private WxaccountActivityAccountPhoneHomeBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivCheckBox, @NonNull ImageView ivClose,
            @NonNull AppCompatImageView ivLogo, @NonNull LinearLayout llAgreePolicy,
            @NonNull LinearLayout llContentContainer, @NonNull LinearLayoutCompat llPolicy,
            @NonNull LastTimeTipView lttOtherTip, @NonNull LastTimeTipView lttPhoneTip,
            @NonNull PrivacyToastView ptvToast, @NonNull TextView tvLoginOther,
            @NonNull TextView tvLoginPhone, @NonNull TextView tvPolicy,
            @NonNull TextViewAlign tvSlogan) {
        this.rootView = rootView;
        this.ivCheckBox = ivCheckBox;
        this.ivClose = ivClose;
        this.ivLogo = ivLogo;
        this.llAgreePolicy = llAgreePolicy;
        this.llContentContainer = llContentContainer;
        this.llPolicy = llPolicy;
        this.lttOtherTip = lttOtherTip;
        this.lttPhoneTip = lttPhoneTip;
        this.ptvToast = ptvToast;
        this.tvLoginOther = tvLoginOther;
        this.tvLoginPhone = tvLoginPhone;
        this.tvPolicy = tvPolicy;
        this.tvSlogan = tvSlogan;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WxaccountActivityAccountPhoneHomeBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Produces a detached tree, so the caller must attach getRoot() to a window or container
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WxaccountActivityAccountPhoneHomeBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching the tree while still letting parent, if
        // given, supply LayoutParams for the root.
        View root = inflater.inflate(AccountLayoutIds.wxaccount__activity_account_phone_home, parent, false);
        // parent is nullable in the signature, but calling this with attachToParent true and a
        // null parent throws a NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs whether or not the root was attached, so a missing view is reported in both
        // cases.
        return bind(root);
    }

    @NonNull
    public static WxaccountActivityAccountPhoneHomeBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view so a missing one can be reported by name.
        int id;
        // id is overwritten before each of the thirteen lookups, so when a lookup breaks out of
        // this block, id names the view that failed.
        missingId: {
            id = AccountViewIds.iv_check_box;
            // The lookup searches beneath rootView and returns null rather than throwing when the
            // id is absent.
            ImageView ivCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (ivCheckBox == null) {
                break missingId;
            }

            id = AccountViewIds.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = AccountViewIds.iv_logo;
            AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = AccountViewIds.ll_agree_policy;
            LinearLayout llAgreePolicy = ViewBindings.findChildViewById(rootView, id);
            if (llAgreePolicy == null) {
                break missingId;
            }

            id = AccountViewIds.ll_content_container;
            LinearLayout llContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (llContentContainer == null) {
                break missingId;
            }

            id = AccountViewIds.ll_policy;
            LinearLayoutCompat llPolicy = ViewBindings.findChildViewById(rootView, id);
            if (llPolicy == null) {
                break missingId;
            }

            id = AccountViewIds.ltt_other_tip;
            // The two LastTimeTipView lookups are independent, so the absence of one does not
            // affect how the other is found. However, only the first failure in this order is ever
            // reported.
            LastTimeTipView lttOtherTip = ViewBindings.findChildViewById(rootView, id);
            if (lttOtherTip == null) {
                break missingId;
            }

            id = AccountViewIds.ltt_phone_tip;
            LastTimeTipView lttPhoneTip = ViewBindings.findChildViewById(rootView, id);
            if (lttPhoneTip == null) {
                break missingId;
            }

            id = AccountViewIds.ptv_toast;
            PrivacyToastView ptvToast = ViewBindings.findChildViewById(rootView, id);
            if (ptvToast == null) {
                break missingId;
            }

            id = AccountViewIds.tv_login_other;
            TextView tvLoginOther = ViewBindings.findChildViewById(rootView, id);
            if (tvLoginOther == null) {
                break missingId;
            }

            id = AccountViewIds.tv_login_phone;
            TextView tvLoginPhone = ViewBindings.findChildViewById(rootView, id);
            if (tvLoginPhone == null) {
                break missingId;
            }

            id = AccountViewIds.tv_policy;
            TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
            if (tvPolicy == null) {
                break missingId;
            }

            id = AccountViewIds.tv_slogan;
            // Last lookup in the chain, so a failure here means the twelve views before it were
            // all found.
            TextViewAlign tvSlogan = ViewBindings.findChildViewById(rootView, id);
            if (tvSlogan == null) {
                break missingId;
            }

            // The RelativeLayout cast is checked only at this point, after all child lookups, so a
            // wrong root type is reported as ClassCastException rather than as a missing view.
            return new WxaccountActivityAccountPhoneHomeBinding((RelativeLayout) rootView, ivCheckBox,
                    ivClose, ivLogo, llAgreePolicy, llContentContainer, llPolicy, lttOtherTip,
                    lttPhoneTip, ptvToast, tvLoginOther, tvLoginPhone, tvPolicy, tvSlogan);
        }
        // Example: if ptv_toast is absent, id equals AccountViewIds.ptv_toast when the break
        // occurs, and the thrown message ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
