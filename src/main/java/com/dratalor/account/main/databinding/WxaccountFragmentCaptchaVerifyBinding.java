/*
 * Wraps the captcha-verify layout: a root LinearLayout with two edit fields, a clear icon and
 * three text views. The inflate overloads produce the root view and hand it to bind, and bind can
 * also be called on a view inflated elsewhere. Six lookups run in field order, and the first one
 * that returns null aborts with a NullPointerException, so a returned binding always has all six
 * children set.
 */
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

public final class WxaccountFragmentCaptchaVerifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etCaptcha;

  @NonNull
  public final ImageView ivClearAccountIcon;

  @NonNull
  public final TextView tvCaptchaGet;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvTitle;

  private WxaccountFragmentCaptchaVerifyBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etAccount, @NonNull EditText etCaptcha,
      @NonNull ImageView ivClearAccountIcon, @NonNull TextView tvCaptchaGet,
      @NonNull TextView tvLogin, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etAccount = etAccount;
    this.etCaptcha = etCaptcha;
    this.ivClearAccountIcon = ivClearAccountIcon;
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
  public static WxaccountFragmentCaptchaVerifyBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The no-parent form inflates without layout params from any container and leaves the view
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountFragmentCaptchaVerifyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AccountLayoutIds.wxaccount__fragment_captcha_verify, parent, false);
    // Adding by hand after inflating detached keeps root as the layout's own root for bind; a true
    // flag with a null parent fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountFragmentCaptchaVerifyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = AccountViewIds.et_account;
      // findChildViewById searches below rootView, so an id set only on the root itself would not
      // be found here.
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = AccountViewIds.et_captcha;
      EditText etCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (etCaptcha == null) {
        break missingId;
      }

      id = AccountViewIds.iv_clear_account_icon;
      ImageView ivClearAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivClearAccountIcon == null) {
        break missingId;
      }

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

      // The cast assumes the layout's root is a LinearLayout; a view from another layout with
      // matching ids but a different root type gives a ClassCastException instead of the
      // null-check error.
      return new WxaccountFragmentCaptchaVerifyBinding((LinearLayout) rootView, etAccount, etCaptcha,
          ivClearAccountIcon, tvCaptchaGet, tvLogin, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
