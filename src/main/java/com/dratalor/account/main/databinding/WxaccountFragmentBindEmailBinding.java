/*
 * Binds a layout with two text inputs, three images and three text views to typed fields on a
 * LinearLayout root. The inflate methods build the tree and hand it to bind, and bind can also be
 * called on its own with a root inflated elsewhere. Lookups run in a fixed order, and the first
 * missing id ends binding with a NullPointerException that names it. Once a binding is returned,
 * every field is set.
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

import com.dratalor.account.main.AccountViewIds;
import com.dratalor.account.main.AccountLayoutIds;

/**
 * Instances hold references to the views inside one inflated tree. Its final fields are set once
 * and never replaced, so a re-inflated layout needs a new binding.
 */
public final class WxaccountFragmentBindEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivClearAccountIcon;

  @NonNull
  public final ImageView ivClearPwdIcon;

  @NonNull
  public final ImageView ivSetPwdIcon;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind is the only caller, and it calls this only after checking that all eight views
   * exist.
   */
  private WxaccountFragmentBindEmailBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etEmail, @NonNull EditText etPassword,
      @NonNull ImageView ivClearAccountIcon, @NonNull ImageView ivClearPwdIcon,
      @NonNull ImageView ivSetPwdIcon, @NonNull TextView tvConfirm, @NonNull TextView tvPolicy,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.ivClearAccountIcon = ivClearAccountIcon;
    this.ivClearPwdIcon = ivClearPwdIcon;
    this.ivSetPwdIcon = ivSetPwdIcon;
    this.tvConfirm = tvConfirm;
    this.tvPolicy = tvPolicy;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountFragmentBindEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent: the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountFragmentBindEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view even when parent is given. Attachment happens only
    // through addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(AccountLayoutIds.wxaccount__fragment_bind_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountFragmentBindEmailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is overwritten before each lookup, so on a break it holds the first missing view's id.
    // For example, if only et_password were absent, binding would stop there with id equal to
    // AccountViewIds.et_password, and the later views would not be searched.
    missingId: {
      id = AccountViewIds.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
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

      id = AccountViewIds.iv_set_pwd_icon;
      ImageView ivSetPwdIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSetPwdIcon == null) {
        break missingId;
      }

      id = AccountViewIds.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = AccountViewIds.tv_policy;
      TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = AccountViewIds.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout.
      return new WxaccountFragmentBindEmailBinding((LinearLayout) rootView, etEmail, etPassword,
          ivClearAccountIcon, ivClearPwdIcon, ivSetPwdIcon, tvConfirm, tvPolicy, tvTitle);
    }
    // getResourceName turns the id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
