package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratalor.account.main.AccountLayoutIds;
import com.dratalor.account.main.AccountViewIds;

/**
 * Binding for the wxaccount__layout_account_login_pwd layout.
 */
public final class WxaccountLayoutAccountLoginPwdBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etAccount;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final ImageView ivSetPwdIcon;

    @NonNull
    public final WxaccountLayoutAccountAuthBinding layoutAccountAuth;

    @NonNull
    public final LinearLayout llRegister;

    @NonNull
    public final TextView tvLogin;

    @NonNull
    public final TextView tvRegister;

    @NonNull
    public final TextView tvResetPsd;

    @NonNull
    public final TextView tvTitle;

    private WxaccountLayoutAccountLoginPwdBinding(@NonNull LinearLayout rootView, @NonNull EditText etAccount, @NonNull EditText etPassword, @NonNull ImageView ivSetPwdIcon, @NonNull WxaccountLayoutAccountAuthBinding layoutAccountAuth, @NonNull LinearLayout llRegister, @NonNull TextView tvLogin, @NonNull TextView tvRegister, @NonNull TextView tvResetPsd, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.etAccount = etAccount;
        this.etPassword = etPassword;
        this.ivSetPwdIcon = ivSetPwdIcon;
        this.layoutAccountAuth = layoutAccountAuth;
        this.llRegister = llRegister;
        this.tvLogin = tvLogin;
        this.tvRegister = tvRegister;
        this.tvResetPsd = tvResetPsd;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WxaccountLayoutAccountLoginPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WxaccountLayoutAccountLoginPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AccountLayoutIds.wxaccount__layout_account_login_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WxaccountLayoutAccountLoginPwdBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = AccountViewIds.et_account;
            EditText etAccount = ViewBindings.findChildViewById(rootView, id);
            if (etAccount == null) {
                break missingId;
            }

            id = AccountViewIds.et_password;
            EditText etPassword = ViewBindings.findChildViewById(rootView, id);
            if (etPassword == null) {
                break missingId;
            }

            id = AccountViewIds.iv_set_pwd_icon;
            ImageView ivSetPwdIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivSetPwdIcon == null) {
                break missingId;
            }

            id = AccountViewIds.layout_account_auth;
            View layoutAccountAuthView = ViewBindings.findChildViewById(rootView, id);
            if (layoutAccountAuthView == null) {
                break missingId;
            }
            WxaccountLayoutAccountAuthBinding layoutAccountAuth = WxaccountLayoutAccountAuthBinding.bind(layoutAccountAuthView);

            id = AccountViewIds.ll_register;
            LinearLayout llRegister = ViewBindings.findChildViewById(rootView, id);
            if (llRegister == null) {
                break missingId;
            }

            id = AccountViewIds.tv_login;
            TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
            if (tvLogin == null) {
                break missingId;
            }

            id = AccountViewIds.tv_register;
            TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
            if (tvRegister == null) {
                break missingId;
            }

            id = AccountViewIds.tv_reset_psd;
            TextView tvResetPsd = ViewBindings.findChildViewById(rootView, id);
            if (tvResetPsd == null) {
                break missingId;
            }

            id = AccountViewIds.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new WxaccountLayoutAccountLoginPwdBinding((LinearLayout) rootView, etAccount, etPassword, ivSetPwdIcon, layoutAccountAuth, llRegister, tvLogin, tvRegister, tvResetPsd, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
