/*
 * Wraps the safety_verify layout: a root LinearLayout with one edit field and four text views.
 * Whether reached through an inflate overload or called directly, bind performs five id lookups in
 * order. It either returns a binding holding all of them or throws a NullPointerException naming
 * the first id it could not find.
 */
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

public final class WxaccountFragmentSafetyVerifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field order matches the lookup order in bind and the constructor's parameter order; adding a
   * view means extending all three consistently.
   */
  @NonNull
  public final EditText etCaptcha;

  @NonNull
  public final TextView tvAccountHint;

  @NonNull
  public final TextView tvCaptchaGet;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVerify;

  private WxaccountFragmentSafetyVerifyBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etCaptcha, @NonNull TextView tvAccountHint, @NonNull TextView tvCaptchaGet,
      @NonNull TextView tvTitle, @NonNull TextView tvVerify) {
    this.rootView = rootView;
    this.etCaptcha = etCaptcha;
    this.tvAccountHint = tvAccountHint;
    this.tvCaptchaGet = tvCaptchaGet;
    this.tvTitle = tvTitle;
    this.tvVerify = tvVerify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountFragmentSafetyVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so no parent is touched and the root comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountFragmentSafetyVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the inflated root; the manual addView below then
    // attaches it, which needs parent to be non-null.
    View root = inflater.inflate(AccountLayoutIds.wxaccount__fragment_safety_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountFragmentSafetyVerifyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = AccountViewIds.et_captcha;
      // findChildViewById returns null when nothing below rootView has this id, including when
      // rootView is not a ViewGroup at all.
      EditText etCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (etCaptcha == null) {
        break missingId;
      }

      id = AccountViewIds.tv_account_hint;
      TextView tvAccountHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountHint == null) {
        break missingId;
      }

      id = AccountViewIds.tv_captcha_get;
      TextView tvCaptchaGet = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptchaGet == null) {
        break missingId;
      }

      id = AccountViewIds.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = AccountViewIds.tv_verify;
      TextView tvVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvVerify == null) {
        break missingId;
      }

      return new WxaccountFragmentSafetyVerifyBinding((LinearLayout) rootView, etCaptcha,
          tvAccountHint, tvCaptchaGet, tvTitle, tvVerify);
    }
    // If every lookup but tv_verify succeeds, id is left at tv_verify and only that name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
