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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratalor.account.main.AccountLayoutIds;
import com.dratalor.account.main.AccountViewIds;
import com.pelnemex.account.ui.widget.LastTimeTipView;

/**
 * Binding for the wxaccount__layout_account_auth layout.
 */
public final class WxaccountLayoutAccountAuthBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout clAuthCn;

    @NonNull
    public final LinearLayout clAuthEn;

    @NonNull
    public final ImageView ivDingtalk;

    @NonNull
    public final ImageView ivPhone;

    @NonNull
    public final ImageView ivQq;

    @NonNull
    public final ImageView ivWechat;

    @NonNull
    public final LastTimeTipView lttDingtalkTip;

    @NonNull
    public final LastTimeTipView lttPhoneTip;

    @NonNull
    public final LastTimeTipView lttQqTip;

    @NonNull
    public final LastTimeTipView lttWechatTip;

    @NonNull
    public final RelativeLayout rlDingtalk;

    @NonNull
    public final RelativeLayout rlLoginFacebook;

    @NonNull
    public final RelativeLayout rlLoginFacebookWrap;

    @NonNull
    public final RelativeLayout rlLoginGoogle;

    @NonNull
    public final RelativeLayout rlLoginGoogleWrap;

    @NonNull
    public final RelativeLayout rlPhone;

    @NonNull
    public final RelativeLayout rlQq;

    @NonNull
    public final RelativeLayout rlWechat;

    @NonNull
    public final TextView tvDingtalk;

    @NonNull
    public final TextView tvFacebook;

    @NonNull
    public final TextView tvGoogle;

    @NonNull
    public final TextView tvLastTimeFacebook;

    @NonNull
    public final TextView tvLastTimeGoogle;

    @NonNull
    public final TextView tvQq;

    @NonNull
    public final TextView tvWechat;

    private WxaccountLayoutAccountAuthBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clAuthCn, @NonNull LinearLayout clAuthEn, @NonNull ImageView ivDingtalk, @NonNull ImageView ivPhone, @NonNull ImageView ivQq, @NonNull ImageView ivWechat, @NonNull LastTimeTipView lttDingtalkTip, @NonNull LastTimeTipView lttPhoneTip, @NonNull LastTimeTipView lttQqTip, @NonNull LastTimeTipView lttWechatTip, @NonNull RelativeLayout rlDingtalk, @NonNull RelativeLayout rlLoginFacebook, @NonNull RelativeLayout rlLoginFacebookWrap, @NonNull RelativeLayout rlLoginGoogle, @NonNull RelativeLayout rlLoginGoogleWrap, @NonNull RelativeLayout rlPhone, @NonNull RelativeLayout rlQq, @NonNull RelativeLayout rlWechat, @NonNull TextView tvDingtalk, @NonNull TextView tvFacebook, @NonNull TextView tvGoogle, @NonNull TextView tvLastTimeFacebook, @NonNull TextView tvLastTimeGoogle, @NonNull TextView tvQq, @NonNull TextView tvWechat) {
        this.rootView = rootView;
        this.clAuthCn = clAuthCn;
        this.clAuthEn = clAuthEn;
        this.ivDingtalk = ivDingtalk;
        this.ivPhone = ivPhone;
        this.ivQq = ivQq;
        this.ivWechat = ivWechat;
        this.lttDingtalkTip = lttDingtalkTip;
        this.lttPhoneTip = lttPhoneTip;
        this.lttQqTip = lttQqTip;
        this.lttWechatTip = lttWechatTip;
        this.rlDingtalk = rlDingtalk;
        this.rlLoginFacebook = rlLoginFacebook;
        this.rlLoginFacebookWrap = rlLoginFacebookWrap;
        this.rlLoginGoogle = rlLoginGoogle;
        this.rlLoginGoogleWrap = rlLoginGoogleWrap;
        this.rlPhone = rlPhone;
        this.rlQq = rlQq;
        this.rlWechat = rlWechat;
        this.tvDingtalk = tvDingtalk;
        this.tvFacebook = tvFacebook;
        this.tvGoogle = tvGoogle;
        this.tvLastTimeFacebook = tvLastTimeFacebook;
        this.tvLastTimeGoogle = tvLastTimeGoogle;
        this.tvQq = tvQq;
        this.tvWechat = tvWechat;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WxaccountLayoutAccountAuthBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WxaccountLayoutAccountAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AccountLayoutIds.wxaccount__layout_account_auth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WxaccountLayoutAccountAuthBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = AccountViewIds.cl_auth_cn;
            LinearLayout clAuthCn = ViewBindings.findChildViewById(rootView, id);
            if (clAuthCn == null) {
                break missingId;
            }

            id = AccountViewIds.cl_auth_en;
            LinearLayout clAuthEn = ViewBindings.findChildViewById(rootView, id);
            if (clAuthEn == null) {
                break missingId;
            }

            id = AccountViewIds.iv_dingtalk;
            ImageView ivDingtalk = ViewBindings.findChildViewById(rootView, id);
            if (ivDingtalk == null) {
                break missingId;
            }

            id = AccountViewIds.iv_phone;
            ImageView ivPhone = ViewBindings.findChildViewById(rootView, id);
            if (ivPhone == null) {
                break missingId;
            }

            id = AccountViewIds.iv_qq;
            ImageView ivQq = ViewBindings.findChildViewById(rootView, id);
            if (ivQq == null) {
                break missingId;
            }

            id = AccountViewIds.iv_wechat;
            ImageView ivWechat = ViewBindings.findChildViewById(rootView, id);
            if (ivWechat == null) {
                break missingId;
            }

            id = AccountViewIds.ltt_dingtalk_tip;
            LastTimeTipView lttDingtalkTip = ViewBindings.findChildViewById(rootView, id);
            if (lttDingtalkTip == null) {
                break missingId;
            }

            id = AccountViewIds.ltt_phone_tip;
            LastTimeTipView lttPhoneTip = ViewBindings.findChildViewById(rootView, id);
            if (lttPhoneTip == null) {
                break missingId;
            }

            id = AccountViewIds.ltt_qq_tip;
            LastTimeTipView lttQqTip = ViewBindings.findChildViewById(rootView, id);
            if (lttQqTip == null) {
                break missingId;
            }

            id = AccountViewIds.ltt_wechat_tip;
            LastTimeTipView lttWechatTip = ViewBindings.findChildViewById(rootView, id);
            if (lttWechatTip == null) {
                break missingId;
            }

            id = AccountViewIds.rl_dingtalk;
            RelativeLayout rlDingtalk = ViewBindings.findChildViewById(rootView, id);
            if (rlDingtalk == null) {
                break missingId;
            }

            id = AccountViewIds.rl_login_facebook;
            RelativeLayout rlLoginFacebook = ViewBindings.findChildViewById(rootView, id);
            if (rlLoginFacebook == null) {
                break missingId;
            }

            id = AccountViewIds.rl_login_facebook_wrap;
            RelativeLayout rlLoginFacebookWrap = ViewBindings.findChildViewById(rootView, id);
            if (rlLoginFacebookWrap == null) {
                break missingId;
            }

            id = AccountViewIds.rl_login_google;
            RelativeLayout rlLoginGoogle = ViewBindings.findChildViewById(rootView, id);
            if (rlLoginGoogle == null) {
                break missingId;
            }

            id = AccountViewIds.rl_login_google_wrap;
            RelativeLayout rlLoginGoogleWrap = ViewBindings.findChildViewById(rootView, id);
            if (rlLoginGoogleWrap == null) {
                break missingId;
            }

            id = AccountViewIds.rl_phone;
            RelativeLayout rlPhone = ViewBindings.findChildViewById(rootView, id);
            if (rlPhone == null) {
                break missingId;
            }

            id = AccountViewIds.rl_qq;
            RelativeLayout rlQq = ViewBindings.findChildViewById(rootView, id);
            if (rlQq == null) {
                break missingId;
            }

            id = AccountViewIds.rl_wechat;
            RelativeLayout rlWechat = ViewBindings.findChildViewById(rootView, id);
            if (rlWechat == null) {
                break missingId;
            }

            id = AccountViewIds.tv_dingtalk;
            TextView tvDingtalk = ViewBindings.findChildViewById(rootView, id);
            if (tvDingtalk == null) {
                break missingId;
            }

            id = AccountViewIds.tv_facebook;
            TextView tvFacebook = ViewBindings.findChildViewById(rootView, id);
            if (tvFacebook == null) {
                break missingId;
            }

            id = AccountViewIds.tv_google;
            TextView tvGoogle = ViewBindings.findChildViewById(rootView, id);
            if (tvGoogle == null) {
                break missingId;
            }

            id = AccountViewIds.tv_last_time_facebook;
            TextView tvLastTimeFacebook = ViewBindings.findChildViewById(rootView, id);
            if (tvLastTimeFacebook == null) {
                break missingId;
            }

            id = AccountViewIds.tv_last_time_google;
            TextView tvLastTimeGoogle = ViewBindings.findChildViewById(rootView, id);
            if (tvLastTimeGoogle == null) {
                break missingId;
            }

            id = AccountViewIds.tv_qq;
            TextView tvQq = ViewBindings.findChildViewById(rootView, id);
            if (tvQq == null) {
                break missingId;
            }

            id = AccountViewIds.tv_wechat;
            TextView tvWechat = ViewBindings.findChildViewById(rootView, id);
            if (tvWechat == null) {
                break missingId;
            }

            return new WxaccountLayoutAccountAuthBinding((LinearLayout) rootView, clAuthCn, clAuthEn, ivDingtalk, ivPhone, ivQq, ivWechat, lttDingtalkTip, lttPhoneTip, lttQqTip, lttWechatTip, rlDingtalk, rlLoginFacebook, rlLoginFacebookWrap, rlLoginGoogle, rlLoginGoogleWrap, rlPhone, rlQq, rlWechat, tvDingtalk, tvFacebook, tvGoogle, tvLastTimeFacebook, tvLastTimeGoogle, tvQq, tvWechat);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
