/*
 * Wraps the reset_pwd layout: a root LinearLayout with an edit field, two icons and two text
 * views. inflate builds the view tree and passes its root to bind, which resolves the five
 * children in field order and throws on the first missing one, so every field of a returned
 * binding is non-null.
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

public final class WxaccountFragmentResetPwdBinding implements ViewBinding {
  /**
   * Private and final; getRoot returns it typed as LinearLayout, matching the cast made in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivClearPwdIcon;

  @NonNull
  public final ImageView ivSetPwdIcon;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final TextView tvTitle;

  private WxaccountFragmentResetPwdBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPassword, @NonNull ImageView ivClearPwdIcon,
      @NonNull ImageView ivSetPwdIcon, @NonNull TextView tvSubmit, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etPassword = etPassword;
    this.ivClearPwdIcon = ivClearPwdIcon;
    this.ivSetPwdIcon = ivSetPwdIcon;
    this.tvSubmit = tvSubmit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountFragmentResetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing no parent and false, so the result is detached and has no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountFragmentResetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AccountLayoutIds.wxaccount__fragment_reset_pwd, parent, false);
    // Attachment is done here rather than by the inflater so that root stays the inflated layout
    // root that bind expects.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountFragmentResetPwdBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = AccountViewIds.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      // The two ImageView lookups differ only by id; swapping their ids in the layout would bind
      // the icons to the wrong fields without any error.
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

      id = AccountViewIds.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = AccountViewIds.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new WxaccountFragmentResetPwdBinding((LinearLayout) rootView, etPassword, ivClearPwdIcon,
          ivSetPwdIcon, tvSubmit, tvTitle);
    }
    // For example, if et_password is found but iv_clear_pwd_icon is not, the break leaves id at
    // iv_clear_pwd_icon and the exception message ends with that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
