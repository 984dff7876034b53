package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratalor.account.main.AccountLayoutIds;
import com.dratalor.account.main.AccountViewIds;

/**
 * Binding for the wxaccount__layout_account_reset_password layout.
 */
public final class WxaccountLayoutAccountResetPasswordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCaptchaLogin;

    @NonNull
    public final TextView tvPsdLogin;

    @NonNull
    public final TextView tvResetPsd;

    private WxaccountLayoutAccountResetPasswordBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCaptchaLogin, @NonNull TextView tvPsdLogin, @NonNull TextView tvResetPsd) {
        this.rootView = rootView;
        this.tvCaptchaLogin = tvCaptchaLogin;
        this.tvPsdLogin = tvPsdLogin;
        this.tvResetPsd = tvResetPsd;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WxaccountLayoutAccountResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WxaccountLayoutAccountResetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AccountLayoutIds.wxaccount__layout_account_reset_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WxaccountLayoutAccountResetPasswordBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = AccountViewIds.tv_captcha_login;
            TextView tvCaptchaLogin = ViewBindings.findChildViewById(rootView, id);
            if (tvCaptchaLogin == null) {
                break missingId;
            }

            id = AccountViewIds.tv_psd_login;
            TextView tvPsdLogin = ViewBindings.findChildViewById(rootView, id);
            if (tvPsdLogin == null) {
                break missingId;
            }

            id = AccountViewIds.tv_reset_psd;
            TextView tvResetPsd = ViewBindings.findChildViewById(rootView, id);
            if (tvResetPsd == null) {
                break missingId;
            }

            return new WxaccountLayoutAccountResetPasswordBinding((LinearLayout) rootView, tvCaptchaLogin, tvPsdLogin, tvResetPsd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
