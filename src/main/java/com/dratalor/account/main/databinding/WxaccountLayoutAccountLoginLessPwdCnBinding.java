package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratalor.account.main.AccountLayoutIds;
import com.dratalor.account.main.AccountViewIds;

/**
 * Binding for the wxaccount__layout_account_login_less_pwd_cn layout.
 */
public final class WxaccountLayoutAccountLoginLessPwdCnBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etAccount;

    @NonNull
    public final EditText etCaptcha;

    @NonNull
    public final WxaccountLayoutAccountResetPasswordBinding layoutAccountReset;

    @NonNull
    public final TextView tvCaptchaGet;

    @NonNull
    public final TextView tvLogin;

    @NonNull
    public final TextView tvTitle;

    private WxaccountLayoutAccountLoginLessPwdCnBinding(@NonNull LinearLayout rootView, @NonNull EditText etAccount, @NonNull EditText etCaptcha, @NonNull WxaccountLayoutAccountResetPasswordBinding layoutAccountReset, @NonNull TextView tvCaptchaGet, @NonNull TextView tvLogin, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.etAccount = etAccount;
        this.etCaptcha = etCaptcha;
        this.layoutAccountReset = layoutAccountReset;
        this.tvCaptchaGet = tvCaptchaGet;
        this.tvLogin = tvLogin;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WxaccountLayoutAccountLoginLessPwdCnBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WxaccountLayoutAccountLoginLessPwdCnBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AccountLayoutIds.wxaccount__layout_account_login_less_pwd_cn, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WxaccountLayoutAccountLoginLessPwdCnBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = AccountViewIds.et_account;
            EditText etAccount = ViewBindings.findChildViewById(rootView, id);
            if (etAccount == null) {
                break missingId;
            }

            id = AccountViewIds.et_captcha;
            EditText etCaptcha = ViewBindings.findChildViewById(rootView, id);
            if (etCaptcha == null) {
                break missingId;
            }

            id = AccountViewIds.layout_account_reset;
            View layoutAccountResetView = ViewBindings.findChildViewById(rootView, id);
            if (layoutAccountResetView == null) {
                break missingId;
            }
            WxaccountLayoutAccountResetPasswordBinding layoutAccountReset = WxaccountLayoutAccountResetPasswordBinding.bind(layoutAccountResetView);

            id = AccountViewIds.tv_captcha_get;
            TextView tvCaptchaGet = ViewBindings.findChildViewById(rootView, id);
            if (tvCaptchaGet == null) {
                break missingId;
            }

            id = AccountViewIds.tv_login;
            TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
            if (tvLogin == null) {
                break missingId;
            }

            id = AccountViewIds.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new WxaccountLayoutAccountLoginLessPwdCnBinding((LinearLayout) rootView, etAccount, etCaptcha, layoutAccountReset, tvCaptchaGet, tvLogin, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
