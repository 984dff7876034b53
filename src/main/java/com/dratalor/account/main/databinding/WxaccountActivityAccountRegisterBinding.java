/*
 * Binds the fourteen required children of the
 * AccountLayoutIds.wxaccount__activity_account_register layout to final typed fields under a
 * RelativeLayout root. The children are three EditText fields, four ImageView fields, two
 * LinearLayout fields, a nested RelativeLayout and four TextView fields. Both inflate overloads
 * end in bind. bind looks the ids up one at a time and builds the binding only when every lookup
 * returns a view. Otherwise it throws a NullPointerException whose message names the first id it
 * could not find.
 */
package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class WxaccountActivityAccountRegisterBinding implements ViewBinding {
    /**
     * Root of the bound tree; getRoot returns it as a RelativeLayout, matching the cast performed
     * in bind.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final EditText etAccount;

    @NonNull
    public final EditText etCaptcha;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final ImageView ivClearAccountIcon;

    @NonNull
    public final ImageView ivClearPwdIcon;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivSetPwdIcon;

    @NonNull
    public final LinearLayout llContentContainer;

    @NonNull
    public final LinearLayout llLogin;

    /**
     * A RelativeLayout found below the root, separate from the root field even though both share
     * the same class.
     */
    @NonNull
    public final RelativeLayout rlCaptcha;

    @NonNull
    public final TextView tvCaptchaGet;

    @NonNull
    public final TextView tvPolicy;

    @NonNull
    public final TextView tvRegister;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind calls this, after all fourteen lookups have succeeded, so every argument is
     * non-null. The argument order must match the call in bind, because most parameters share a
     * type and a swap would compile without error.
     */
    private WxaccountActivityAccountRegisterBinding(@NonNull RelativeLayout rootView,
            @NonNull EditText etAccount, @NonNull EditText etCaptcha, @NonNull EditText etPassword,
            @NonNull ImageView ivClearAccountIcon, @NonNull ImageView ivClearPwdIcon,
            @NonNull ImageView ivClose, @NonNull ImageView ivSetPwdIcon,
            @NonNull LinearLayout llContentContainer, @NonNull LinearLayout llLogin,
            @NonNull RelativeLayout rlCaptcha, @NonNull TextView tvCaptchaGet,
            @NonNull TextView tvPolicy, @NonNull TextView tvRegister, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.etAccount = etAccount;
        this.etCaptcha = etCaptcha;
        this.etPassword = etPassword;
        this.ivClearAccountIcon = ivClearAccountIcon;
        this.ivClearPwdIcon = ivClearPwdIcon;
        this.ivClose = ivClose;
        this.ivSetPwdIcon = ivSetPwdIcon;
        this.llContentContainer = llContentContainer;
        this.llLogin = llLogin;
        this.rlCaptcha = rlCaptcha;
        this.tvCaptchaGet = tvCaptchaGet;
        this.tvPolicy = tvPolicy;
        this.tvRegister = tvRegister;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WxaccountActivityAccountRegisterBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and no attaching, so the caller places getRoot()
        // into a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WxaccountActivityAccountRegisterBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the tree here, and a non-null parent only supplies
        // LayoutParams for the root.
        View root = inflater.inflate(AccountLayoutIds.wxaccount__activity_account_register, parent, false);
        // With attachToParent true, parent has to be non-null, or addView throws before any lookup
        // happens.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WxaccountActivityAccountRegisterBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view so a missing one can be reported by name.
        int id;
        // Each step sets id and then searches, so after any break id holds the id whose view was
        // missing. The block ends in a return, so only a break can reach the throw.
        missingId: {
            id = AccountViewIds.et_account;
            // findChildViewById yields null when nothing under rootView has this id, and the cast
            // to EditText happens at this assignment.
            EditText etAccount = ViewBindings.findChildViewById(rootView, id);
            if (etAccount == null) {
                break missingId;
            }

            id = AccountViewIds.et_captcha;
            EditText etCaptcha = ViewBindings.findChildViewById(rootView, id);
            if (etCaptcha == null) {
                break missingId;
            }

            id = AccountViewIds.et_password;
            EditText etPassword = ViewBindings.findChildViewById(rootView, id);
            if (etPassword == null) {
                break missingId;
            }

            id = AccountViewIds.iv_clear_account_icon;
            ImageView ivClearAccountIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivClearAccountIcon == null) {
                break missingId;
            }

            id = AccountViewIds.iv_clear_pwd_icon;
            ImageView ivClearPwdIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivClearPwdIcon == null) {
                break missingId;
            }

            // iv_close is looked up after the two other ImageView ids, so when several views are
            // missing the error may name an earlier one instead.
            id = AccountViewIds.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = AccountViewIds.iv_set_pwd_icon;
            ImageView ivSetPwdIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivSetPwdIcon == null) {
                break missingId;
            }

            id = AccountViewIds.ll_content_container;
            LinearLayout llContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (llContentContainer == null) {
                break missingId;
            }

            id = AccountViewIds.ll_login;
            LinearLayout llLogin = ViewBindings.findChildViewById(rootView, id);
            if (llLogin == null) {
                break missingId;
            }

            // This child is itself a RelativeLayout, so a layout that declares rl_captcha with
            // another class fails here with a ClassCastException rather than a missing-view error.
            id = AccountViewIds.rl_captcha;
            RelativeLayout rlCaptcha = ViewBindings.findChildViewById(rootView, id);
            if (rlCaptcha == null) {
                break missingId;
            }

            id = AccountViewIds.tv_captcha_get;
            TextView tvCaptchaGet = ViewBindings.findChildViewById(rootView, id);
            if (tvCaptchaGet == null) {
                break missingId;
            }

            id = AccountViewIds.tv_policy;
            TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
            if (tvPolicy == null) {
                break missingId;
            }

            id = AccountViewIds.tv_register;
            TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
            if (tvRegister == null) {
                break missingId;
            }

            // Final lookup, so a break here means all thirteen earlier views exist.
            id = AccountViewIds.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when no lookup failed. The root cast still throws ClassCastException if
            // the layout root is not a RelativeLayout.
            return new WxaccountActivityAccountRegisterBinding((RelativeLayout) rootView, etAccount,
                    etCaptcha, etPassword, ivClearAccountIcon, ivClearPwdIcon, ivClose, ivSetPwdIcon,
                    llContentContainer, llLogin, rlCaptcha, tvCaptchaGet, tvPolicy, tvRegister,
                    tvTitle);
        }
        // Example: if et_password is missing, id equals AccountViewIds.et_password when the break
        // occurs, and the message ends with its full resource name. getResourceName throws
        // Resources.NotFoundException if id has no name in the resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
